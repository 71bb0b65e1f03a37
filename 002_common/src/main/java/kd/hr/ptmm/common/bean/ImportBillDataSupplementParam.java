/*
 * Holds the lookup inputs and resolved keys for supplementing imported bill rows. The inputs are
 * string sets of business numbers for persons, project teams, project roles, adjust reasons and
 * org-info roles; the keys are lists and a map of Long identifiers. It has no logic of its own.
 * Each setter stores the collection reference it is given, and each getter returns that same
 * reference, so filling a collection after setting it changes what every other holder sees. Every
 * field stays null until its setter is called.
 */
package kd.hr.ptmm.common.bean;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

public class ImportBillDataSupplementParam {

    private Set<String> personNumbers;

    private Set<String> projectTeamNumbers;

    private Set<String> projectRoleNumbers;

    private Set<String> adjustReasonNumbers;

    private Set<String> orgInfoRoleNumbers;

    /**
     * Package-private, like the two fields below, so code in the same package can read or assign
     * it without the accessors; each Pair holds two Long values in the order the caller built
     * them.
     */
    List<Pair<Long, Long>> teamMemberKeys;

    /**
     * Each Triple holds three Long values; being a List rather than a Set, it keeps duplicates and
     * insertion order.
     */
    List<Triple<Long,Long,Long>> teamMemberRoleKeys;

    /**
     * Maps one Long to one Long; putting an existing key again replaces its earlier value.
     */
    Map<Long, Long> superiorRoleTeam;

    public Set<String> getPersonNumbers() {
        return personNumbers;
    }

    public void setPersonNumbers(Set<String> personNumbers) {
        this.personNumbers = personNumbers;
    }

    public Set<String> getProjectTeamNumbers() {
        return projectTeamNumbers;
    }

    public void setProjectTeamNumbers(Set<String> projectTeamNumbers) {
        this.projectTeamNumbers = projectTeamNumbers;
    }

    public Set<String> getProjectRoleNumbers() {
        return projectRoleNumbers;
    }

    public void setProjectRoleNumbers(Set<String> projectRoleNumbers) {
        this.projectRoleNumbers = projectRoleNumbers;
    }

    public Set<String> getAdjustReasonNumbers() {
        return adjustReasonNumbers;
    }

    public void setAdjustReasonNumbers(Set<String> adjustReasonNumbers) {
        this.adjustReasonNumbers = adjustReasonNumbers;
    }

    public Set<String> getOrgInfoRoleNumbers() {
        return orgInfoRoleNumbers;
    }

    public void setOrgInfoRoleNumbers(Set<String> orgInfoRoleNumbers) {
        this.orgInfoRoleNumbers = orgInfoRoleNumbers;
    }

    public List<Pair<Long, Long>> getTeamMemberKeys() {
        return teamMemberKeys;
    }

    public void setTeamMemberKeys(List<Pair<Long, Long>> teamMemberKeys) {
        this.teamMemberKeys = teamMemberKeys;
    }

    public List<Triple<Long, Long, Long>> getTeamMemberRoleKeys() {
        return teamMemberRoleKeys;
    }

    public void setTeamMemberRoleKeys(List<Triple<Long, Long, Long>> teamMemberRoleKeys) {
        this.teamMemberRoleKeys = teamMemberRoleKeys;
    }

    public Map<Long, Long> getSuperiorRoleTeam() {
        return superiorRoleTeam;
    }

    public void setSuperiorRoleTeam(Map<Long, Long> superiorRoleTeam) {
        this.superiorRoleTeam = superiorRoleTeam;
    }
}

/*
 * Holds what one assemble service produced for one request, and each service fills only part of
 * it. The join flow sets the role-to-person-role map, the person roles and the member records. The
 * main-role quit flow sets the dep-emp, the project member, the person roles and the records. The
 * other-role quit flow sets only the two lists, and the role update sets only the project member.
 * Fields a service leaves alone stay null.
 */
package kd.hr.ptmm.business.domain.sync.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

import org.apache.commons.lang3.tuple.Pair;

public class AssembleResponseData implements Serializable {

    private static final long serialVersionUID = 1L;

    private DynamicObject depEmpDO;
    /**
     * Depending on the service, this holds newly built person roles or invalidated person-role
     * relations.
     */
    private List<DynamicObject> personRoleDOList;
    private DynamicObject projectMemberDO;
    /**
     * The join flow gives one new record per role, and the quit flows give one invalidated record
     * per role.
     */
    private List<DynamicObject> projectMemberRecordDOList;
    /**
     * 成员岗位 TO 人员岗位 映射
     */
    private Map<DynamicObject, DynamicObject> memberRole2PersonRoleMap;

    private Pair<DynamicObject, DynamicObject> member2DepEmpMapping;

    public Pair<DynamicObject, DynamicObject> getMember2DepEmpMapping() {
        return member2DepEmpMapping;
    }


    public void setMember2DepEmpMapping(Pair<DynamicObject, DynamicObject> member2DepEmpMapping) {
        this.member2DepEmpMapping = member2DepEmpMapping;
    }

    public DynamicObject getDepEmpDO() {
        return depEmpDO;
    }

    public void setDepEmpDO(DynamicObject depEmpDO) {
        this.depEmpDO = depEmpDO;
    }

    public List<DynamicObject> getPersonRoleDOList() {
        return personRoleDOList;
    }

    public void setPersonRoleDOList(List<DynamicObject> personRoleDOList) {
        this.personRoleDOList = personRoleDOList;
    }

    public DynamicObject getProjectMemberDO() {
        return projectMemberDO;
    }

    public void setProjectMemberDO(DynamicObject projectMemberDO) {
        this.projectMemberDO = projectMemberDO;
    }

    public List<DynamicObject> getProjectMemberRecordDOList() {
        return projectMemberRecordDOList;
    }

    public void setProjectMemberRecordDOList(List<DynamicObject> projectMemberRecordDOList) {
        this.projectMemberRecordDOList = projectMemberRecordDOList;
    }

    public Map<DynamicObject, DynamicObject> getMemberRole2PersonRoleMap() {
        return memberRole2PersonRoleMap;
    }

    public void setMemberRole2PersonRoleMap(Map<DynamicObject, DynamicObject> memberRole2PersonRoleMap) {
        this.memberRole2PersonRoleMap = memberRole2PersonRoleMap;
    }

    @Override
    public String toString() {
        // Unset fields print as the text null, and null entries in the lists are dropped before
        // their ids are taken. The role map and the dep-emp pair are left out of the output.
        return "AssembleResponseData{" +
            "depEmpDO=" + (Objects.nonNull(depEmpDO) ? depEmpDO.get("id") : "null") +
            ", personRoleDOList=" + (Objects.nonNull(personRoleDOList) ? personRoleDOList.stream().filter(Objects::nonNull).map(temp -> temp.get("id")).collect(Collectors.toList()) : "null") +
            ", projectMemberDO=" + (Objects.nonNull(projectMemberDO) ? projectMemberDO.get("id") : "null") +
            ", projectMemberRecordDOList=" + (Objects.nonNull(projectMemberRecordDOList) ? projectMemberRecordDOList.stream().filter(Objects::nonNull).map(temp -> temp.get("id")).collect(Collectors.toList()) : "null") +
            '}';
    }
}

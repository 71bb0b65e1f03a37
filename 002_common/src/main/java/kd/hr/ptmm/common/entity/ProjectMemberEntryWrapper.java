/*
 * Carries one entry row of a project-member adjustment together with header values, ids, dates and
 * property-path keys, all filled through setters by ProjectMemberEntryWrapperFactory. Fields start
 * null and only those the chosen factory branch sets get values, so whether joinDate or quitDate
 * is present depends on adjustEntryEnum. The fields ending in Key hold property paths into
 * entryRow rather than values, so the wrapper names the right field for whichever entry kind built
 * it.
 */
package kd.hr.ptmm.common.entity;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.hr.ptmm.common.enums.AdjustEntryEnum;

public class ProjectMemberEntryWrapper {
    String projectName;
    ILocaleString projectNameLocalString;
    String projectNumber;
    Long personId;
    Long projectMemberId;
    Long teamMemberId;
    /**
     * Set to -1 rather than read from the row when the factory builds an ADJUST_JOIN wrapper.
     */
    Long teamMemberRoleId;
    Date joinDate;
    Date quitDate;
    /**
     * Holds the id read from the adjust reason reference; adjustReasonKey holds that reference's
     * path.
     */
    Long adjustReason;
    /**
     * Flag kept as the String read from the row; getPrincipal and setPrincipal are its accessors
     * despite the field name.
     */
    String isPrincipal;
    /**
     * Also a String; the factory's join branch sets it to the literal 0 instead of reading the
     * row.
     */
    String isTeamMainRole;
    AdjustEntryEnum adjustEntryEnum;
    /**
     * Stores the same DynamicObject passed to the factory, so later changes to the row show
     * through the wrapper.
     */
    DynamicObject entryRow;
    String adjustReasonKey;
    String projectTeamKey;
    /**
     * Left null by the factory for ADJUST_QUIT; the other three kinds set it to a current team
     * path.
     */
    String beforeProjectTeamKey;
    String projectroleKey;
    String personKey;

    public String getPrincipal() {
        return isPrincipal;
    }

    public void setPrincipal(String principal) {
        isPrincipal = principal;
    }

    public Long getAdjustReason() {
        return adjustReason;
    }

    public void setAdjustReason(Long adjustReason) {
        this.adjustReason = adjustReason;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public ILocaleString getProjectNameLocalString() {
        return projectNameLocalString;
    }

    public void setProjectNameLocalString(ILocaleString projectNameLocalString) {
        this.projectNameLocalString = projectNameLocalString;
    }

    public String getProjectNumber() {
        return projectNumber;
    }

    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getProjectMemberId() {
        return projectMemberId;
    }

    public void setProjectMemberId(Long projectMemberId) {
        this.projectMemberId = projectMemberId;
    }

    public Long getTeamMemberId() {
        return teamMemberId;
    }

    public void setTeamMemberId(Long teamMemberId) {
        this.teamMemberId = teamMemberId;
    }

    public Long getTeamMemberRoleId() {
        return teamMemberRoleId;
    }

    public void setTeamMemberRoleId(Long teamMemberRoleId) {
        this.teamMemberRoleId = teamMemberRoleId;
    }

    /**
     * Returns the stored Date object itself, so mutating the result changes the wrapper's value.
     */
    public Date getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(Date joinDate) {
        this.joinDate = joinDate;
    }

    public Date getQuitDate() {
        return quitDate;
    }

    public void setQuitDate(Date quitDate) {
        this.quitDate = quitDate;
    }

    public AdjustEntryEnum getAdjustEntryEnum() {
        return adjustEntryEnum;
    }

    public void setAdjustEntryEnum(AdjustEntryEnum adjustEntryEnum) {
        this.adjustEntryEnum = adjustEntryEnum;
    }

    public DynamicObject getEntryRow() {
        return entryRow;
    }

    public void setEntryRow(DynamicObject entryRow) {
        this.entryRow = entryRow;
    }

    public String getAdjustReasonKey() {
        return adjustReasonKey;
    }

    public void setAdjustReasonKey(String adjustReasonKey) {
        this.adjustReasonKey = adjustReasonKey;
    }

    public String getProjectroleKey() {
        return projectroleKey;
    }

    public void setProjectroleKey(String projectroleKey) {
        this.projectroleKey = projectroleKey;
    }

    public String getProjectTeamKey() {
        return projectTeamKey;
    }

    public void setProjectTeamKey(String projectTeamKey) {
        this.projectTeamKey = projectTeamKey;
    }

    public String getPersonKey() {
        return personKey;
    }

    public void setPersonKey(String personKey) {
        this.personKey = personKey;
    }

    public String getBeforeProjectTeamKey() {
        return beforeProjectTeamKey;
    }

    public void setBeforeProjectTeamKey(String beforeProjectTeamKey) {
        this.beforeProjectTeamKey = beforeProjectTeamKey;
    }

    public String getIsTeamMainRole() {
        return isTeamMainRole;
    }

    public void setIsTeamMainRole(String isTeamMainRole) {
        this.isTeamMainRole = isTeamMainRole;
    }


}

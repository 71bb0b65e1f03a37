/*
 * Carries one team member role history record being built: team, role, member and person ids, main
 * role and principal flags, service state, start and end dates, project name and project
 * identifier. Every setter returns this, so the adapter can build a record in one chained
 * expression, and the class is serializable.
 */
package kd.hr.ptmm.business.domain.bo;

import java.io.Serializable;
import java.util.Date;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * 业务逻辑BO
 *
 */
public class TeamMemberRoleHisBO implements Serializable {

    /**
     * Fixed serialization version, so data serialized before a field change is still read only if
     * the change stays compatible under Java serialization rules.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 冗余项目团队id
     */
    private Long projectTeamId;

    /**
     * 项目角色id
     */
    private Long projectRoleId;

    /**
     * 工作角色id
     */
    private Long workRoleId;

    /**
     * 项目成员
     */
    private Long projectMemberId;

    /**
     * 团队成员
     */
    private Long teamMemberId;

    /**
     * 成员任职角色
     */
    private Long teamMemberRoleId;

    /**
     * 是否团队主角色
     */
    private Boolean isTeamMainRole;

    /**
     * 开始日期
     */
    private Date startDate;

    /**
     * 结束日期
     */
    private Date endDate;

    /**
     * 服务状态
     */
    private String serviceState;

    /**
     * 隶属管控组织
     */
    private Long belongAdminOrgId;

    /**
     * 是否负责人
     */
    private Boolean isPrincipal;

    /**
     * 项目名称
     */
    private ILocaleString projectName;

    /**
     * 人员id
     */
    private Long personId;

    /**
     * 项目团队
     */
    private Long projectTeamBoId;

    /**
     * 项目角色
     */
    private Long projectRoleBoId;

    /**
     * 项目标识
     */
    private String projectIdentify;


    /**
     * Prints all seventeen fields; a new field appears here only if it is added by hand.
     */
    @Override
    public String toString() {
        return "TeamMemberRoleHisBO{" +
                "projectTeamId=" + projectTeamId +
                ", projectRoleId=" + projectRoleId +
                ", workRoleId=" + workRoleId +
                ", projectMemberId=" + projectMemberId +
                ", teamMemberId=" + teamMemberId +
                ", teamMemberRoleId=" + teamMemberRoleId +
                ", isTeamMainRole=" + isTeamMainRole +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", serviceState='" + serviceState + '\'' +
                ", belongAdminOrgId=" + belongAdminOrgId +
                ", isPrincipal=" + isPrincipal +
                ", projectName=" + projectName +
                ", personId=" + personId +
                ", projectTeamBoId=" + projectTeamBoId +
                ", projectRoleBoId=" + projectRoleBoId +
                ", projectIdentify='" + projectIdentify + '\'' +
                '}';
    }

    public String getProjectIdentify() {
        return projectIdentify;
    }

    /**
     * The adapter sets this from the project member's projectidentify and leaves it null when the
     * member reference is missing or not found.
     */
    public TeamMemberRoleHisBO setProjectIdentify(String projectIdentify) {
        this.projectIdentify = projectIdentify;
        return this;
    }

    public Long getProjectTeamBoId() {
        return projectTeamBoId;
    }

    /**
     * In the adapter this and projectTeamId both come from the same projectteam reference.
     */
    public TeamMemberRoleHisBO setProjectTeamBoId(Long projectTeamBoId) {
        this.projectTeamBoId = projectTeamBoId;
        return this;
    }

    public Long getProjectTeamId() {
        return projectTeamId;
    }

    public TeamMemberRoleHisBO setProjectTeamId(Long projectTeamId) {
        this.projectTeamId = projectTeamId;
        return this;
    }

    public Long getProjectRoleId() {
        return projectRoleId;
    }

    /**
     * Set from the work-role-to-project-role lookup, the same value as projectRoleBoId; null when
     * the work role has no mapping.
     */
    public TeamMemberRoleHisBO setProjectRoleId(Long projectRoleId) {
        this.projectRoleId = projectRoleId;
        return this;
    }

    public Long getWorkRoleId() {
        return workRoleId;
    }

    public TeamMemberRoleHisBO setWorkRoleId(Long workRoleId) {
        this.workRoleId = workRoleId;
        return this;
    }

    public Long getProjectMemberId() {
        return projectMemberId;
    }

    public TeamMemberRoleHisBO setProjectMemberId(Long projectMemberId) {
        this.projectMemberId = projectMemberId;
        return this;
    }

    public Long getTeamMemberId() {
        return teamMemberId;
    }

    public TeamMemberRoleHisBO setTeamMemberId(Long teamMemberId) {
        this.teamMemberId = teamMemberId;
        return this;
    }

    public Long getTeamMemberRoleId() {
        return teamMemberRoleId;
    }

    public TeamMemberRoleHisBO setTeamMemberRoleId(Long teamMemberRoleId) {
        this.teamMemberRoleId = teamMemberRoleId;
        return this;
    }

    /**
     * The Boolean wrapper may hold null, so unboxing what this getter or getPrincipal returns into
     * a primitive throws NullPointerException.
     */
    public Boolean getTeamMainRole() {
        return isTeamMainRole;
    }

    public TeamMemberRoleHisBO setTeamMainRole(Boolean teamMainRole) {
        isTeamMainRole = teamMainRole;
        return this;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * The Date instance is stored as passed, not copied, so later changes to it show here.
     */
    public TeamMemberRoleHisBO setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }

    public Date getEndDate() {
        return endDate;
    }

    public TeamMemberRoleHisBO setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

    /**
     * The adapter builds BOs only from rows whose state equals the serving code, so records it
     * creates always start as serving.
     */
    public String getServiceState() {
        return serviceState;
    }

    public TeamMemberRoleHisBO setServiceState(String serviceState) {
        this.serviceState = serviceState;
        return this;
    }

    public Long getBelongAdminOrgId() {
        return belongAdminOrgId;
    }

    public TeamMemberRoleHisBO setBelongAdminOrgId(Long belongAdminOrgId) {
        this.belongAdminOrgId = belongAdminOrgId;
        return this;
    }

    public Boolean getPrincipal() {
        return isPrincipal;
    }

    public TeamMemberRoleHisBO setPrincipal(Boolean principal) {
        isPrincipal = principal;
        return this;
    }

    public ILocaleString getProjectName() {
        return projectName;
    }

    /**
     * Locale-aware project name, stored as the ILocaleString passed in.
     */
    public TeamMemberRoleHisBO setProjectName(ILocaleString projectName) {
        this.projectName = projectName;
        return this;
    }

    public Long getPersonId() {
        return personId;
    }

    public TeamMemberRoleHisBO setPersonId(Long personId) {
        this.personId = personId;
        return this;
    }

    public Long getProjectRoleBoId() {
        return projectRoleBoId;
    }

    public TeamMemberRoleHisBO setProjectRoleBoId(Long projectRoleBoId) {
        this.projectRoleBoId = projectRoleBoId;
        return this;
    }
}

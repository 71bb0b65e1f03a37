/*
 * Carries everything one validation of a staffing adjustment entry needs about a person. This
 * covers the bill and person ids, the target and previous project team and role, the dates that
 * bound the team, role and posting, the quit state, and lists of related records. Team and role
 * each appear as an id, a name and a loaded DynamicObject. It is a plain mutable bean: every
 * getter returns the stored reference and every setter replaces it, with no checks or conversion.
 * Whoever fills it must keep an id, its name and its DynamicObject consistent, since setting one
 * never updates the others.
 */
package kd.hr.ptmm.business.domain.status.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.common.enums.AdjustEntryEnum;

/**
 * <p>
 * <code>ValidateParamDto.java</code> 调配数据校验Dto
 *
 */
public class ValidateParamDto {

    /**
     * 校验序号
     */
    private int validateIndex;

    /**
     * 校验类型
     */
    private AdjustEntryEnum validateType;
    /**
     * 调配单ID
     */
    private Long billId;

    /**
     * 单据编号
     */
    private String billNo;

    /**
     * 个人名称
     */
    private String personName;

    /**
     * 个人编号
     */
    private String personNum;

    /**
     * 人员ID
     */
    private Long personId;

    /**
     * 雇佣ID
     */
    private Long cmpempId;

    /**
     * 任职ID
     */
    private Long depempId;

    /**
     * 员工信息ID
     */
    private Long employeeId;

    /**
     * 项目名称
     */
    private String projectName;

    /**
     * 项目标识
     */
    private String projectIdentify;
    /**
     * 项目班子ID
     */
    private Long teamId;
    /**
     * 项目班子DO
     */
    private DynamicObject teamDO;
    /**
     * 项目班子名称
     */
    private String teamName;
    /**
     * 调配前项目班子ID
     */
    private Long beforeTeamId;
    /**
     *  调配前项目班子
     */
    private DynamicObject beforeTeamDO;

    /**
     * 调配前项目班子名称
     */
    private String beforeTeamName;
    /**
     * 调配前项目班子角色名称
     */
    private String beforeRoleName;
    /**
     * 调配前项目班子角色ID
     */
    private Long beforeRoleId;
    /**
     * 调配前项目班子角色
     */
    private DynamicObject beforeRoleDO;

    /**
     * 项目班子角色ID
     */
    private Long roleId;
    /**
     * 项目班子角色
     */
    private DynamicObject roleDO;

    /**
     * 是否首要角色
     */
    private boolean isprincipal;

    /**
     * Ids of the extra roles beside the main one. Unlike the list fields it has no initial value,
     * so getOtherRoleIds returns null until its setter runs.
     */
    private List<Long> otherRoleIds;

    /**
     * 兼任角色信息
     */
    private List<ProjectTemaRoleInfoDto> projectTemaOtherRoleInfo = new ArrayList<>();

    /**
     * 项目角色名称
     */
    private String roleName;

    /**
     * 当前校验日期
     */
    private Date effectDate;

    /**
     * 项目班子开始日期
     */
    private Date teamStartDate;

    /**
     * 项目班子结束日期
     */
    private Date teamEndDate;

    /**
     * 项目角色开始日期
     */
    private Date roleStartDate;

    /**
     * 项目角色结束日期
     */
    private Date roleEndDate;

    /**
     * 在岗开始日期
     */
    private Date inStartDate;
    /**
     * 离岗日期
     */
    private Date quitDate;
    /**
     * 是否离岗
     */
    private boolean isQuitOrNot;

    /**
     * 存在离岗单
     */
    private boolean isHaveQuitBill;

    /**
     * 离岗生效时间
     */
    private Long quitEffectTime;

    /**
     * 接收校验参数项目班子信息Dto
     */
    private ProjectTeamInfoDto projectTeamInfo;
    /**
     * 接收校验参数项目角色信息Dto
     */
    private ProjectTemaRoleInfoDto projectTemaRoleInfo;
    /**
     * 人员项目班子DO
     */
    private List<DynamicObject> personTeamDOs = new ArrayList<>();

    /**
     * 人员调配前项目班子DO
     */
    private List<DynamicObject> personBeforeTeamDOs = new ArrayList<>();

    /**
     * 人员项目班子角色DO
     */
    private List<DynamicObject> personTeamRoleDOs = new ArrayList<>();

    /**
     * 人员调配前项目班子角色DO
     */
    private List<DynamicObject> personBeforeTeamRoleDOs = new ArrayList<>();

    /**
     * 人员项目表单项目角色明细DO
     */
    private List<DynamicObject> personProjectRoleDOs = new ArrayList<>();
    /**
     * 是否只有项目负责人角色
     */
    private boolean isOnlyPrjDutyper;
    /**
     * 预警提示的调配单单号
     */
    private String checkMsgBillNo;
    /**
     * 调配单加入业务角色的进入时间
     */
    private String businessRoleJoinTime;
    /**
     * 调配单加入业务角色的离开时间
     */
    private String businessRoleQuitTime;
    /**
     * Free-text check message, kept apart from checkMsgBillNo; no method here combines them.
     */
    private String checkMsg;
    /**
     * 团队成员调配加入时间
     */
    private Date teamMemberJoinDate;

    /**
     * projectIdentify and projectName are stored separately; neither is derived from the other.
     */
    public String getProjectIdentify() {
        return projectIdentify;
    }

    public void setProjectIdentify(String projectIdentify) {
        this.projectIdentify = projectIdentify;
    }

    /**
     * The accessor pair is named EffectTime but reads and writes the effectDate field, so both
     * names mean the same value: the date the current validation runs against.
     */
    public Date getEffectTime() {
        return effectDate;
    }

    public void setEffectTime(Date effectTime) {
        this.effectDate = effectTime;
    }

    /**
     * A boxed Long that starts null; compare ids with equals, since two equal Long values outside
     * the small cached range are distinct objects and == fails on them.
     */
    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * Setting teamId does not load or clear teamDO or teamName.
     */
    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    /**
     * A primitive int, so an unset instance reports 0, which cannot be told apart from a real
     * first position.
     */
    public int getValidateIndex() {
        return validateIndex;
    }

    public void setValidateIndex(int validateIndex) {
        this.validateIndex = validateIndex;
    }

    /**
     * Date values pass through as the caller's own objects; java.util.Date is mutable, so changing
     * one afterwards also changes what this DTO holds.
     */
    public Date getInStartDate() {
        return inStartDate;
    }

    public void setInStartDate(Date inStartDate) {
        this.inStartDate = inStartDate;
    }

    public Date getQuitDate() {
        return quitDate;
    }

    public void setQuitDate(Date quitDate) {
        this.quitDate = quitDate;
    }

    /**
     * Team start and end dates form a pair, but nothing here checks that start comes before end or
     * that either is set.
     */
    public Date getTeamStartDate() {
        return teamStartDate;
    }

    public void setTeamStartDate(Date teamStartDate) {
        this.teamStartDate = teamStartDate;
    }

    public Date getTeamEndDate() {
        return teamEndDate;
    }

    public void setTeamEndDate(Date teamEndDate) {
        this.teamEndDate = teamEndDate;
    }

    /**
     * Same rule as the team dates: role start and end are stored as given, with no ordering check.
     */
    public Date getRoleStartDate() {
        return roleStartDate;
    }

    public void setRoleStartDate(Date roleStartDate) {
        this.roleStartDate = roleStartDate;
    }

    public Date getRoleEndDate() {
        return roleEndDate;
    }

    public void setRoleEndDate(Date roleEndDate) {
        this.roleEndDate = roleEndDate;
    }

    public Long getCmpempId() {
        return cmpempId;
    }

    public void setCmpempId(Long cmpempId) {
        this.cmpempId = cmpempId;
    }

    public Long getDepempId() {
        return depempId;
    }

    public void setDepempId(Long depempId) {
        this.depempId = depempId;
    }

    /**
     * isHaveQuitBill and isQuitOrNot are separate flags, both false by default; one being true
     * never sets the other.
     */
    public boolean isHaveQuitBill() {
        return isHaveQuitBill;
    }

    public void setHaveQuitBill(boolean haveQuitBill) {
        isHaveQuitBill = haveQuitBill;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Held as a Long rather than a Date, so its meaning depends entirely on how the caller filled
     * it; nothing here converts it.
     */
    public Long getQuitEffectTime() {
        return quitEffectTime;
    }

    public void setQuitEffectTime(Long quitEffectTime) {
        this.quitEffectTime = quitEffectTime;
    }

    /**
     * projectTeamInfo and projectTemaRoleInfo start null, unlike the list fields, and are replaced
     * whole.
     */
    public ProjectTeamInfoDto getProjectTeamInfo() {
        return projectTeamInfo;
    }

    public void setProjectTeamInfo(ProjectTeamInfoDto projectTeamInfo) {
        this.projectTeamInfo = projectTeamInfo;
    }

    public ProjectTemaRoleInfoDto getProjectTemaRoleInfo() {
        return projectTemaRoleInfo;
    }

    public void setProjectTemaRoleInfo(ProjectTemaRoleInfoDto projectTemaRoleInfo) {
        this.projectTemaRoleInfo = projectTemaRoleInfo;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this DTO; it starts as an empty
     * ArrayList.
     */
    public List<DynamicObject> getPersonTeamDOs() {
        return personTeamDOs;
    }

    /**
     * Replaces the list reference outright; passing null discards the empty default, after which
     * the getter returns null.
     */
    public void setPersonTeamDOs(List<DynamicObject> personTeamDOs) {
        this.personTeamDOs = personTeamDOs;
    }

    public List<DynamicObject> getPersonTeamRoleDOs() {
        return personTeamRoleDOs;
    }

    public void setPersonTeamRoleDOs(List<DynamicObject> personTeamRoleDOs) {
        this.personTeamRoleDOs = personTeamRoleDOs;
    }

    /**
     * An AdjustEntryEnum, while ValidateMsg uses PTMMValidateTypeEnum for its own validateType, so
     * the two values cannot be copied across directly.
     */
    public AdjustEntryEnum getValidateType() {
        return validateType;
    }

    public void setValidateType(AdjustEntryEnum validateType) {
        this.validateType = validateType;
    }

    /**
     * beforeRoleId, beforeRoleName and beforeRoleDO describe the role held before the adjustment
     * and are set independently of roleId and roleDO.
     */
    public Long getBeforeRoleId() {
        return beforeRoleId;
    }

    public void setBeforeRoleId(Long beforeRoleId) {
        this.beforeRoleId = beforeRoleId;
    }

    /**
     * Following the boolean is-prefix convention, bean introspection sees this property as
     * quitOrNot, not isQuitOrNot.
     */
    public boolean isQuitOrNot() {
        return isQuitOrNot;
    }

    public void setQuitOrNot(boolean quitOrNot) {
        isQuitOrNot = quitOrNot;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    /**
     * Same rules as the other DynamicObject lists: a live reference, empty by default, and null
     * only if a caller sets null.
     */
    public List<DynamicObject> getPersonProjectRoleDOs() {
        return personProjectRoleDOs;
    }

    public void setPersonProjectRoleDOs(List<DynamicObject> personProjectRoleDOs) {
        this.personProjectRoleDOs = personProjectRoleDOs;
    }

    /**
     * Can return null, since otherRoleIds has no default; check before iterating.
     */
    public List<Long> getOtherRoleIds() {
        return otherRoleIds;
    }

    public void setOtherRoleIds(List<Long> otherRoleIds) {
        this.otherRoleIds = otherRoleIds;
    }

    /**
     * Starts as an empty list, so unlike getOtherRoleIds it can be iterated directly unless a
     * caller has set null.
     */
    public List<ProjectTemaRoleInfoDto> getProjectTemaOtherRoleInfo() {
        return projectTemaOtherRoleInfo;
    }

    public void setProjectTemaOtherRoleInfo(List<ProjectTemaRoleInfoDto> projectTemaOtherRoleInfo) {
        this.projectTemaOtherRoleInfo = projectTemaOtherRoleInfo;
    }

    /**
     * A primitive flag, false by default; the doubled prefix comes from the field itself being
     * named isprincipal.
     */
    public boolean isIsprincipal() {
        return isprincipal;
    }

    public void setIsprincipal(boolean isprincipal) {
        this.isprincipal = isprincipal;
    }

    /**
     * Kept separate from billNo; nothing here copies one into the other.
     */
    public String getCheckMsgBillNo() {
        return checkMsgBillNo;
    }

    public void setCheckMsgBillNo(String checkMsgBillNo) {
        this.checkMsgBillNo = checkMsgBillNo;
    }

    /**
     * businessRoleJoinTime and businessRoleQuitTime are Strings, not Dates, so any date comparison
     * needs parsing by the caller; this bean does no formatting.
     */
    public String getBusinessRoleJoinTime() {
        return businessRoleJoinTime;
    }

    public void setBusinessRoleJoinTime(String businessRoleJoinTime) {
        this.businessRoleJoinTime = businessRoleJoinTime;
    }

    public String getBusinessRoleQuitTime() {
        return businessRoleQuitTime;
    }

    public void setBusinessRoleQuitTime(String businessRoleQuitTime) {
        this.businessRoleQuitTime = businessRoleQuitTime;
    }

    /**
     * False by default and only ever set by callers; it is not derived from the role lists held
     * here.
     */
    public boolean isOnlyPrjDutyper() {
        return isOnlyPrjDutyper;
    }

    public void setOnlyPrjDutyper(boolean onlyPrjDutyper) {
        isOnlyPrjDutyper = onlyPrjDutyper;
    }

    /**
     * Setting roleId does not update roleDO or roleName.
     */
    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public Long getBeforeTeamId() {
        return beforeTeamId;
    }

    public void setBeforeTeamId(Long beforeTeamId) {
        this.beforeTeamId = beforeTeamId;
    }

    public String getBeforeTeamName() {
        return beforeTeamName;
    }

    public void setBeforeTeamName(String beforeTeamName) {
        this.beforeTeamName = beforeTeamName;
    }

    public String getBeforeRoleName() {
        return beforeRoleName;
    }

    public void setBeforeRoleName(String beforeRoleName) {
        this.beforeRoleName = beforeRoleName;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * teamMemberJoinDate is independent of inStartDate and effectDate; setting one never sets
     * another.
     */
    public Date getTeamMemberJoinDate() {
        return teamMemberJoinDate;
    }

    public void setTeamMemberJoinDate(Date teamMemberJoinDate) {
        this.teamMemberJoinDate = teamMemberJoinDate;
    }

    /**
     * Holds a DynamicObject reference, so changes made to that record elsewhere show through this
     * getter.
     */
    public DynamicObject getBeforeRoleDO() {
        return beforeRoleDO;
    }

    public void setBeforeRoleDO(DynamicObject beforeRoleDO) {
        this.beforeRoleDO = beforeRoleDO;
    }

    /**
     * personBeforeTeamRoleDOs and personBeforeTeamDOs mirror the current-team lists for the state
     * before the adjustment, and each starts empty.
     */
    public List<DynamicObject> getPersonBeforeTeamRoleDOs() {
        return personBeforeTeamRoleDOs;
    }

    public void setPersonBeforeTeamRoleDOs(List<DynamicObject> personBeforeTeamRoleDOs) {
        this.personBeforeTeamRoleDOs = personBeforeTeamRoleDOs;
    }

    public List<DynamicObject> getPersonBeforeTeamDOs() {
        return personBeforeTeamDOs;
    }

    public void setPersonBeforeTeamDOs(List<DynamicObject> personBeforeTeamDOs) {
        this.personBeforeTeamDOs = personBeforeTeamDOs;
    }

    public DynamicObject getRoleDO() {
        return roleDO;
    }

    public void setRoleDO(DynamicObject roleDO) {
        this.roleDO = roleDO;
    }

    /**
     * teamDO and beforeTeamDO are separate from teamId and beforeTeamId; reading an id out of a
     * record and storing it is left to the caller.
     */
    public DynamicObject getTeamDO() {
        return teamDO;
    }

    public void setTeamDO(DynamicObject teamDO) {
        this.teamDO = teamDO;
    }

    public DynamicObject getBeforeTeamDO() {
        return beforeTeamDO;
    }

    public void setBeforeTeamDO(DynamicObject beforeTeamDO) {
        this.beforeTeamDO = beforeTeamDO;
    }
}

/*
 * Holds the validation result for one checked member row: its position in the batch, the person,
 * team, role and adjust type it refers to, and the list of messages raised for it. The fields are
 * filled through setters, and the names, adjust type and messages are read back through getters.
 */
package kd.hr.ptmm.business.domain.status.dto;

import java.util.List;

/**
 * <p>
 * <code>ValidateResDto.java</code> 调配数据校验结果Dto
 *
 */
public class ValidateResDto {

    /**
     * 校验序号
     */
    private int validateIndex;

    /**
     * 人员ID
     */
    private Long personId;

    /**
     * 个人名称
     */
    private String personName;

    /**
     * 个人编号
     */
    private String personNum;

    /**
     * 项目班子ID
     */
    private Long teamId;

    /**
     * 项目班子名称
     */
    private String teamName;

    /**
     * 项目班子角色ID
     */
    private Long roleId;

    /**
     * 项目角色名称
     */
    private String roleName;

    /**
     * 调整类型
     */
    private String adjustType;

    /**
     * 校验信息
     */
    private List<ValidateMsg> msgs;

    /**
     * All fields start as null, or 0 for the index, until the setters run.
     */
    public ValidateResDto() {
    }

    /**
     * The index is a primitive int, so a result whose index was never set reads as 0, the same as
     * the first checked row.
     */
    public void setValidateIndex(int validateIndex) {
        this.validateIndex = validateIndex;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(String adjustType) {
        this.adjustType = adjustType;
    }

    /**
     * Returns the stored list itself, which is null until setMsgs is called, so callers must check
     * for null before iterating it.
     */
    public List<ValidateMsg> getMsgs() {
        return msgs;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show up here.
     */
    public void setMsgs(List<ValidateMsg> msgs) {
        this.msgs = msgs;
    }
}

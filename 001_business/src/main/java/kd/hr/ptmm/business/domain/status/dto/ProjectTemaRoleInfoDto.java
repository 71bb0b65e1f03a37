/*
 * Carries one project role's check result: the role's id, name, enable status and date range, a
 * message code and text, the date checked, and whether the role exists on that date. Getters are
 * declared for the id, name, dates and the existence flag; the other fields only have setters.
 */
package kd.hr.ptmm.business.domain.status.dto;

import java.util.Date;

/**
 * <p>
 * <code>ProjectTemaRoleInfoDto.java</code> 项目班子角色信息Dto
 *
 */
public class ProjectTemaRoleInfoDto {

    /**
     * 项目角色ID
     */
    private Long projectRoleId;

    /**
     * 项目角色名称
     */
    private String projectRoleName;

    /**
     * 项目角色启用状态
     */
    private String projectRoleEnableStatus;

    /**
     * 项目角色开始日期
     */
    private Date startDate;

    /**
     * 项目角色结束日期
     */
    private Date endDate;

    /**
     * 返回信息编码
     */
    private int msgCode;

    /**
     * 返回信息
     */
    private String msgInfo;

    /**
     * 校验日期
     */
    private Date checkTime;

    /**
     * 校验日期是否存在该角色
     */
    private boolean haveRoleInCheckTime;

    /**
     * Returns the boxed Long, which is null until setProjectRoleId is called, so unboxing it to a
     * long throws NullPointerException in that case.
     */
    public Long getProjectRoleId() {
        return projectRoleId;
    }

    public void setProjectRoleId(Long projectRoleId) {
        this.projectRoleId = projectRoleId;
    }

    public String getProjectRoleName() {
        return projectRoleName;
    }

    public void setProjectRoleEnableStatus(String projectRoleEnableStatus) {
        this.projectRoleEnableStatus = projectRoleEnableStatus;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it also changes
     * this DTO.
     */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * The primitive int field stays 0 if this setter is never called.
     */
    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }

    /**
     * The field is a primitive boolean, so the answer is false until setHaveRoleInCheckTime(true)
     * is called, and "not checked" cannot be told apart from "no role on the check date".
     */
    public boolean isHaveRoleInCheckTime() {
        return haveRoleInCheckTime;
    }

    public void setHaveRoleInCheckTime(boolean haveRoleInCheckTime) {
        this.haveRoleInCheckTime = haveRoleInCheckTime;
    }
}

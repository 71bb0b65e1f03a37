/*
 * Carries one project team's check result: the team's id, enable status and date range, a message
 * code and text, and the date that was checked. Only setters are declared, so the values are
 * filled in here and read elsewhere through means not shown.
 */
package kd.hr.ptmm.business.domain.status.dto;

import java.util.Date;

/**
 * <p>
 * <code>ProjectTeamInfoDto.java</code> 项目班子信息Dto
 *
 */
public class ProjectTeamInfoDto {

    /**
     * 项目班子ID
     */
    private Long projectGroupId;

    /**
     * 项目班子启用状态
     */
    private String projectEnableStatus;

    /**
     * 项目班子开始日期
     */
    private Date startDate;

    /**
     * 项目班子结束日期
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

    public void setProjectGroupId(Long projectGroupId) {
        this.projectGroupId = projectGroupId;
    }

    public void setProjectEnableStatus(String projectEnableStatus) {
        this.projectEnableStatus = projectEnableStatus;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * The field is a primitive int, so a DTO whose code was never set reports 0, not null.
     */
    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    /**
     * Stores the given Date reference as it is, so changing that Date object afterwards also
     * changes what this DTO holds.
     */
    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }
}

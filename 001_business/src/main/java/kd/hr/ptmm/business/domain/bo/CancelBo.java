/*
 * Mutable holder for the inputs of one cancellation: the team member role, a cancel type code, the
 * bill's entry row, the bill number and whether joining has already finished.
 */
package kd.hr.ptmm.business.domain.bo;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Description : 撤销逻辑相关参数（任职角色、撤销类型、行实体、单据编号等）
 */
public class CancelBo {
    /**
     * 任职角色model
     */
    DynamicObject teamMemberRole;
    /**
     * 撤销类型
     */
    String cancelType;

    /**
     * 行实体对象
     */
    DynamicObject entryRow;

    /**
     * 异动单编号
     */
    String billNo;

    /**
     * 加入时间是否已经结束
     */
    boolean isJoinFinish;

    /**
     * Fields have package access, so classes in this package may read them without these
     * accessors; the flag stays false until setJoinFinish is called.
     */
    public boolean isJoinFinish() {
        return isJoinFinish;
    }

    public void setJoinFinish(boolean joinFinish) {
        isJoinFinish = joinFinish;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public DynamicObject getTeamMemberRole() {
        return teamMemberRole;
    }

    public void setTeamMemberRole(DynamicObject teamMemberRole) {
        this.teamMemberRole = teamMemberRole;
    }

    public String getCancelType() {
        return cancelType;
    }

    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
    }

    public DynamicObject getEntryRow() {
        return entryRow;
    }

    public void setEntryRow(DynamicObject entryRow) {
        this.entryRow = entryRow;
    }
}

/*
 * Records how one project role changed at a given time. Flags say whether the name or the
 * main-role setting changed. Before and after fields carry the name maps, the history ids of the
 * project role and its work role, and the main role markers. Callers fill it through setters, and
 * nothing here checks that the flags agree with the before and after values.
 */
package kd.hr.ptmm.business.domain.bo;

import java.util.Date;
import java.util.Map;

/**
 * 项目角色变化BO
 */
public class ProjectRoleChangeBO {
    /**
     * 变化项目角色主键
     */
    private Long roleBoId;
    /**
     * 名称是否变更
     */
    private boolean isRoleNameChange;
    /**
     * 是否主角色变化
     */
    private boolean isMainRoleChange;
    /**
     * 变化时间
     */
    private Date changeTime;

    /**
     * 项目角色名称 变更前
     */
    private Map<String, Object> beforePrjRoleName;
    /**
     * 项目角色 历史主键
     */
    private Long beforePrjRoleFid;
    /**
     * 项目角色名称 变更后
     */
    private Map<String, Object> afterPrjRoleName;
    /**
     * 项目角色 历史主键
     */
    private Long afterPrjRoleFid;


    /**
     * 工作角色 历史主键
     */
    private Long beforeWorkRoleFid;
    /**
     * 工作角色 历史主键
     */
    private Long afterWorkRoleFid;

    /**
     * 之前是否主角色
     */
    private String beforeIsMainRole;
    /**
     * 之后是否主角色
     */
    private String afterIsMainRole;



    /**
     * Name maps are stored and returned as given, without copying, so edits to a passed map show
     * through the getter.
     */
    public Map<String, Object> getBeforePrjRoleName() {
        return beforePrjRoleName;
    }

    public void setBeforePrjRoleName(Map<String, Object> beforePrjRoleName) {
        this.beforePrjRoleName = beforePrjRoleName;
    }

    public Map<String, Object> getAfterPrjRoleName() {
        return afterPrjRoleName;
    }

    public void setAfterPrjRoleName(Map<String, Object> afterPrjRoleName) {
        this.afterPrjRoleName = afterPrjRoleName;
    }

    public Long getRoleBoId() {
        return roleBoId;
    }

    public void setRoleBoId(Long roleBoId) {
        this.roleBoId = roleBoId;
    }

    /**
     * Both change flags are primitive booleans that default to false until set.
     */
    public boolean isRoleNameChange() {
        return isRoleNameChange;
    }

    public void setRoleNameChange(boolean roleNameChange) {
        isRoleNameChange = roleNameChange;
    }

    public boolean isMainRoleChange() {
        return isMainRoleChange;
    }

    public void setMainRoleChange(boolean mainRoleChange) {
        isMainRoleChange = mainRoleChange;
    }

    public Date getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
    }

    /**
     * History ids are boxed Longs, so unset values read as null rather than zero, and comparing
     * two with == compares references.
     */
    public Long getBeforePrjRoleFid() {
        return beforePrjRoleFid;
    }

    public void setBeforePrjRoleFid(Long beforePrjRoleFid) {
        this.beforePrjRoleFid = beforePrjRoleFid;
    }

    public Long getAfterPrjRoleFid() {
        return afterPrjRoleFid;
    }

    public void setAfterPrjRoleFid(Long afterPrjRoleFid) {
        this.afterPrjRoleFid = afterPrjRoleFid;
    }

    public Long getBeforeWorkRoleFid() {
        return beforeWorkRoleFid;
    }

    public void setBeforeWorkRoleFid(Long beforeWorkRoleFid) {
        this.beforeWorkRoleFid = beforeWorkRoleFid;
    }

    public Long getAfterWorkRoleFid() {
        return afterWorkRoleFid;
    }

    public void setAfterWorkRoleFid(Long afterWorkRoleFid) {
        this.afterWorkRoleFid = afterWorkRoleFid;
    }

    /**
     * Main role markers are kept as strings, not booleans, so comparisons must use string equality
     * on whatever codes the caller stores.
     */
    public String getBeforeIsMainRole() {
        return beforeIsMainRole;
    }

    public void setBeforeIsMainRole(String beforeIsMainRole) {
        this.beforeIsMainRole = beforeIsMainRole;
    }

    public String getAfterIsMainRole() {
        return afterIsMainRole;
    }

    public void setAfterIsMainRole(String afterIsMainRole) {
        this.afterIsMainRole = afterIsMainRole;
    }
}

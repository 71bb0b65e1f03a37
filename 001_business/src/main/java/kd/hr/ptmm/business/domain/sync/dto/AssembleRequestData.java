/*
 * Carries the input for one assembly call: a team member, its team-member roles, and the employee
 * and cmp-emp objects that the assemble services pass on when they build person roles and records.
 */
package kd.hr.ptmm.business.domain.sync.dto;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Plain mutable holder with no validation. The services read teamMemberRoleDOList without a null
 * check, so callers must set it, if need be to an empty list.
 */
public class AssembleRequestData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * data assemble type
     */
    private String assembleType;
    /**
     * 成员源数据
     */
    private DynamicObject teamMemberDO;
    /**
     * 成员岗位信息
     */
    private List<DynamicObject> teamMemberRoleDOList;
    /**
     * 生成人事信息的基础资料人事信息
     */
    private DynamicObject employeeDO;
    /**
     * 生成用工信息的基础资料用工信息
     */
    private DynamicObject cmpEmpDO;

    public AssembleRequestData() {
    }

    public String getAssembleType() {
        return assembleType;
    }

    public void setAssembleType(String assembleType) {
        this.assembleType = assembleType;
    }

    public DynamicObject getTeamMemberDO() {
        return teamMemberDO;
    }

    public void setTeamMemberDO(DynamicObject teamMemberDO) {
        this.teamMemberDO = teamMemberDO;
    }

    public List<DynamicObject> getTeamMemberRoleDOList() {
        return teamMemberRoleDOList;
    }

    public void setTeamMemberRoleDOList(List<DynamicObject> teamMemberRoleDOList) {
        this.teamMemberRoleDOList = teamMemberRoleDOList;
    }

    public DynamicObject getEmployeeDO() {
        return employeeDO;
    }

    public void setEmployeeDO(DynamicObject employeeDO) {
        this.employeeDO = employeeDO;
    }

    public DynamicObject getCmpEmpDO() {
        return cmpEmpDO;
    }

    public void setCmpEmpDO(DynamicObject cmpEmpDO) {
        this.cmpEmpDO = cmpEmpDO;
    }

    @Override
    public String toString() {
        // Prints only the id of each object and of each role, not the whole objects. A null field
        // prints as null, but a null element inside the role list throws NullPointerException.
        return "AssembleRequestData{" +
            "assembleType='" + assembleType + '\'' +
            ", teamMemberDO=" + (teamMemberDO == null ? null : teamMemberDO.get("id")) +
            ", teamMemberRoleDOList=" + (teamMemberRoleDOList == null ? null : teamMemberRoleDOList.stream().map(teamMemberRoleDO -> teamMemberRoleDO.get("id")).collect(Collectors.toList())) +
            ", employeeDO=" + (employeeDO == null ? null : employeeDO.get("id")) +
            ", cmpEmpDO=" + (cmpEmpDO == null ? null : cmpEmpDO.get("id")) +
            '}';
    }
}

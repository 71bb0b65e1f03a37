/*
 * Describes one project team change at a single point in time. Four flags mark whether the team
 * name, the team's project name, the organization or the owning project changed. Paired before and
 * after fields hold the project name map and identifier string, the team name map and history id,
 * and the organization id. It has no logic of its own: each field is set and read through plain
 * accessors, and nothing ties a flag to its before and after values.
 */
package kd.hr.ptmm.business.domain.bo;

import java.util.Date;
import java.util.Map;

/**
 * 团队BO
 *
 */
public class ProjectTeamChangeBO {
    /**
     * 变化团队主键
     */
    private Long teamBoId;
    /**
     * 团队名称是否变更
     */
    private boolean isTeamNameChange;
    /**
     * 团队的项目名称是否变化
     */
    private boolean isTeamProjectNameChange;
    /**
     * 组织是否有变化
     */
    private boolean isTeamOrgChange;
    /**
     * 是否归属项目变化
     */
    private boolean isTeamProjectChange;
    /**
     * 变化时间 结束时间
     */
    private Date changeTime;

    /**
     * 项目名称 变更前
     */
    private Map<String, Object> beforeProjectName;
    /**
     * 项目标识 变更前
     */
    private String beforeProjectId;
    /**
     * 项目名称 变更后
     */
    private Map<String, Object> afterProjectName;
    /**
     * 项目标识 变更后
     */
    private String afterProjectId;

    /**
     * 团队名称 变更前
     */
    private Map<String, Object> beforeTeamName;
    /**
     * 团队历史主键 变更前
     */
    private Long beforeTeamFid;
    /**
     * 团队名称 变更后
     */
    private Map<String, Object> afterTeamName;
    /**
     * 团队历史主键 变更后
     */
    private Long afterTeamFid;

    /**
     * 变更前组织标识
     */
    private Long beforeOrgId;
    /**
     * 变更后组织标识
     */
    private Long afterOrgId;



    /**
     * Name maps are kept by reference, so later edits to a passed map show through the getter.
     */
    public Map<String, Object> getBeforeProjectName() {
        return beforeProjectName;
    }

    public void setBeforeProjectName(Map<String, Object> beforeProjectName) {
        this.beforeProjectName = beforeProjectName;
    }



    public Map<String, Object> getAfterTeamName() {
        return afterTeamName;
    }

    public void setAfterTeamName(Map<String, Object> afterTeamName) {
        this.afterTeamName = afterTeamName;
    }

    public Map<String, Object> getAfterProjectName() {
        return afterProjectName;
    }

    public void setAfterProjectName(Map<String, Object> afterProjectName) {
        this.afterProjectName = afterProjectName;
    }


    public Map<String, Object> getBeforeTeamName() {
        return beforeTeamName;
    }

    public void setBeforeTeamName(Map<String, Object> beforeTeamName) {
        this.beforeTeamName = beforeTeamName;
    }

    public Long getTeamBoId() {
        return teamBoId;
    }

    public void setTeamBoId(Long teamBoId) {
        this.teamBoId = teamBoId;
    }

    /**
     * All four flags are primitive booleans that default to false, so an untouched BO reports no
     * change of any kind.
     */
    public boolean isTeamNameChange() {
        return isTeamNameChange;
    }

    public void setTeamNameChange(boolean teamNameChange) {
        isTeamNameChange = teamNameChange;
    }

    public boolean isTeamProjectNameChange() {
        return isTeamProjectNameChange;
    }



    public void setTeamProjectNameChange(boolean teamProjectNameChange) {
        isTeamProjectNameChange = teamProjectNameChange;
    }

    public boolean isTeamOrgChange() {
        return isTeamOrgChange;
    }

    public void setTeamOrgChange(boolean teamOrgChange) {
        isTeamOrgChange = teamOrgChange;
    }

    public boolean isTeamProjectChange() {
        return isTeamProjectChange;
    }

    public void setTeamProjectChange(boolean teamProjectChange) {
        isTeamProjectChange = teamProjectChange;
    }

    /**
     * One date shared by every flagged change in this BO; it is null until set.
     */
    public Date getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Date changeTime) {
        this.changeTime = changeTime;
    }

    /**
     * Project identifiers are strings, unlike the Long team history and organization ids below.
     */
    public String getBeforeProjectId() {
        return beforeProjectId;
    }

    public void setBeforeProjectId(String beforeProjectId) {
        this.beforeProjectId = beforeProjectId;
    }

    public String getAfterProjectId() {
        return afterProjectId;
    }

    public void setAfterProjectId(String afterProjectId) {
        this.afterProjectId = afterProjectId;
    }

    /**
     * Team history and organization ids are boxed Longs, so unset values read as null, and
     * comparing two of them with == compares references, not values.
     */
    public Long getBeforeTeamFid() {
        return beforeTeamFid;
    }

    public void setBeforeTeamFid(Long beforeTeamFid) {
        this.beforeTeamFid = beforeTeamFid;
    }

    public Long getAfterTeamFid() {
        return afterTeamFid;
    }

    public void setAfterTeamFid(Long afterTeamFid) {
        this.afterTeamFid = afterTeamFid;
    }

    public Long getBeforeOrgId() {
        return beforeOrgId;
    }

    public void setBeforeOrgId(Long beforeOrgId) {
        this.beforeOrgId = beforeOrgId;
    }

    public Long getAfterOrgId() {
        return afterOrgId;
    }

    public void setAfterOrgId(Long afterOrgId) {
        this.afterOrgId = afterOrgId;
    }
}

/*
 * Carries one sync request as a serializable bean: a sync type code, the person, team member and
 * team member role ids, and optionally the loaded team member role entity. Values are set and read
 * through plain accessors with no validation or defaults, so any field may be null.
 */
package kd.hr.ptmm.business.domain.sync;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 类描述：同步的数据
 */
public class SyncRequestData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String syncType;

    private Long personId;

    private Long teamMemberId;

    private Long teamMemberRoleId;

    /**
     * Holds the entity itself alongside teamMemberRoleId; nothing here keeps the two consistent.
     */
    private DynamicObject teamMemberRole;

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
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

    public DynamicObject getTeamMemberRole() {
        return teamMemberRole;
    }

    public void setTeamMemberRole(DynamicObject teamMemberRole) {
        this.teamMemberRole = teamMemberRole;
    }

    @Override
    public String toString() {
        // The teamMemberRole entity is left out, so the string shows only the type code and the
        // three ids.
        return "SyncRequestData{" +
                "syncType='" + syncType + '\'' +
                ", personId=" + personId +
                ", teamMemberId=" + teamMemberId +
                ", teamMemberRoleId=" + teamMemberRoleId +
                '}';
    }
}

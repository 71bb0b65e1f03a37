package kd.hr.ptmm.business.domain.sync;

import java.util.List;

import kd.hr.ptmm.common.constants.member.TeamMemberConstants;

/**
 * 类描述：同步服务
 */
public interface SyncTeamMemberService extends TeamMemberConstants, SyncType {

    /**
     * 同步入团状态
     *
     * @param teamMemberRoleIds 团队成员角色Id
     */
    void syncDataJoin(List<Long> teamMemberRoleIds);

    /**
     * 同步离团状态
     *
     * @param teamMemberRoleIds 团队成员角色Id
     */
    void syncDataQuit(List<Long> teamMemberRoleIds);

    /**
     * 同步
     * @param syncRequestDataList 同步数据
     */
    void syncData(List<SyncRequestData> syncRequestDataList);
}

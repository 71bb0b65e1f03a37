/*
 * Declares organization-service queries for project team details, team role details, and change
 * information for teams and roles. The two change queries return HrApiResponse.
 */
package kd.hr.ptmm.business.domain.service.common;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.common.api.HrApiResponse;

/**
 * 组织(haos)服务
 */
public interface IHAOSService {

    List<Map<String, Object>> getProjectTeamInfos(List<Map<String, Object>> params);

    List<Map<String, Object>> getProjectTeamRoleInfos(List<Map<String, Object>> params);

    HrApiResponse<Object> getTeamChangeInfos(List<Long> teamFids);

    HrApiResponse<Object> getRoleChangeInfos(Long curProRoleId, Long oldMainDutyVid);

}

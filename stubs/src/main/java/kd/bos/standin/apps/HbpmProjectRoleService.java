/* Stand-in for another HR app (hbpm) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Values;
import kd.hr.hbp.common.api.HrApiResponse;

/** hbpm IProjectRoleService: project roles (hbpm_projectroles) and their versions. */
public class HbpmProjectRoleService {
    static final String PROJECT_ROLE = "hbpm_projectroles";

    /**
     * For each {projectRoleId, checkTime}: whether the role is valid and enabled that day, as
     * {projectRoleId, checkTime, projectRoleEnableStatus "1"/"0", startDate, endDate, msgCode,
     * msgInfo} (see RemoteData.validity).
     */
    public List<Map<String, Object>> getInfoByIdAndTime(List<Map<String, Object>> params) {
        return RemoteData.validity(params, PROJECT_ROLE, "projectRoleId", "projectRoleEnableStatus", "项目角色");
    }

    /**
     * The versions of the role, oldest first, and of the main work role version given (when it is
     * a work role version, hbpm_workroleshr): data {projectRole: [...], workRole: [...]}.
     */
    public HrApiResponse<Object> getProRoleVersionInfo(Long projectRoleId, Long mainDutyVid) {
        if (projectRoleId == null || RemoteData.currentOf(PROJECT_ROLE, projectRoleId) == null) {
            return HrApiResponse.fail("项目角色不存在：" + projectRoleId);
        }
        Map<String, Object> data = new java.util.LinkedHashMap<>();
        data.put("projectRole", HaosProjectGroupService.versionMaps(PROJECT_ROLE, Collections.singletonList(projectRoleId)));
        DynamicObject workRole = mainDutyVid == null ? null : RemoteData.currentOf("hbpm_workroleshr", mainDutyVid);
        data.put("workRole", workRole == null ? Collections.emptyList()
                : HaosProjectGroupService.versionMaps("hbpm_workroleshr", Collections.singletonList(Values.toLong(workRole.getPkValue()))));
        return HrApiResponse.success(data);
    }
}

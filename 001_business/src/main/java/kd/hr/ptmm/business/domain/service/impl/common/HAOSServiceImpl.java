/*
 * Forwards project team and project role lookups to remote services through the shared
 * InvokeHandler. Each InvokeParam names "hrmp", an app, a service and a method. Team calls go to
 * haos IHAOSProjectGroupService and role calls to hbpm IProjectRoleService. Results are cast
 * without checks to a raw List or an HrApiResponse, so a different return type fails with
 * ClassCastException here.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.ptmm.business.domain.service.common.IHAOSService;
import kd.hr.ptmm.business.domain.service.invoke.InvokeHandler;
import kd.hr.ptmm.business.domain.service.invoke.InvokeParam;

public class HAOSServiceImpl implements IHAOSService {

    private static final Log LOG = LogFactory.getLog(HAOSServiceImpl.class);

    @Override
    public List<Map<String, Object>> getProjectTeamInfos(List<Map<String, Object>> params) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "haos", "IHAOSProjectGroupService", "getInfoByIdAndTime");
        // The params list is wrapped in a one-element Object array, so the remote method receives
        // the whole list as a single argument.
        return (List) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{params});
    }

    @Override
    public List<Map<String, Object>> getProjectTeamRoleInfos(List<Map<String, Object>> params) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hbpm", "IProjectRoleService", "getInfoByIdAndTime");
        return (List) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{params});
    }

    @Override
    public HrApiResponse<Object> getTeamChangeInfos(List<Long> teamFids) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "haos", "IHAOSProjectGroupService", "getProTeamVersionById");
        // Fetches team version data for the given team ids in one remote call.
        return (HrApiResponse) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{teamFids});
    }

    @Override
    public HrApiResponse<Object> getRoleChangeInfos(Long curProRoleId, Long oldMainDutyVid) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hbpm", "IProjectRoleService", "getProRoleVersionInfo");
        // The current role id and the old main duty version id are passed as two separate
        // arguments, in this order.
        return (HrApiResponse) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{curProRoleId,oldMainDutyVid});
    }

}

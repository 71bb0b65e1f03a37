/*
 * Delegates a data permission rule check for one user, app, entity and permission item to the
 * remote hrcs IHRCSDataPermissionService.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.hr.ptmm.business.domain.service.common.IHRCSService;
import kd.hr.ptmm.business.domain.service.invoke.InvokeHandler;
import kd.hr.ptmm.business.domain.service.invoke.InvokeParam;

public class HRCSServiceImpl implements IHRCSService {
    @Override
    public Map<Object, Boolean> matchDataRule(long userId, String appId, String entityNumber, String permItemId, QFilter[] qFilters, Map<String, Object> customParam) {
        InvokeParam invokeParam = new InvokeParam("hrmp", "hrcs", "IHRCSDataPermissionService", "matchDataRule");
        // The arguments are passed to invokeService one by one instead of in a wrapping array, and
        // the result is cast unchecked to Map<Object, Boolean>.
        return (Map<Object, Boolean>) InvokeHandler.getInstance().invokeService(invokeParam, userId, appId, entityNumber, permItemId, qFilters, customParam);
    }
}

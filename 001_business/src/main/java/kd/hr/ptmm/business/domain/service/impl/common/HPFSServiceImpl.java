/*
 * Passes a parameter map unchanged to the remote hpfs IHPFSPersonChgService getCrossValidateBills
 * method and returns its result cast to a map. Unlike the other calls, this one names "hr" rather
 * than "hrmp".
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import java.util.Map;

import kd.hr.ptmm.business.domain.service.common.IHPFSService;
import kd.hr.ptmm.business.domain.service.invoke.InvokeHandler;
import kd.hr.ptmm.business.domain.service.invoke.InvokeParam;

public class HPFSServiceImpl implements IHPFSService {

    @Override
    public Map<String, Object> getCrossValidateBills(Map<String, Object> params) {
        InvokeParam invokeParam = new InvokeParam("hr", "hpfs", "IHPFSPersonChgService", "getCrossValidateBills");
        return (Map) InvokeHandler.getInstance().invokeService(invokeParam, new Object[]{params});

    }

}

/*
 * Acts as a thin remote proxy for the HSPM service. Each method packs the target cloud, app,
 * service and method name into an InvokeParam, forwards its id list through the shared
 * InvokeHandler, and casts the untyped result.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.business.domain.service.common.IHSPMService;
import kd.hr.ptmm.business.domain.service.invoke.InvokeHandler;
import kd.hr.ptmm.business.domain.service.invoke.InvokeParam;

public class HSPMServiceImpl implements IHSPMService {
    @Override
    public List<Map<String, Object>> getCardFields(List<Long> ermanFileId) {
        InvokeParam invokeParam = new InvokeParam("hr", "hspm", "IHSPMService", "getCardFields");
        // invokeService returns Object, so the result is cast to the declared return type. The
        // file id list is passed through unchanged as the single call argument.
        return  (List<Map<String, Object>>)InvokeHandler.getInstance().invokeService(invokeParam, ermanFileId);
    }

    @Override
    public DynamicObject[] getErmanFileByDepempId(List<Long> deptIds) {
        InvokeParam invokeParam = new InvokeParam("hr", "hspm", "IHSPMService", "getErmanFileByDepempId");
        return (DynamicObject[])InvokeHandler.getInstance().invokeService(invokeParam, deptIds);
    }
}

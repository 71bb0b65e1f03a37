/*
 * Maps an interface's simple name to an implementation class name in serviceMap, then returns
 * TypesContainer's singleton of that class.
 */
package kd.hr.ptmm.business.domain.service;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

/**
 * PTMM业务服务工厂类,根据接口获取相应的服务实现
 */
public class ServiceFactory {
    private static Map<String, String> serviceMap = new HashMap<>();

    static {
        // serviceMap内容构成格式为<接口名>,<服务实现类名>
        serviceMap.put("UpdateHistoryVidService", "kd.hr.ptmm.business.domain.vid.service.impl.UpdateHistoryVidServiceImpl");
        serviceMap.put("ITeamMemBillValidateService", "kd.hr.ptmm.business.domain.service.impl.TeamMemBillValidateServiceImplProxy");
    }

    public static <T> T getService(Class<T> clazz) {
        // Only the unqualified interface name is looked up and the cast is unchecked, so a mapped
        // class that does not implement clazz fails with ClassCastException where the result is
        // used.
        return (T)getService(clazz.getSimpleName());
    }

    private static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // A name missing from serviceMap throws a localized RuntimeException instead of returning
        // null.
        if (className == null) {
            throw new RuntimeException(
                    String.format(
                            ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "hr-ptmm-business", new Object[0]), serviceName));
        }
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}

/*
 * Resolves a service by looking up an implementation class name in a static table and asking
 * TypesContainer for its singleton instance. Names missing from the table throw a localized
 * RuntimeException.
 */
package kd.hr.ptmm.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

/**
 * PTMM服务工厂类,根据从PTMM接口获取相应的服务实现
 */
public class ServiceFactory {
    /**
     * Filled once in the static block and never changed afterwards.
     */
    private static Map<String, String> serviceMap = new HashMap<>();

    static {
        // serviceMap内容构成格式为<接口名>,<服务实现类名>
        serviceMap.put("IPTMMService", "kd.hr.ptmm.business.domain.service.impl.common.PTMMValidateServiceImpl");
        serviceMap.put("IPTMMQueryMemberService", "kd.hr.ptmm.business.domain.service.impl.TeamMemberServiceImpl");
        serviceMap.put("IProjectTeamChangeMsgService","kd.hr.ptmm.business.mq.consumer.ProjectTeamChangeMsgConsumeService");
        serviceMap.put("IProjectRoleChangeMsgService","kd.hr.ptmm.business.mq.consumer.ProjectRoleChangeMsgConsumeService");
    }

    public static <T> T getService(Class<T> clazz) {
        // Only the simple name is used, so any type named IPTMMService maps to
        // PTMMValidateServiceImpl, whatever its package. The cast is unchecked.
        return (T)getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        if (className == null) {
            throw new RuntimeException(
                    String.format(
                            ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "hr-ptmm-servicehelper", new Object[0]), serviceName));
        }
        // Each call with the same name goes through the container's singleton lookup.
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.standin.apps;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;

/**
 * The other HR apps that ptmm calls, as small replacements answering from the same store:
 * one object per "app.Service"; a call finds the public method of that name and argument count.
 */
public final class RemoteApps {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        register("hrpi", "IHRPIPersonService", new HrpiPersonService());
        register("hrpi", "IHRPIEmployeeService", new HrpiEmployeeService());
        register("hrpi", "IHRPIPersonGenericService", new HrpiPersonGenericService());
        register("hrpi", "IHRPIPersonSyncService", new HrpiPersonSyncService());
        register("hrpi", "IHRPIDepempService", new HrpiDepempService());
        register("haos", "IHAOSProjectGroupService", new HaosProjectGroupService());
        register("haos", "IHAOSBatchAdminOrgInfoQueryService", new HaosBatchAdminOrgInfoQueryService());
        register("haos", "IHAOSBatchAdminOrgStructQueryService", new HaosBatchAdminOrgStructQueryService());
        register("hbpm", "IProjectRoleService", new HbpmProjectRoleService());
        register("hbpm", "IPositionService", new HbpmPositionService());
        register("hbpm", "IStandardPositionQueryService", new HbpmStandardPositionQueryService());
        register("hbjm", "IHBJMHisVerService", new HbjmHisVerService());
        register("hpfs", "IHPFSPersonChgService", new HpfsPersonChgService());
        register("hspm", "IHSPMService", new HspmService());
        register("hrcs", "IHRCSBizDataPermissionService", new HrcsBizDataPermissionService());
        register("hrcs", "IHRCSDataPermissionService", new HrcsDataPermissionService());
    }

    private RemoteApps() {
    }

    public static void register(String appId, String serviceName, Object service) {
        SERVICES.put(appId + "." + serviceName, service);
    }

    public static Object invoke(String appId, String serviceName, String methodName, Object[] args) {
        Object service = SERVICES.get(appId + "." + serviceName);
        if (service == null) {
            throw new KDBizException("service " + appId + "." + serviceName + " not found");
        }
        Object[] actual = args == null ? new Object[0] : args;
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == actual.length && accepts(method, actual)) {
                try {
                    return method.invoke(service, actual);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new KDBizException(String.valueOf(e.getCause()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new KDBizException("method " + methodName + " of " + appId + "." + serviceName + " not found");
    }

    private static boolean accepts(Method method, Object[] args) {
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        return type == long.class ? Long.class : type == int.class ? Integer.class : type == boolean.class ? Boolean.class : type;
    }
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.business.servicehelper;

import kd.bos.standin.DataStore;
import kd.bos.standin.apps.RemoteApps;

/** Calls a microservice of another HR app. The other apps are the stand-in's replacements (kd.bos.standin.apps). */
public class HRMServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
        return DataStore.outsideTransaction(() -> RemoteApps.invoke(appId, serviceName, methodName, args));
    }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object... args) {
        return invokeBizService("hrmp", appId, serviceName, methodName, args);
    }
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

/** App parameters; none are set unless the host sets them. */
public class SystemParamServiceHelper {
    private static final Map<String, Map<String, Object>> PARAMS = new ConcurrentHashMap<>();

    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        return new HashMap<>(PARAMS.getOrDefault(appParam.getAppId(), new HashMap<>()));
    }

    /** Host API: sets a parameter of an app. */
    public static void setAppParameter(String appId, String key, Object value) {
        PARAMS.computeIfAbsent(appId, k -> new ConcurrentHashMap<>()).put(key, value);
    }
}

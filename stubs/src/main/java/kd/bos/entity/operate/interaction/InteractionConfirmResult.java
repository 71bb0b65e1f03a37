/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity.operate.interaction;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/** The user's answers to an operation's questions, by sponsor: {"results": {"key": "Yes"}}. */
public class InteractionConfirmResult {
    private final Map<String, Object> results = new HashMap<>();

    public static InteractionConfirmResult fromJsonString(String json) {
        InteractionConfirmResult result = new InteractionConfirmResult();
        if (json != null && !json.trim().isEmpty()) {
            Map<String, Object> parsed = JSON.parseObject(json).getJSONObject("results");
            if (parsed != null) {
                result.results.putAll(parsed);
            }
        }
        return result;
    }

    public Map<String, Object> getResults() {
        return results;
    }
}

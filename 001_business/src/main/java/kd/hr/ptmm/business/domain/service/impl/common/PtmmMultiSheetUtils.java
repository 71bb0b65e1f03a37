/*
 * Reads the member-join object from the ptmm_entrymemberjoin key, falling back to
 * ptmm_entrymemberjoininpjt; it returns null if both are absent.
 */
package kd.hr.ptmm.business.domain.service.impl.common;

import com.alibaba.fastjson.JSONObject;

public class PtmmMultiSheetUtils {

    public static JSONObject getMemberJoinJson(JSONObject data) {
        JSONObject jsonObject = data.getJSONObject("ptmm_entrymemberjoin");
        if (jsonObject == null) {
            jsonObject = data.getJSONObject("ptmm_entrymemberjoininpjt");
        }
        return jsonObject;
    }
}

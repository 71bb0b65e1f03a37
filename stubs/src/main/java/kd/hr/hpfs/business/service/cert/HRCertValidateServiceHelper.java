/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hpfs.business.service.cert;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;

/**
 * The employee licence check of the HR platform. This stand-in has no licence server and no licence:
 * it refuses every person, always. Nothing sets it to pass.
 */
public class HRCertValidateServiceHelper {

    /** Per person: {status: false, name, number} – the check did not pass. */
    public static Map<Long, Map<String, Object>> checkPersonLicenses(List<Long> personIds) {
        Map<Long, Map<String, Object>> result = new LinkedHashMap<>();
        for (Long personId : personIds) {
            DynamicObject person = DataStore.load("hrpi_person", personId);
            Map<String, Object> info = new HashMap<>();
            info.put("status", Boolean.FALSE);
            info.put("name", person == null ? String.valueOf(personId) : person.getString("name"));
            info.put("number", person == null ? "" : person.getString("number"));
            result.put(personId, info);
        }
        return result;
    }

    /** The refusal text for a person and a business action. */
    public static String getValidataMsg(Long personId, String businessName) {
        DynamicObject person = DataStore.load("hrpi_person", personId);
        String name = person == null ? String.valueOf(personId) : person.getString("name");
        return String.format("%s未通过员工许可校验（无可用许可），不能%s。", name, businessName);
    }
}

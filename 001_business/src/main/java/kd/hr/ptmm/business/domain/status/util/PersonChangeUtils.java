/*
 * Turns a validation DTO into a string-keyed parameter map for a cross-validation check, and reads
 * the success flag back from that check's result map; the two static methods share no state.
 */
package kd.hr.ptmm.business.domain.status.util;

import java.util.HashMap;
import java.util.Map;

import kd.hr.ptmm.business.domain.status.dto.ValidateParamDto;
import kd.hr.ptmm.common.util.ObjectUtils;

public class PersonChangeUtils {
    /**
     * 封装校验参数 Map
     */
    public static Map<String, Object> getCheckParam(ValidateParamDto crossValidateParam) {
        Map<String, Object> checkParams = new HashMap<>();
        // personId is put unconditionally, so a null person id throws here; every other id is
        // added only when present, and each value is stored as its string form.
        checkParams.put("personId", crossValidateParam.getPersonId().toString());
        if (crossValidateParam.getEmployeeId() != null) {
            checkParams.put("employeeId", crossValidateParam.getEmployeeId().toString());
        }
        if (crossValidateParam.getCmpempId() != null) {
            // The cmpemp id is sent under the key managingScopeId, not under a name matching its
            // getter.
            checkParams.put("managingScopeId", crossValidateParam.getCmpempId().toString());
        }
        if (crossValidateParam.getDepempId() != null) {
            checkParams.put("depEmpId", crossValidateParam.getDepempId().toString());
        }
        return checkParams;
    }

    public static boolean checkPerChgCrossValidateResult(Map<String, Object> perChgResult){
        // An empty result counts as failure; otherwise the "success" entry is cast and unboxed, so
        // a missing key throws a NullPointerException.
        if(ObjectUtils.isEmpty(perChgResult)){
            return false;
        }
        return (boolean)perChgResult.get("success");
    }
}

/*
 * Fetches a prompt's text by id through the ptmm IHRCSService getContentAndHtml microservice call,
 * returning only the content entry of the result map.
 */
package kd.hr.ptmm.business.util;

import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

public class PromptUtil {

    public static String getPromptById(Long promptId) {
        Map<String, Object> contentAndHtmlMap = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("ptmm", "IHRCSService", "getContentAndHtml", new Object[]{promptId});
        return (String)contentAndHtmlMap.get("content");
    }
}

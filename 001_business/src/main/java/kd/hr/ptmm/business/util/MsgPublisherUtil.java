/*
 * Helpers that build message-content maps and publish a message map through
 * HRProducerServiceHelper, logging the map as JSON before publishing.
 */
package kd.hr.ptmm.business.util;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRProducerServiceHelper;

public class MsgPublisherUtil {
    private static final Log LOGGER = LogFactory.getLog(MsgPublisherUtil.class);

    public static void dispPublishAction(String msgPubNo, Long msgNumber, String msgTitle, Long actionId, Map<String, Object> content) {

        Map<String, Object> messageParams = new HashMap<>(8);

        LOGGER.info(String.format("Disp->effectDispProducer->messageParms:%s", JSONObject.toJSONString(messageParams)));
        HRProducerServiceHelper.publishAction(messageParams);
    }

    public static Map<String, Object> getMessageContent(Long recordId, DynamicObject dispbill) {
        Map<String, Object> params = new HashMap<>();

        return params;
    }

    /**
     * Both action keys are present but mapped to null, because HashMap accepts null values, so a
     * reader gets null for affactionId and chgcategoryId rather than a missing key.
     */
    public static Map<String, Object> getMessageContentNoAction(DynamicObject dispbill) {
        Map<String, Object> params = new HashMap<>();
        params.put("affactionId", null);
        params.put("chgcategoryId", null);
        return params;
    }
}

/*
 * Turns JSON into a typed value through one shared ObjectMapper. Any IOException from reading,
 * including a parse error, is rethrown as a KDBizException that carries only the original message
 * text.
 */
package kd.hr.ptmm.common.util;

import java.io.IOException;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.exception.KDBizException;

/**
 * JSON工具
 */
public class PtmmJSONUtils {

    /**
     * Once configured, the mapper is only read from, so all callers can share it. Unknown fields
     * no longer fail when the target is a typed bean.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private PtmmJSONUtils() {
    }

    public static <T> T deserialize(String json, TypeReference<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
    }
}

/*
 * Records validation errors keyed by field name, with a strong flag for each field, and offers
 * several ways to read them back. Messages are kept in validateResult in the order fields were
 * first set, so the joined and first-message results follow that order. The flag map is a plain
 * HashMap with no order. Key lists from getStrongValidKeys or getNotStrongValidKeys can be passed
 * to getValidateResultStrByKey to fetch their messages.
 */
package kd.hr.ptmm.business.domain.validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @description: 验证上下文
 */
public class ValidateContext {

    private final static Log logger = LogFactory.getLog(ValidateContext.class);

    /**
     * Maps each field to its error message. Because this is a LinkedHashMap, setting a field again
     * replaces its message but keeps its first position.
     */
    private Map<String, String> validateResult;

    /**
     * Maps each field to its strong flag. It is written together with validateResult, so both maps
     * hold the same keys.
     */
    private Map<String, Boolean> validateIsStrong;

    public ValidateContext() {
        this.validateResult = new LinkedHashMap<>();
        this.validateIsStrong = new HashMap<>(16);
    }

    /**
     * This two-argument form always stores the error as strong.
     */
    public void setResult(String field, String errorMsg) {
        setValidResult(field, errorMsg);
    }

    public void setResult(String field, String errorMsg, Boolean isStrong) {
        setValidResult(field, errorMsg, isStrong);
    }

    private synchronized void setValidResult(String field, String errorMsg) {
        try {
            this.validateResult.put(field, errorMsg);
            this.validateIsStrong.put(field, true);
        } catch (Exception e) {
            logger.error("Setting valide error type exception: [{}]", e.getMessage());
        }
    }

    /**
     * Unlike the two-argument overload above, this method is not synchronized.
     */
    private void setValidResult(String field, String errorMsg, Boolean isStrong) {
        try {
            this.validateResult.put(field, errorMsg);
            this.validateIsStrong.put(field, isStrong);
        } catch (Exception e) {
            logger.error("Setting valide error type exception: [{}]", e.getMessage());
        }
    }

    public Map<String, String> getValidateResult() {
        return validateResult;
    }

    public List<String> getStrongValidKeys() {
        List<String> keys = new ArrayList<>(this.validateIsStrong.size());
        // Keys come back in HashMap order, not in the order the errors were set.
        this.validateIsStrong.forEach((key, value) ->{
            if (value) {
                keys.add(key);
            }
        });
        return keys;
    }

    public List<String> getNotStrongValidKeys() {
        List<String> keys = new ArrayList<>(this.validateIsStrong.size());
        this.validateIsStrong.forEach((key, value) ->{
            if (!value) {
                keys.add(key);
            }
        });
        return keys;
    }

    /**
     * The output follows validateResult's insertion order, not the order of keys, and keys that
     * have no error are skipped. For example, if errors were set for b and then a, the keys [a, b]
     * give [message of b, message of a].
     */
    public List<String> getValidateResultStrByKey(List<String> keys){
        List<String> resultStrs = new ArrayList<>(keys.size());
        this.validateResult.forEach((key, value) -> {
            if (keys.contains(key)) {
                resultStrs.add(value);
            }
        });
        return resultStrs;
    }
    /**
     * Messages are joined with no separator, so "x required" and "y invalid" give "x requiredy
     * invalid".
     */
    public String getValidateResultStr() {
        StringBuilder stringBuilder = new StringBuilder();
        if (Objects.isNull(this.validateResult) || this.validateResult.isEmpty()) {
            return "";
        }
        this.validateResult.forEach((key, value) ->{
            stringBuilder.append(value);
        });
        return stringBuilder.toString();
    }

    /**
     * Returns the message of the earliest-inserted field, or "" when there are no errors.
     */
    public String getFirValidateResultStr() {
        StringBuilder stringBuilder = new StringBuilder();
        if (Objects.isNull(this.validateResult) || this.validateResult.isEmpty()) {
            return "";
        }
        this.validateResult.values().stream().findFirst().ifPresent(stringBuilder::append);
        return stringBuilder.toString();
    }
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.business.domain.model.newhismodel;

import kd.hr.hbp.common.api.EnumResponseCode;

/** The result of a history-model change. */
public class HisResponse<T> {
    private String code = EnumResponseCode.SUCCESS.getCode();
    private String errorMessage;
    private T data;

    public HisResponse(T data) {
        this.data = data;
    }

    public HisResponse(String code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getData() {
        return data;
    }
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.common.api;

/** The answer of an HR service: a code, a message and data. */
public class HrApiResponse<T> {
    private String code = EnumResponseCode.SUCCESS.getCode();
    private String errorMessage;
    private T data;

    public static <T> HrApiResponse<T> success(T data) {
        HrApiResponse<T> response = new HrApiResponse<>();
        response.data = data;
        return response;
    }

    public static <T> HrApiResponse<T> fail(String message) {
        HrApiResponse<T> response = new HrApiResponse<>();
        response.code = EnumResponseCode.FAIL.getCode();
        response.errorMessage = message;
        return response;
    }

    public boolean isSuccess() {
        return EnumResponseCode.SUCCESS.getCode().equals(code);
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

/*
 * Maps three position patterns to string codes, with STD_POSITION taking "0", and offers no lookup
 * from a code.
 */
package kd.hr.ptmm.common.enums;

public enum PosPatternEnum {

    /**
     * 岗位
     */
    POSITION("1"),

    /**
     * 职位
     */
    JOB("2"),

    /**
     * 标准岗位信息
     */
    STD_POSITION("0");

    private final String code;

    PosPatternEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

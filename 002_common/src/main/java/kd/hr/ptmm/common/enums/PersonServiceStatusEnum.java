/*
 * Describes a person's service state with a letter code from A to C, a display name and the three
 * style values used to draw it. getEnumByCode resolves a constant from its code and throws on an
 * unknown code.
 */
package kd.hr.ptmm.common.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.common.util.MultiLangEnumBridge;

/**
 * TO_BE_ADDED, SERVING and EXITED reuse exactly the colour triples of BillStatusColorEnum's
 * ONGOING, DONE and PAUSE, so a change to one set does not carry over to the other.
 */
public enum PersonServiceStatusEnum {

    /**
     * 待加入
     */
    TO_BE_ADDED("A", new MultiLangEnumBridge("待加入", "PersonServiceStatusEnum_0", "hr-ptmm-common"),
            "#276FF5", "#F2F9FF", "1px_solid_#85B8FF"),

    /**
     * 服务中
     */
    SERVING("B", new MultiLangEnumBridge("服务中", "PersonServiceStatusEnum_1", "hr-ptmm-common"),
            "#1BA854", "#F2FFF5", "1px_solid_#6DD18E"),

    /**
     * 已退出
     */
    EXITED("C", new MultiLangEnumBridge("已退出", "PersonServiceStatusEnum_2", "hr-ptmm-common"),
            "#666666", "#F5F5F5", "1px_solid_#CCCCCC");

    private final String code;
    private final MultiLangEnumBridge name;

    private final String foreColor;

    private final String backgroundColor;

    private final String borderColor;

    PersonServiceStatusEnum(String code, MultiLangEnumBridge name, String foreColor, String backgroundColor, String borderColor) {
        this.code = code;
        this.foreColor = foreColor;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the bridge itself rather than a string, unlike the other status enums, so callers
     * must call loadKDString to get the text.
     */
    public MultiLangEnumBridge getName(){return name;}

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getForeColor() {
        return foreColor;
    }

    public static PersonServiceStatusEnum getEnumByCode(String code) {
        return Arrays.stream(values())
                .filter(status -> HRStringUtils.equals(status.getCode(), code))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("no this status"));
    }
}

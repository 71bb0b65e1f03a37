/*
 * Maps the single-letter status codes A to D of an adjustment's processing state to constants and
 * their display names. A code can be looked up leniently through getName(String), which yields
 * null on a miss, or strictly through getEnumByCode, which throws.
 */
package kd.hr.ptmm.common.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.common.util.MultiLangEnumBridge;

/**
 * 调整处理状态枚举
 */

public enum  AdjustStatusEnum {

    //待提交
    WAITSUBMIT("A",new MultiLangEnumBridge("待提交","AdjustStatusEnum_0","hr-ptmm-common")),
    //待处理
    ALREADYSUBMIT("B",new MultiLangEnumBridge("待处理","AdjustStatusEnum_1","hr-ptmm-common")),
    //处理完成
    PROCESSED("C",new MultiLangEnumBridge("处理完成","AdjustStatusEnum_2","hr-ptmm-common")),
    //处理中
    WAITPROCESS("D",new MultiLangEnumBridge("处理中","AdjustStatusEnum_3","hr-ptmm-common"));

    private String code;
    private MultiLangEnumBridge bridge = null;
    AdjustStatusEnum(String code,MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns null both for a null code and for a code that matches no constant, so callers cannot
     * tell the two apart. Matching uses case-sensitive String.equals, so "a" finds nothing.
     */
    public static String getName(String code) {
        if (code == null) {
            return null;
        }
        for (final AdjustStatusEnum se : AdjustStatusEnum.values()) {
            if (code.equals(se.getCode())) {
                return se.getName();
            }
        }
        return null;
    }

    public String getName() {
        return bridge.loadKDString();
    }

    /**
     * Unlike getName, this fails with a RuntimeException when no code matches, for example "E".
     */
    public static AdjustStatusEnum getEnumByCode(String code) {
        return Arrays.stream(values())
                .filter(value -> HRStringUtils.equals(value.getCode(), code))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("no this auditStatus"));
    }
}

/*
 * Defines the five adjustment types, each carrying a numeric-string code, a display name and the
 * AdjustEntryEnum entry kind it corresponds to. Lookups run in both directions, from code to type
 * and from entry kind back to type, and both throw when nothing matches.
 */
package kd.hr.ptmm.common.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.common.util.MultiLangEnumBridge;

/**
 * 调整类型
 */

public enum AdjustTypeEnum {



    /**
     * 成员新增
     */
    MEMBER_JOIN("1", new MultiLangEnumBridge("成员新增", "AdjustTypeEnum_0", "hr-ptmm-common"), AdjustEntryEnum.JOIN),

    /**
     * 项目任职新增
     */
    ROLE_JOIN("2", new MultiLangEnumBridge("项目任职新增", "AdjustTypeEnum_1", "hr-ptmm-common"), AdjustEntryEnum.ADJUST_JOIN),

    /**
     * 角色调整
     */
    ROLE_ADJUST("3", new MultiLangEnumBridge("角色调整", "AdjustTypeEnum_2", "hr-ptmm-common"), AdjustEntryEnum.ADJUST_ADJ),

    /**
     * 角色任职结束
     */
    ROLE_QUIT("4", new MultiLangEnumBridge("角色任职结束", "AdjustTypeEnum_3", "hr-ptmm-common"), AdjustEntryEnum.ADJUST_QUIT),

    /**
     * 成员退出
     */
    MEMBER_QUIT("5", new MultiLangEnumBridge("成员退出", "AdjustTypeEnum_4", "hr-ptmm-common"), AdjustEntryEnum.QUIT);

    private final String code;
    private final MultiLangEnumBridge name;
    /**
     * Each type points to a distinct entry kind, which keeps the reverse lookup in getEnumByType
     * unambiguous.
     */
    private final AdjustEntryEnum type;


    AdjustTypeEnum(String code, MultiLangEnumBridge name, AdjustEntryEnum type) {
        this.code = code;
        this.name = name;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name.loadKDString();
    }

    public AdjustEntryEnum getType() {
        return type;
    }

    /**
     * For example, "3" yields ROLE_ADJUST, whose getType is ADJUST_ADJ, while "6" throws.
     */
    public static AdjustTypeEnum getEnumByCode(String code) {
        return Arrays.stream(values())
                .filter(status -> HRStringUtils.equals(status.getCode(), code))
                .findFirst()
                .orElseThrow(() -> new RuntimeException("no this status"));
    }

    /**
     * Compares by identity. ADJUST_ADJ_JOIN and ADJUST_ADJ_QUIT belong to no type here, so passing
     * either of them, or null, throws.
     */
    public static AdjustTypeEnum getEnumByType(AdjustEntryEnum type) {
        return Arrays.stream(values())
                .filter(status -> status.getType() == type)
                .findFirst()
                .orElseThrow(() -> new RuntimeException("no this status"));
    }
}

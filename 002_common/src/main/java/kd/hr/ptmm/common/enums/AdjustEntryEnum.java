package kd.hr.ptmm.common.enums;

/**
 * Only the first five constants are mapped by AdjustTypeEnum, so AdjustTypeEnum.getEnumByType
 * throws for ADJUST_ADJ_JOIN and ADJUST_ADJ_QUIT.
 */
public enum AdjustEntryEnum {
    //加入
    JOIN,
    //调整-加入
    ADJUST_JOIN,
    //调整-调整
    ADJUST_ADJ,
    //调整-退出
    ADJUST_QUIT,
    //退出
    QUIT,
    //调整-调整-加入
    ADJUST_ADJ_JOIN,
    //调整-调整-退出
    ADJUST_ADJ_QUIT,
}

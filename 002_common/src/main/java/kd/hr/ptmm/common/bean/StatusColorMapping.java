/*
 * Maps each adjust status code, as returned by AdjustStatusEnum.getCode(), to the colour category
 * shown for a bill; the map is filled once, when the class loads.
 */
package kd.hr.ptmm.common.bean;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.hr.ptmm.common.enums.AdjustStatusEnum;
import kd.hr.ptmm.common.enums.BillStatusColorEnum;

/**
 * @Desc 项目成员调配-单据状态颜色映射
 */
public class StatusColorMapping {

    // 调配的成员调配变动记录的状态颜色映射
    public static Map<String, BillStatusColorEnum> STATUS_COLOR_MAP = Maps.newHashMapWithExpectedSize(8);

    static {
        // The wait-submit and already-submitted codes both map to WARNING, so colour alone cannot
        // tell them apart; an unmapped code yields null from get.
        STATUS_COLOR_MAP.put(AdjustStatusEnum.WAITSUBMIT.getCode(), BillStatusColorEnum.WARNING);
        STATUS_COLOR_MAP.put(AdjustStatusEnum.ALREADYSUBMIT.getCode(), BillStatusColorEnum.WARNING);
        STATUS_COLOR_MAP.put(AdjustStatusEnum.WAITPROCESS.getCode(), BillStatusColorEnum.ONGOING);
        STATUS_COLOR_MAP.put(AdjustStatusEnum.PROCESSED.getCode(), BillStatusColorEnum.DONE);
    }

}

/*
 * Builds the style map that displays a bill status, reading the background, foreground and border
 * colors from a BillStatusColorEnum value.
 */
package kd.hr.ptmm.common.util;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import kd.hr.ptmm.common.enums.BillStatusColorEnum;

/**
 * 单据自定义颜色设置助手
 *
 *
 */
public class BillStatusColorUtil {

    /**
     * 根据传入的枚举返回对应的反显配置数据
     * @param billStatusColorEnum 反显枚举
     * @return 返显格式数据
     */
    public static Map<String, Object> getStatusColorMap(BillStatusColorEnum billStatusColorEnum) {
        Map<String, Object> ctrl = Maps.newHashMapWithExpectedSize(8);
        // A null argument throws NullPointerException here.
        ctrl.put("bc", billStatusColorEnum.getBackgroundColor());
        ctrl.put("fc", billStatusColorEnum.getForeColor());
        // Border colors sit under key "s" and then "b", with one entry for each side keyed "t",
        // "r", "l" and "b", all set to the same border color.
        Map<String, Map<String, String>> borderMap = Maps.newHashMapWithExpectedSize(4);
        Map<String, String> borderSides = new HashMap<>();
        borderSides.put("t", billStatusColorEnum.getBorderColor());
        borderSides.put("r", billStatusColorEnum.getBorderColor());
        borderSides.put("l", billStatusColorEnum.getBorderColor());
        borderSides.put("b", billStatusColorEnum.getBorderColor());
        borderMap.put("b", borderSides);
        ctrl.put("s", borderMap);
        return ctrl;
    }

}

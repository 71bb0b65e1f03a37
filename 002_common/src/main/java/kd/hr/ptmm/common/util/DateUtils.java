/*
 * Builds Dates set to local midnight in the JVM's default time zone. Every public method goes
 * through toDate, so all results shift if that zone changes.
 */
package kd.hr.ptmm.common.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * 当天（零点，不含时分秒）
     */
    public static Date getNowDate() {
        return toDate(LocalDate.now());
    }

    /**
     * 历史模型最大日期 9999-12-31
     */
    public static Date getHisMaxDate() {
        return toDate(LocalDate.of(9999, 12, 31));
    }

    /**
     * 去掉时分秒，取当天零点
     */
    public static Date getNoTimeDate(Date date) {
        if (date == null) {
            return null;
        }
        // The Date is turned into a local day in the default zone before it is cut, so 2026-03-04
        // 15:00 becomes 2026-03-04 00:00.
        return toDate(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    private static Date toDate(LocalDate localDate) {
        // atStartOfDay uses the zone's first instant of that day.
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}

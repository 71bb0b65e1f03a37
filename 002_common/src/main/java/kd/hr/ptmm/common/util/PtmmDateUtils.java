/*
 * Converts a Date to a LocalDate through its epoch milliseconds in the JVM default zone, with null
 * giving null. It also offers an inclusive date comparison.
 */
package kd.hr.ptmm.common.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * 日期工具：Date与LocalDate转换、比较
 */
public class PtmmDateUtils {

    private PtmmDateUtils() {
    }

    public static Date now() {
        return new Date();
    }

    public static LocalDate date2LocalDate(Date date) {
        if (date == null) {
            return null;
        }
        return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * a 早于或等于 b
     */
    public static boolean isEqualOrBefore(LocalDate a, LocalDate b) {
        // Equal days return true. A null for either argument throws NullPointerException, because
        // no null check is made.
        return !a.isAfter(b);
    }
}

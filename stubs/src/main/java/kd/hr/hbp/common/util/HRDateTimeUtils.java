/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.standin.Values;

/** Date helpers of the HR apps; "day" compares ignore the time of day. The end of history is 9999-12-31. */
public class HRDateTimeUtils {

    public static Date getSysMaxDate() {
        return localDate2Date(LocalDate.of(9999, 12, 31));
    }

    public static Date localDate2Date(LocalDate localDate) {
        return localDate == null ? null : Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date addDay(Date date, long days) {
        return date == null ? null : new Date(date.getTime() + days * 24L * 3600_000L);
    }

    public static boolean dayBefore(Date a, Date b) {
        return day(a).isBefore(day(b));
    }

    public static boolean dayAfter(Date a, Date b) {
        return day(a).isAfter(day(b));
    }

    public static boolean dayEquals(Date a, Date b) {
        return day(a).isEqual(day(b));
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static Date parseDate(String text) throws ParseException {
        String value = text.trim();
        return new SimpleDateFormat(value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(value);
    }

    private static LocalDate day(Date date) {
        return Values.truncate(date).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}

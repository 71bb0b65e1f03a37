/*
 * Overlap tests on TimePeriod start and end dates, either for one pair or for one period against a
 * list. Both periods must first pass checkTimePeriod, so a null or invalid period never overlaps
 * anything.
 */
package kd.hr.ptmm.common.util;

import java.util.Date;
import java.util.List;

import kd.hr.ptmm.common.entity.TimePeriod;

public class TimePeriodCalcUtils {

    public static boolean checkIsTimePeriodIntersection(TimePeriod timePeriodsA, TimePeriod timePeriodsB ){
        //时间区间检查结果
        boolean checkResult = false;
        boolean checkA = checkTimePeriod(timePeriodsA);
        boolean checkB = checkTimePeriod(timePeriodsB);
        if (!checkA || !checkB) {
            return false;
        }
        //获取时间段区间的起止日期
        Date aStartDate = timePeriodsA.getStartTime();
        Date aEndDate = timePeriodsA.getEndTime();
        Date bStartDate = timePeriodsB.getStartTime();
        Date bEndDate = timePeriodsB.getEndTime();
        //完全重合
        if (aStartDate.compareTo(bStartDate) == 0 && aEndDate.compareTo(bEndDate) == 0) {
            checkResult = true;
        }
        //aStartDate落在B区间内
        if (aStartDate.compareTo(bStartDate) > 0 && aStartDate.compareTo(bEndDate) <= 0) {
            checkResult = true;
        }
        //bStartDate落在A区间内
        if (bStartDate.compareTo(aStartDate) > 0 && bStartDate.compareTo(aEndDate) <= 0) {
            checkResult = true;
        }
        //A包含B
        if (aStartDate.compareTo(bStartDate) <= 0 && aEndDate.compareTo(bEndDate) >= 0) {
            checkResult = true;
        }
        //B包含A
        if (bStartDate.compareTo(aStartDate) <= 0 && bEndDate.compareTo(aEndDate) >= 0) {
            checkResult = true;
        }
        // The five conditions act as an OR. Disjoint periods, such as day 1 to 3 and day 4 to 6,
        // match none of them and return false.
        return checkResult;
    }

    public static boolean checkIsTimePeriodInTimeList(TimePeriod timePeriodsA, List<TimePeriod> timePeriods){
        boolean checkResult = false;
        // The loop keeps going after a match. An empty list gives false, a null list throws, and
        // null entries fail the validity check and so never match.
        for (int i = 0; i < timePeriods.size(); i++) {

            if (checkIsTimePeriodIntersection(timePeriodsA,timePeriods.get(i))){
                checkResult =  true;
            }
        }
        return checkResult;
    }

    /**
     * 检查时间段开始结束时间
     * 校验时间段开始结束时间是否为空
     * 校验时间段结束时间和开始时间先后顺序
     * @param timePeriods 时间段
     */
    public static boolean checkTimePeriod(TimePeriod timePeriods) {
        boolean checkResult = false;
        if (timePeriods == null) {
            return checkResult;
        }
        //开始、结束时间无值
        if (timePeriods.getStartTime() == null || timePeriods.getEndTime() == null) {
            return checkResult;
        }
        //结束时间不早于开始时间
        if (timePeriods.getEndTime().compareTo(timePeriods.getStartTime()) >= 0) {
            checkResult = true;
        }
        return checkResult;
    }
}

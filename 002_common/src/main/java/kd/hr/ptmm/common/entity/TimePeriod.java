/*
 * A mutable holder for a start and end date that checks nothing. The tests show the intersection
 * checks treat unset or inverted periods as never intersecting.
 */
package kd.hr.ptmm.common.entity;

import java.util.Date;

/**
 * 时间段：开始时间、结束时间
 */
public class TimePeriod {

    private Date startTime;

    private Date endTime;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}

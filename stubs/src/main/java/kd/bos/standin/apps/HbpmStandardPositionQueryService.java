/* Stand-in for another HR app (hbpm) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** hbpm IStandardPositionQueryService: standard positions (hbpm_stposition) by day. */
public class HbpmStandardPositionQueryService {

    /** The version of each standard position valid on the day: {data: [{boid, id (the version id), vid, number, name, bsed, bsled}]}. */
    public Map<String, Object> queryStandardPosition(List<Long> standardPositionIds, Date date) {
        return HbpmPositionService.dataList("hbpm_stposition", standardPositionIds, date);
    }
}

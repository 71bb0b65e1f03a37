/* Stand-in for another HR app (hbjm) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** hbjm IHBJMHisVerService: jobs (hbjm_jobhr) by day. */
public class HbjmHisVerService {

    /** The version of each job valid on the day: {data: [{boid, id (the version id), vid, number, name, bsed, bsled}]}. */
    public Map<String, Object> selectJobHisinfo(List<Long> jobIds, Date date) {
        return HbpmPositionService.dataList("hbjm_jobhr", jobIds, date);
    }
}

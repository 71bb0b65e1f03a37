/* Stand-in for another HR app (hbpm) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** hbpm IPositionService: positions (hbpm_positionhr) by day. */
public class HbpmPositionService {

    /**
     * The version of each position (business-object id) valid on the day:
     * {data: {hisdata: [{boid, id (the version id), vid, number, name, bsed, bsled}]}}, one per
     * position (positions without a valid version left out).
     */
    public Map<String, Object> queryPositionHis(List<Long> positionIds, Date date) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hisdata", RemoteData.versionsOn("hbpm_positionhr", positionIds, RemoteData.toDay(date)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", Boolean.TRUE);
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> dataList(String entity, List<Long> ids, Date date) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", Boolean.TRUE);
        answer.put("data", ids == null ? Collections.emptyList() : RemoteData.versionsOn(entity, ids, RemoteData.toDay(date)));
        return answer;
    }
}

/* Stand-in for another HR app (hpfs) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Values;

/**
 * hpfs IHPFSPersonChgService: a person's change bills of the personnel-change app, kept in the store
 * as hpfs_chgrecord rows (person, employee, cmpemp, depemp, billno, chgaction -> hpfs_chgaction,
 * effectdate, billstatus).
 */
public class HpfsPersonChgService {
    static final String CHG_RECORD = "hpfs_chgrecord";
    /** Bill states still in process: A saved, B submitted, C approved and waiting for its effective date. */
    static final List<String> PENDING = Arrays.asList("A", "B", "C");

    /**
     * The person's bills in process that may clash with another app's change: param {personId,
     * employeeId?, managingScopeId? (the cmpemp), depEmpId?} (ids as text or numbers); a bill whose
     * employee/cmpemp/depemp is set must match the one given. Answers {success: true, message,
     * data: [{billId, billNo, actionId (the change action id, 1020: leaving), effectTime (epoch
     * milliseconds of the effective date), billStatus}]}, data empty when there is none; without a
     * personId {success: false, message, data: []}.
     */
    public Map<String, Object> getCrossValidateBills(Map<String, Object> param) {
        Map<String, Object> answer = new LinkedHashMap<>();
        List<Map<String, Object>> bills = new ArrayList<>();
        answer.put("data", bills);
        long personId = param == null ? 0L : Values.toLong(param.get("personId"));
        if (personId == 0L) {
            answer.put("success", Boolean.FALSE);
            answer.put("message", "personId is required");
            return answer;
        }
        for (DynamicObject bill : DataStore.find(CHG_RECORD, new QFilter("person", "=", personId),
                new QFilter("billstatus", "in", PENDING))) {
            if (!matches(bill, "employee", param.get("employeeId")) || !matches(bill, "cmpemp", param.get("managingScopeId"))
                    || !matches(bill, "depemp", param.get("depEmpId"))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("billId", Values.toLong(bill.getPkValue()));
            item.put("billNo", bill.getString("billno"));
            item.put("actionId", RemoteData.refId(bill, "chgaction"));
            item.put("effectTime", bill.getDate("effectdate") == null ? null : bill.getDate("effectdate").getTime());
            item.put("billStatus", bill.getString("billstatus"));
            bills.add(item);
        }
        answer.put("success", Boolean.TRUE);
        answer.put("message", "");
        return answer;
    }

    private static boolean matches(DynamicObject bill, String field, Object given) {
        long givenId = Values.toLong(given);
        long billId = RemoteData.refId(bill, field);
        return givenId == 0L || billId == 0L || givenId == billId;
    }
}

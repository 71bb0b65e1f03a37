/* Stand-in for another HR app (hrpi) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;
import kd.bos.standin.Metadata;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;

/**
 * hrpi IHRPIPersonGenericService: saves the person records another app hands over, in hrpi's
 * history model (see RemoteData).
 * <p>
 * A record without boid (or whose boid is its own id) is a business object: it is saved as its
 * main record (boid = id, current) and, when new, with a first version record (sourcevid). A record
 * whose boid names another stored record is a new version of that business object from its bsed:
 * versions starting on or after that day are replaced, the one running then ends the day before,
 * the record is kept as a version, and the main record takes its values when it is the latest.
 * Missing bsed is the record's startdate (else today), missing bsled 9999-12-31.
 */
public class HrpiPersonGenericService {
    private static final Set<String> SAVED_EVENTS = ConcurrentHashMap.newKeySet();

    /**
     * param: {caller, mustAllSuccess (default true), eventId, data: [{hisDyns: records}]}.
     * Answers {success, message, data: [{code, success, message, ids}]} with one item per data item:
     * code "200" saved, "400" refused (nothing is saved when mustAllSuccess), "501" for an eventId
     * saved before (nothing saved again).
     */
    public Map<String, Object> saveBatch(Map<String, Object> param) {
        Object eventId = param == null ? null : param.get("eventId");
        if (eventId != null && SAVED_EVENTS.contains(String.valueOf(eventId))) {
            return answer(false, "event " + eventId + " has been saved",
                    Collections.singletonList(item("501", "event " + eventId + " has been saved", null)));
        }
        Object data = param == null ? null : param.get("data");
        if (!(data instanceof List) || ((List<?>) data).isEmpty()) {
            return answer(false, "no data to save", Collections.singletonList(item("400", "no data to save", null)));
        }
        boolean mustAllSuccess = !Boolean.FALSE.equals(param.get("mustAllSuccess"))
                && !"false".equalsIgnoreCase(String.valueOf(param.get("mustAllSuccess")));

        List<List<DynamicObject>> items = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        for (Object element : (List<?>) data) {
            List<DynamicObject> rows = null;
            String error;
            try {
                rows = element instanceof Map ? RemoteData.records(((Map<?, ?>) element).get("hisDyns")) : null;
                error = rows == null ? "a data item must be a map with hisDyns" : check(rows);
            } catch (IllegalArgumentException e) {
                error = e.getMessage();
            }
            items.add(rows);
            errors.add(error);
        }
        boolean allValid = errors.stream().allMatch(java.util.Objects::isNull);

        List<Map<String, Object>> results = new ArrayList<>();
        boolean success = true;
        DataStore.beginTransaction();
        boolean rollback = true;
        try {
            for (int i = 0; i < items.size(); i++) {
                if (errors.get(i) != null) {
                    success = false;
                    results.add(item("400", errors.get(i), null));
                } else if (mustAllSuccess && !allValid) {
                    results.add(item("400", "not saved: another data item was refused", null));
                } else {
                    List<Object> ids = new ArrayList<>();
                    for (DynamicObject row : items.get(i)) {
                        ids.add(HisModelController.getInstance().saveVersion(row));
                    }
                    results.add(item("200", "", ids));
                }
            }
            rollback = false;
        } finally {
            DataStore.endTransaction(rollback);
        }
        if (success && eventId != null) {
            SAVED_EVENTS.add(String.valueOf(eventId));
        }
        return answer(success, success ? "" : "some data were refused", results);
    }

    private static String check(List<DynamicObject> rows) {
        if (rows.isEmpty()) {
            return "hisDyns is empty";
        }
        for (DynamicObject row : rows) {
            String entity = row.getDynamicObjectType().getName();
            if (!entity.startsWith("hrpi_") || !Metadata.hasEntity(entity)) {
                return "not an hrpi entity: " + entity;
            }
            if (row.getDynamicObjectType().getProperty("person") != null && RemoteData.refId(row, "person") == 0L) {
                return entity + " " + row.getPkValue() + ": person is required";
            }
            if (row.getDynamicObjectType().getProperty("bsed") != null) {
                Date bsed = row.getDate("bsed");
                Date bsled = row.getDate("bsled");
                if (bsed != null && bsled != null && bsed.after(bsled)) {
                    return entity + " " + row.getPkValue() + ": bsed is after bsled";
                }
            }
        }
        return null;
    }

    private static Map<String, Object> item(String code, String message, List<Object> ids) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("code", code);
        item.put("success", "200".equals(code));
        item.put("message", message);
        item.put("ids", ids == null ? Collections.emptyList() : ids);
        return item;
    }

    private static Map<String, Object> answer(boolean success, String message, List<Map<String, Object>> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

/**
 * The host's part that no project code calls: a fresh store, seeding records, opening forms, bills and
 * lists as the user would. Views then take the user's further steps (FormView: click, answerConfirm;
 * ListView: selectRows, pick; EntryGrid: selectRows; BasedataEdit: openF7).
 */
public final class Host {

    private Host() {
    }

    /** An empty store. */
    public static void reset() {
        DataStore.clear();
    }

    /** Saves a new record of the entity with the given field values (name, value, name, value...). */
    public static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject record = Metadata.newObject(entity);
        for (int i = 0; i + 1 < fieldValues.length; i += 2) {
            record.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        DataStore.save(record);
        return DataStore.load(entity, record.getPkValue());
    }

    /**
     * Saves a record of a history-model base data as its own current version, valid from the given day on
     * (boid = its id, current, effective, enabled; the history and base-data fields the entity lacks are left out).
     */
    public static long saveVersion(String entity, String from, Object... fieldValues) {
        long id = DataStore.newId();
        List<Object> values = new ArrayList<>(Arrays.asList(fieldValues));
        Object[] version = {"id", id, "boid", id, "iscurrentversion", true, "datastatus", "1", "bsed", from,
                "firstbsed", from, "bsled", "9999-12-31", "enable", "1", "status", "C"};
        for (int i = 0; i < version.length; i += 2) {
            if (Metadata.entity(entity).getProperty((String) version[i]) != null) {
                values.add(version[i]);
                values.add(version[i + 1]);
            }
        }
        save(entity, values.toArray());
        return id;
    }

    /** Opens a form (its custom parameters given) as the main page. */
    public static FormView openForm(String formId, Map<String, Object> customParams) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        return FormView.open(parameter, null);
    }

    /** Opens a bill: new (pk null) or a stored one. */
    public static FormView openBill(String formId, Object pk, Map<String, Object> customParams) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pk);
        parameter.setStatus(pk == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        return FormView.open(parameter, null);
    }

    /** Opens a list form (not as a look-up). */
    public static ListView openList(String listFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(listFormId);
        return (ListView) FormView.open(parameter, null);
    }
}

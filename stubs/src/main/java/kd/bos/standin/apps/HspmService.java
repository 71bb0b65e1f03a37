/* Stand-in for another HR app (hspm) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Values;

/** hspm IHSPMService: employee files (hspm_ermanfile) and the person card built from them. */
public class HspmService {
    static final String ERMAN_FILE = "hspm_ermanfile";

    /** The person's current primary file (ismain), or null when the person has none. */
    public DynamicObject getPrimaryErmanfFile(Object personId) {
        long id = Values.toLong(personId);
        if (id == 0L) {
            return null;
        }
        for (DynamicObject file : RemoteData.currentRows(ERMAN_FILE, new QFilter("person", "=", id))) {
            if (file.getBoolean("ismain")) {
                return file;
            }
        }
        return null;
    }

    /**
     * The person card of each file, in the order of the ids (unknown files left out):
     * {id, person_id, headsculpture, name, number (from hrpi_person), gender (hrpi_pernontsprop),
     * laborreltype, laborrelstatus, postype, apositiontype (the file's), company, adminorg, position,
     * stdposition, job (names: the file's, else the person's primary hrpi_empposorgrel), phone,
     * peremail (hrpi_percontact)}, all as text (null when unknown).
     */
    public List<Map<String, Object>> getCardFields(List<Long> ermanFileIds) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Long fileId : RemoteData.ids(ermanFileIds)) {
            DynamicObject file = RemoteData.currentOf(ERMAN_FILE, fileId);
            if (file == null) {
                continue;
            }
            long personId = RemoteData.refId(file, "person");
            DynamicObject person = personId == 0L ? null : RemoteData.currentOf("hrpi_person", personId);
            DynamicObject relation = primaryRelation(personId);
            DynamicObject nonTsProp = first("hrpi_pernontsprop", personId);
            DynamicObject contact = first("hrpi_percontact", personId);

            Map<String, Object> card = new LinkedHashMap<>();
            card.put("id", fileId);
            card.put("person_id", personId);
            card.put("headsculpture", person == null ? null : person.getString("headsculpture"));
            card.put("name", person == null ? null : person.getString("name"));
            card.put("number", person == null ? null : person.getString("number"));
            card.put("gender", nonTsProp == null ? null : nonTsProp.getString("gender"));
            for (String key : new String[]{"laborreltype", "laborrelstatus", "postype", "apositiontype"}) {
                card.put(key, blankToNull(file.getString(key)));
            }
            for (String key : new String[]{"company", "adminorg", "position", "stdposition", "job"}) {
                String name = RemoteData.refId(file, key) != 0L ? file.getString(key + ".name")
                        : relation != null && RemoteData.refId(relation, key) != 0L ? relation.getString(key + ".name") : null;
                card.put(key, name);
            }
            card.put("phone", contact == null ? null : blankToNull(contact.getString("phone")));
            card.put("peremail", contact == null ? null : blankToNull(contact.getString("peremail")));
            cards.add(card);
        }
        return cards;
    }

    /** The current files recorded for these job records (hrpi_depemp ids). */
    public DynamicObject[] getErmanFileByDepempId(List<Long> depempIds) {
        List<Long> ids = RemoteData.ids(depempIds);
        if (ids.isEmpty()) {
            return new DynamicObject[0];
        }
        return RemoteData.currentRows(ERMAN_FILE, new QFilter("depemp", "in", ids)).toArray(new DynamicObject[0]);
    }

    private static DynamicObject primaryRelation(long personId) {
        for (DynamicObject relation : HrpiPersonService.relations(Collections.singletonList(personId))) {
            if (HrpiPersonService.ofPostType(relation, HrpiPersonService.PRIMARY_POSTYPE)) {
                return relation;
            }
        }
        return null;
    }

    private static DynamicObject first(String entity, long personId) {
        if (personId == 0L) {
            return null;
        }
        List<DynamicObject> rows = RemoteData.currentRows(entity, new QFilter("person", "=", personId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String blankToNull(String text) {
        return text == null || text.trim().isEmpty() ? null : text;
    }
}

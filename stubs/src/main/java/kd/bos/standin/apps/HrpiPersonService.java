/* Stand-in for another HR app (hrpi) that ptmm calls: a small replacement answering from the stand-in's store; written from ptmm's callers. */
package kd.bos.standin.apps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Metadata;

/**
 * hrpi IHRPIPersonService: a person's work relations (hrpi_empposorgrel), base data (hrpi_person)
 * and attached sets (hrpi_percontact, hrpi_emrgcontact, hrpi_pernontsprop...), all from the store.
 * <p>
 * Work relations answered are the current, not ended ones (businessstatus other than "2", enddate
 * not before today). Maps hold every field of the row (see RemoteData.toMap) with "person_id" as
 * text, as TeamMemDataProvider casts it to String, and a reference's name under its bare key.
 */
public class HrpiPersonService {
    static final String EMPPOSORGREL = "hrpi_empposorgrel";
    /** Position type "1010": the primary position ("1010_S" as ptmm passes it). */
    static final String PRIMARY_POSTYPE = "1010";

    /** All current work relations of a person (SyncTeamMemberServiceImpl reads isprimary, cmpemp_id, employee_id). */
    public List<Map<String, Object>> listEmpposorgrels(long personId) {
        return relationMaps(relations(Collections.singletonList(personId)));
    }

    /** The relations of the given position type ("1010_S": primary) of each person. */
    public List<Map<String, Object>> listEmpposorgrels(String postType, List<Long> personIds) {
        String code = postType == null ? "" : postType.split("_")[0];
        List<DynamicObject> matching = new ArrayList<>();
        for (DynamicObject relation : relations(personIds)) {
            if (ofPostType(relation, code)) {
                matching.add(relation);
            }
        }
        return relationMaps(matching);
    }

    /** The person's primary relation, or an empty map when there is none (callers read adminorg_id, position_id...). */
    public Map<String, Object> getPrimaryEmpposorgrel(Long personId) {
        for (DynamicObject relation : relations(Collections.singletonList(personId))) {
            if (ofPostType(relation, PRIMARY_POSTYPE)) {
                return relationMap(relation);
            }
        }
        return new java.util.HashMap<>();
    }

    /** The person's current record as a map, or an empty map. */
    public Map<String, Object> getPersonBaseInfo(long personId) {
        DynamicObject person = RemoteData.currentOf("hrpi_person", personId);
        return person == null ? new java.util.HashMap<>() : RemoteData.toMap(person);
    }

    /** The persons' current records as maps, in the order of the ids. */
    public List<Map<String, Object>> listPersonInfos(List<Long> personIds) {
        List<Map<String, Object>> persons = new ArrayList<>();
        for (Long personId : RemoteData.ids(personIds)) {
            DynamicObject person = RemoteData.currentOf("hrpi_person", personId);
            if (person != null) {
                persons.add(RemoteData.toMap(person));
            }
        }
        return persons;
    }

    /** A person's current rows of an attached set ("hrpi_percontact", "hrpi_emrgcontact"...). */
    public List<Map<String, Object>> listPersonAttachs(long personId, String attachEntity) {
        return listBatchPersonAttachs(Collections.singletonList(personId), null, attachEntity);
    }

    /** The persons' current rows of an attached set that also pass the filter (null: none). */
    public List<Map<String, Object>> listBatchPersonAttachs(List<Long> personIds, QFilter filter, String attachEntity) {
        return RemoteData.toMaps(attachRows(personIds, filter, attachEntity));
    }

    /** As listBatchPersonAttachs, each map holding only the selected fields (comma list; empty: all) plus id and person_id. */
    public List<Map<String, Object>> listBatchPropPersonAttachs(List<Long> personIds, String selectProps, QFilter filter,
                                                                String attachEntity) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (DynamicObject row : attachRows(personIds, filter, attachEntity)) {
            Map<String, Object> all = RemoteData.toMap(row);
            if (selectProps == null || selectProps.trim().isEmpty()) {
                maps.add(all);
                continue;
            }
            Map<String, Object> selected = new java.util.LinkedHashMap<>();
            selected.put("id", all.get("id"));
            selected.put("person_id", all.get("person_id"));
            for (String prop : selectProps.split(",")) {
                String name = prop.trim();
                if (!name.isEmpty()) {
                    selected.put(name, all.containsKey(name) ? all.get(name) : RemoteData.text(row, name));
                }
            }
            maps.add(selected);
        }
        return maps;
    }

    static List<DynamicObject> attachRows(List<Long> personIds, QFilter filter, String attachEntity) {
        if (attachEntity == null || !attachEntity.startsWith("hrpi_") || !Metadata.hasEntity(attachEntity)) {
            throw new KDBizException("hrpi: unknown person attached set " + attachEntity);
        }
        List<Long> ids = RemoteData.ids(personIds);
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }
        return RemoteData.currentRows(attachEntity, new QFilter("person", "in", ids), filter);
    }

    /** The current, not ended work relations of the persons. */
    static List<DynamicObject> relations(List<Long> personIds) {
        List<Long> ids = RemoteData.ids(personIds);
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }
        Date today = RemoteData.today();
        List<DynamicObject> relations = new ArrayList<>();
        for (DynamicObject relation : RemoteData.currentRows(EMPPOSORGREL, new QFilter("person", "in", ids))) {
            Date end = relation.getDate("enddate");
            if (!"2".equals(relation.getString("businessstatus")) && (end == null || !end.before(today))) {
                relations.add(relation);
            }
        }
        return relations;
    }

    /** A relation of the position type: its postype, or (when it has none) its isprimary flag for "1010". */
    static boolean ofPostType(DynamicObject relation, String code) {
        String postType = relation.getString("postype");
        if (postType != null && !postType.trim().isEmpty()) {
            return postType.trim().equals(code);
        }
        return PRIMARY_POSTYPE.equals(code) && relation.getBoolean("isprimary");
    }

    static List<Map<String, Object>> relationMaps(List<DynamicObject> relations) {
        List<Map<String, Object>> maps = new ArrayList<>(relations.size());
        for (DynamicObject relation : relations) {
            maps.add(relationMap(relation));
        }
        return maps;
    }

    static Map<String, Object> relationMap(DynamicObject relation) {
        Map<String, Object> map = RemoteData.toMap(relation);
        // a reference's name under its bare key (TeamMemDataProvider shows it), its id under "<field>_id"
        for (IDataEntityProperty property : relation.getDynamicObjectType().getProperties()) {
            if (property instanceof BasedataProp) {
                map.put(property.getName(), RemoteData.text(relation, property.getName() + ".name"));
            }
        }
        Object personId = map.get("person_id");
        map.put("person_id", personId == null ? null : String.valueOf(personId));
        return map;
    }
}

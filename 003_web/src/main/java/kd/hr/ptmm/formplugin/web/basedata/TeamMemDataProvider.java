/*
 * Wraps the default list data provider and adds four string fields to each fetched page: adminorg,
 * position, stdposition and job. It collects the person ids of the page, fetches their assignment
 * maps with one listEmpposorgrels call, indexes those maps by person_id and copies the four values
 * into the matching rows.
 */
package kd.hr.ptmm.formplugin.web.basedata;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;

/**
 * 成员插件数据拼装
 */
public class TeamMemDataProvider extends ListDataProvider {
    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection rows = super.getData(start, limit);
        // An empty page is returned before the row type is changed or the service is called.
        if (rows.isEmpty()) {
            return rows;
        }
        // adminorg  position  stdposition  job
        // 添加 4 个 字段
        DynamicSimpleProperty adminOrgProperty = new DynamicSimpleProperty("adminorg", String.class, null);
        DynamicSimpleProperty positionProperty = new DynamicSimpleProperty("position", String.class, null);
        DynamicSimpleProperty stdPositionProperty = new DynamicSimpleProperty("stdposition", String.class, null);
        DynamicSimpleProperty jobProperty = new DynamicSimpleProperty("job", String.class, null);
        // The properties are added to the row type shared by the collection, so row.set with these
        // keys works on every row of the page.
        rows.getDynamicObjectType().addProperty(adminOrgProperty);
        rows.getDynamicObjectType().addProperty(positionProperty);
        rows.getDynamicObjectType().addProperty(stdPositionProperty);
        rows.getDynamicObjectType().addProperty(jobProperty);
        List<Long> personIds = Lists.newArrayListWithExpectedSize(16);
        List<DynamicObject> rowList = Lists.newArrayListWithExpectedSize(16);
        // 收集 人员id
        Iterator<DynamicObject> iterator = rows.iterator();
        while (iterator.hasNext()) {
            DynamicObject row = iterator.next();
            personIds.add(row.getLong("person.id"));
            rowList.add(row);
        }
        // 人员id -> 任职信息，后面再赋值到 rows中
        Map<String, Map<String, Object>> personMaps = Maps.newHashMapWithExpectedSize(16);
        // One call covers the whole page. Maps are keyed by person_id cast to String, so when two
        // maps share a person the later one wins, and rows are looked up with the person id read
        // as a string.
        List<Map<String, Object>> empPosOrgRels = PTMMServiceFactory.hrpiService.listEmpposorgrels("1010_S", personIds);
        for (Map<String, Object> map : empPosOrgRels) {
            personMaps.put((String) map.get("person_id"), map);
        }
        for (DynamicObject row : rowList) {
            Map<String, Object> personInfo = personMaps.get(row.getString("person.id"));
            // Rows with no assignment map are skipped and keep null in the four added fields.
            if (CollectionUtils.isEmpty(personInfo)) {
                continue;
            }
            Object adminOrg = personInfo.get("adminorg");
            Object position = personInfo.get("position");
            Object stdPosition = personInfo.get("stdposition");
            Object job = personInfo.get("job");
            // 赋值
            row.set("adminorg", adminOrg);
            row.set("position", position);
            row.set("stdposition", stdPosition);
            row.set("job", job);
        }
        return rows;
    }

}

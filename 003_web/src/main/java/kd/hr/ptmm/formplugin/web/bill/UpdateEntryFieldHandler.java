/*
 * Template for filling one field in several entry grids from base records looked up in one batch.
 * handler() takes the subclass map (entry key → pair of row field and target field). From every
 * row it collects the ids of a base record linked to the row field, queries them once, then walks
 * each grid row and lets the subclass write the target field. Subclasses supply the map, the
 * query, the linking path segment and the setter.
 */
package kd.hr.ptmm.formplugin.web.bill;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.hr.hbp.common.util.HRObjectUtils;

import org.apache.commons.lang3.tuple.Pair;

// 更新分录字段值
public abstract class UpdateEntryFieldHandler {

    // 页面对象
    IFormView view;

    public UpdateEntryFieldHandler(IFormView view) {
        // The view supplies both the model data and the grid controls used below.
        this.view = view;
    }

    public IFormView getView(){
        return this.view;
    }

    /**
     * The order is required: ids are gathered first, then queried in one call, and the results are
     * used to update the rows.
     */
    public void handler() {
        Map<String, Pair<String, String>> entryFiledMap = getEntryFiledMap();
        Set<Long> baseIds = getEntryPropIds(entryFiledMap);

        // 数据库查询结果
        Map<Long, DynamicObject> baseIdMap = queryBaseDynamicsMapById(baseIds);

        // 更新分录字段值
        updateEntryFieldValueByQueryResult(entryFiledMap, baseIdMap);
    }

    // 从页面获取查询id集合
    private Set<Long> getEntryPropIds(Map<String, Pair<String, String>> entryFieldMap) {
        DynamicObject dataEntity = getView().getModel().getDataEntity(true);
        Set<Long> baseIds = new HashSet<>(16);
        entryFieldMap.forEach((entryKey, fieldKey) -> {
            DynamicObjectCollection dynamicObjects = dataEntity.getDynamicObjectCollection(entryKey);
            for (DynamicObject entryRow : dynamicObjects) {
                // The path is the left field, the subclass key and "id". For example,
                // "personbaseq" and "projectteam" give "personbaseq.projectteam.id". The set
                // removes repeated ids.
                long baseId = entryRow.getLong(fieldKey.getKey() + "." + getFieldKey() + ".id");
                baseIds.add(baseId);
            }
        });
        return baseIds;
    }

    private void updateEntryFieldValueByQueryResult(Map<String, Pair<String, String>> entryFiledMap, Map<Long, DynamicObject> baseIdMap) {

        entryFiledMap.forEach((entryKey, fieldKey) -> {
            EntryGrid entryGrid = getView().getControl(entryKey);
            // 获取分录行数
            int rowCount = (int) entryGrid.getEntryData().getData().get("rowcount");
            for (int i = 0; i < rowCount; i++) {
                // Reads the row field (the left of the pair) at row i. Rows where it is empty are
                // skipped.
                DynamicObject entryRow = (DynamicObject) getView().getModel().getValue(fieldKey.getLeft(), i);
                // Each row is wrapped in its own beginInit/endInit, and the empty branch also
                // calls endInit before continuing so that the pairs stay balanced.
                getView().getModel().beginInit();
                if (HRObjectUtils.isEmpty(entryRow)) {
                    getView().getModel().endInit();
                    continue;
                }
                // The right of the pair names the field the subclass writes.
                setEntryData(fieldKey.getRight(), baseIdMap, entryRow, i);
                getView().getModel().endInit();

            }
        });
    }

    // 各分录的标识及字段
    abstract Map<String, Pair<String, String>> getEntryFiledMap();

    // 查询
    abstract Map<Long, DynamicObject> queryBaseDynamicsMapById(Set<Long> baseIds);

    // 查询结果的key
    abstract String getFieldKey();

    // 设置分录值,针对特殊需求
    abstract void setEntryData(String fieldKey, Map<Long, DynamicObject> idMap, DynamicObject entryRow, int rowIndex);

}

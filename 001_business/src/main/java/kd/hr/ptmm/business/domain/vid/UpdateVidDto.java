/*
 * Carries one batch for a history vid update: the objects to update, the property names to change
 * grouped by VidPropType, related formId-to-mapping-entity pairs, and objects grouped by valid
 * date. The setters for the list and the first two maps return this so calls can be chained. All
 * three maps start out empty, while dynamicObjectList starts as null until it is set.
 */
package kd.hr.ptmm.business.domain.vid;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.common.enums.VidPropType;

public class UpdateVidDto {
    /**
     * 需要更新的集合
     */
    private List<DynamicObject> dynamicObjectList;

    /**
     * 该集合需要修改的值
     */
    private Map<VidPropType, List<String>> propMapping;

    /**
     * 关联关系，formId-mappingEntity
     */
    private Map<String, String> relatedPropMapping;

    /**
     * 日期对应的实体范围映射关系
     */
    private Map<LocalDate, List<DynamicObject>> objValidDateMapping = Maps.newHashMapWithExpectedSize(16);

    public UpdateVidDto() {
        this.relatedPropMapping = Maps.newHashMapWithExpectedSize(16);
        this.propMapping = Maps.newHashMapWithExpectedSize(16);
    }

    /**
     * Returns the map itself rather than a copy, so callers can fill it in place.
     */
    public Map<LocalDate, List<DynamicObject>> getObjValidDateMapping() {
        return objValidDateMapping;
    }

    /**
     * Unlike the other setters, this one returns nothing and cannot be chained.
     */
    public void setObjValidDateMapping(Map<LocalDate, List<DynamicObject>> objValidDateMapping) {
        this.objValidDateMapping = objValidDateMapping;
    }

    public List<DynamicObject> getDynamicObjectList() {
        return dynamicObjectList;
    }

    public UpdateVidDto setDynamicObjectList(List<DynamicObject> dynamicObjectList) {
        this.dynamicObjectList = dynamicObjectList;
        return this;
    }

    public Map<VidPropType, List<String>> getPropMapping() {
        return propMapping;
    }

    public UpdateVidDto setPropMapping(Map<VidPropType, List<String>> propMapping) {
        this.propMapping = propMapping;
        return this;
    }

    public Map<String, String> getRelatedPropMapping() {
        return relatedPropMapping;
    }

    public UpdateVidDto setRelatedPropMapping(Map<String, String> relatedPropMapping) {
        this.relatedPropMapping = relatedPropMapping;
        return this;
    }

    /**
     * Prints only the ids of the objects, skipping null entries, instead of whole DynamicObjects.
     * objValidDateMapping is left out entirely. A null list prints as null.
     */
    @Override
    public String toString() {
        return "UpdateVidDto{" +
                "dynamicObjectList=" + (dynamicObjectList == null ? null : dynamicObjectList.stream().filter(Objects::nonNull)
                .map(dy -> dy.getLong("id")).collect(Collectors.toList())) +
                ", propMapping=" + propMapping +
                ", relatedPropMapping=" + relatedPropMapping +
                '}';
    }
}

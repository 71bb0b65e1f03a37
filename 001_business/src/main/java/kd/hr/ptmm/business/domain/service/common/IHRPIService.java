/*
 * Declares person-information lookups: employees, position and organization relations, person
 * attachments, base info, and records by id or number, plus a batch save that takes a parameter
 * map. Most methods exchange generic maps, and a few return DynamicObject records.
 */
package kd.hr.ptmm.business.domain.service.common;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 人员信息(hrpi)服务
 */
public interface IHRPIService {

    /**
     * The overload that takes a filter and an attach entity name returns full maps, while the
     * single-argument overload returns only ids.
     */
    List<Map<String, Object>> listBatchEmployeeByPerson(List<Long> personIds, QFilter qFilter, String attachEntityName);

    /**
     * 查询已离职的人员
     *
     * @param personIds 人员id
     * @return 已离职人员id
     */
    List<Long> listBatchEmployeeByPerson(List<Long> personIds);

    List<Map<String, Object>> listEmpposorgrels(long personId);

    List<Map<String, Object>> listEmpposorgrels(String postType, List<Long> personIds);

    Map<Long, Map<String, Object>> listEmployeePositionOrgRelationsMapByPersonId(List<Long> personIds);

    Map<String, Object> saveBatch(Map<String, Object> paramMap);

    List<Map<String, Object>> listBatchPropPersonAttachs(List<Long> personIds, String selectProps, QFilter qFilter, String attachEntityName);

    Map<String, Object> getPersonBaseInfo(long personId);

    Map<String, Object> getPrimaryEmpposorgrel(Long personId);

    List<Map<String, Object>> listPersonInfos(List<Long> personIds);

    Map<String, Object> getEmpOrgrel(long depempId);

    DynamicObject[] listInfoById(List<Long> ids, String entityName);

    DynamicObject[] listPersonByNumber(Collection<String> numbers);

    Map<String, DynamicObject> personMapByNumber(Collection<String> numbers);

    DynamicObject[] listFieldsFilterInfo(String selectFields, QFilter custFilter, String entityName);

}

/*
 * Declares person-related lookups: primary archive, card fields, team member header data, and
 * person attachments for one person or for many with a filter. It also declares lists of contact,
 * emergency contact and basic information.
 */
package kd.hr.ptmm.business.domain.service.common;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 人员相关信息服务
 */
public interface PersonAboutService {

    /**
     * 获取人员主档案
     */
    DynamicObject invokeGetPrimaryFile(Object personId);

    List<Map<String, Object>> invokeCardFields(List<Long> erManFileIds);

    /**
     * 团队成员头部信息
     */
    Map<String, Object> getTeamMemberHeadParam(Long personId);

    /**
     * The single-person overload takes no filter, unlike the overload for a list of persons.
     */
    List<Map<String, Object>> invokePersonAttaches(Long personId, String attachEntityName);

    List<Map<String, Object>> invokePersonAttaches(List<Long> personIds, QFilter qFilter, String attachEntityName);

    /**
     * 联系方式
     */
    List<Map<String, Object>> getPersonContactInfo(List<Long> personIds);

    /**
     * 紧急联系人
     */
    List<Map<String, Object>> getPersonEmrgContactInfo(List<Long> personIds);

    /**
     * 基本信息
     */
    List<Map<String, Object>> getPersonBasicInfo(List<Long> personIds);

}

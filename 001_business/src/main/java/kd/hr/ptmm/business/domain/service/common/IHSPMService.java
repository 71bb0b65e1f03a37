/*
 * Declares archive lookups: card fields for archive ids, and archive records found by depemp ids.
 */
package kd.hr.ptmm.business.domain.service.common;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 人员档案(hspm)服务
 */
public interface IHSPMService {

    List<Map<String, Object>> getCardFields(List<Long> ermanFileId);

    DynamicObject[] getErmanFileByDepempId(List<Long> deptIds);

}

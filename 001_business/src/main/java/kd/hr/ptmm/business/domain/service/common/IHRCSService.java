/*
 * Declares a data rule match for a user, app, entity and permission item, returning one Boolean
 * per key.
 */
package kd.hr.ptmm.business.domain.service.common;

import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * 权限(hrcs)服务
 */
public interface IHRCSService {

    Map<Object, Boolean> matchDataRule(long userId, String appId, String entityNumber, String permItemId, QFilter[] qFilters, Map<String, Object> customParam);

}

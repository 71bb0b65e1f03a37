/*
 * Looks up adjust reasons by number, returned either as an array or as a map keyed by number.
 */
package kd.hr.ptmm.business.domain.service.common;

import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 调整原因服务
 */
public interface IAdjustReasonService {

    DynamicObject[] listReasonByNumber(Collection<String> numbers);

    Map<String, DynamicObject> adjustReasonMapByNumber(Collection<String> numbers);

}

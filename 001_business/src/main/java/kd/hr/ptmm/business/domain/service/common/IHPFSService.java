/*
 * Declares one cross-validation bill query that takes and returns generic parameter maps.
 */
package kd.hr.ptmm.business.domain.service.common;

import java.util.Map;

/**
 * 人事流程(hpfs)服务
 */
public interface IHPFSService {

    Map<String, Object> getCrossValidateBills(Map<String, Object> params);

}

/*
 * Wraps the team member bill delete validation so a pre-operation check for the predelete
 * operation on ptmm_teammemberbill runs first, then the inherited batch delete checks.
 */
package kd.hr.ptmm.business.domain.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.ptmm.business.domain.service.IPreOpValidateService;
import kd.hr.ptmm.business.domain.validator.DyObjValidateContext;

public class TeamMemBillValidateServiceImplProxy extends TeamMemBillValidateServiceImpl implements IPreOpValidateService {

    private static final Log log = LogFactory.getLog(TeamMemBillValidateServiceImplProxy.class);

    @Override
    public List<DyObjValidateContext> batchDeleteValidate(
            List<DynamicObject> bills, List<DyObjValidateContext> dyObjValidateContexts,
            String curAppId) {
        log.info("currAppId:{}", curAppId);
        // The same context list goes to both checks and is returned itself, so the superclass
        // call's return value is not used.
        preOpValidate(bills, dyObjValidateContexts, "predelete", "ptmm_teammemberbill", curAppId);

        super.batchDeleteValidate(bills, dyObjValidateContexts, curAppId);

        return dyObjValidateContexts;
    }
}

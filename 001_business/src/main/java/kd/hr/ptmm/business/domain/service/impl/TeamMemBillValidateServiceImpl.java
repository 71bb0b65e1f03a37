/*
 * Validates team member bills before a batch delete. For each validation context, ValidateProducer
 * builds a predicate on the adjuststatus field that passes only when the status equals the
 * WAITSUBMIT code, with a localized error message. The predicate is tested against that context.
 */
package kd.hr.ptmm.business.domain.service.impl;

import java.util.List;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.service.ITeamMemBillValidateService;
import kd.hr.ptmm.business.domain.validator.DyObjValidateContext;
import kd.hr.ptmm.business.domain.validator.ValidateProducer;
import kd.hr.ptmm.common.enums.AdjustStatusEnum;

public class TeamMemBillValidateServiceImpl implements ITeamMemBillValidateService {

    protected TeamMemBillValidateServiceImpl() {
    }

    @Override
    public List<DyObjValidateContext> batchDeleteValidate(List<DynamicObject> bills,
                                                          List<DyObjValidateContext> dyObjValidateContexts, String curAppId) {
        // 调整状态为待提交才能删除
        dyObjValidateContexts.forEach(dyObjValidateContext -> {
            // The message is loaded from resources by key and rebuilt for each context.
            String errorMsg = ResManager.loadKDString("调整状态必须是“待提交”才能删除。",
                    "TeamMemBillValidateServiceImpl_0",
                    "hr-ptmm-business", new Object[0]);
            Predicate<DyObjValidateContext> predicate = ValidateProducer.produce("adjuststatus", errorMsg, (dynamicObjValidateContext) -> {
                DynamicObject dynamicObject = dynamicObjValidateContext.getDynamicObject();
                String adjustStatus = dynamicObject.getString("adjuststatus");
                return HRStringUtils.equals(adjustStatus, AdjustStatusEnum.WAITSUBMIT.getCode());
            });
            predicate.test(dyObjValidateContext);
        });
        // Returns the same list instance it was given.
        return dyObjValidateContexts;
    }
}

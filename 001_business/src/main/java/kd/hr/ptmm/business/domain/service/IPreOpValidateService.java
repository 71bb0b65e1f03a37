/*
 * Runs a platform operation on a batch of bills as a pre-check and copies any per-record messages
 * back into their validation contexts. preOpValidate executes the named operation with the current
 * app id set as an option variable. It then maps each reported primary key to its message and
 * writes that message into the matching context. It returns true only when the operation reported
 * no errors or validation info.
 */
package kd.hr.ptmm.business.domain.service;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.ptmm.business.domain.validator.DyObjValidateContext;
import kd.hr.ptmm.business.domain.validator.ValidateContext;

public interface IPreOpValidateService {

    /**
     * 表单单据校验
     */
    default boolean preOpValidate(List<DynamicObject> bills, List<DyObjValidateContext> dyObjValidateContexts, String operationKey, String entityNumber, String currAppId){
        // Each bill's id must be a Long; any other type fails this cast.
        List<Long> ids = bills.stream().map(temp -> (Long) temp.get("id")).collect(Collectors.toList());
        OperateOption option=OperateOption.create();
        option.setVariableValue("currbizappid",currAppId);
        OperationResult opResult = OperationServiceHelper.executeOperate(operationKey, entityNumber, ids.toArray(), option);
        List<IOperateInfo> allErrorOrValidateInfo = opResult.getAllErrorOrValidateInfo();
        if(!CollectionUtils.isEmpty(allErrorOrValidateInfo)){
            // Keyed by the primary key as a string; if one record has several messages, the last
            // one put replaces the earlier ones.
            Map<String, String> failId2ErrorMsg = Maps.newHashMapWithExpectedSize(bills.size());
            allErrorOrValidateInfo.stream().forEach(iOperateInfo -> {
                failId2ErrorMsg.put(iOperateInfo.getPkValue().toString(), iOperateInfo.getMessage());
            });
            dyObjValidateContexts.forEach(dyObjValidateContext -> {
                if(failId2ErrorMsg.containsKey(dyObjValidateContext.getDynamicObject().getString("id"))){
                    ValidateContext validatorContext = dyObjValidateContext.getValidatorContext();
                    Map<String, String> validateResult = validatorContext.getValidateResult();
                    // Stored under the key "id", replacing any earlier "id" entry in that
                    // context's result map.
                    validateResult.put("id", failId2ErrorMsg.get(dyObjValidateContext.getDynamicObject().getString("id")));
                }

            });
            // False is returned as soon as any message exists, even when no context matches the
            // reported ids.
            return false;
        }
        return true;
    }
}

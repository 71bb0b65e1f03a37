/*
 * Shared helpers for plugins that confirm batch operations on adjustment bills. They sort records
 * into success and failure and collect one error message per failed bill ID. buildValidateResult
 * sorts validation contexts before the operation runs, and handleFailedOpMsg adds the operation's
 * own errors afterwards. Both write into lists and a map that the caller owns, keyed by the bill
 * ID as a string.
 */
package kd.hr.ptmm.formplugin.web.template;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.ptmm.business.domain.validator.DyObjValidateContext;

/**
 * hr-ptmm子系统-团队调整common
 *
 */
public interface MulConfirmPluginCommon {
    /**
     * Interface fields are implicitly static and final, so every implementing plugin logs under
     * this one logger.
     */
    Log log = LogFactory.getLog(MulConfirmPluginCommon.class);

    /**
     * 处理失败信息
     *
     * @param failId2ErrorMsg 失败的ID做KEY，失败信息做VALUE
     * @param opResult        操作结果
     */
    default void handleFailedOpMsg(Map<String, String> failId2ErrorMsg, OperationResult opResult) {
        List<IOperateInfo> allErrorOrValidateInfo = opResult.getAllErrorOrValidateInfo();
        allErrorOrValidateInfo.stream().forEach(iOperateInfo -> {
            String msg = iOperateInfo.getMessage();
            log.info("MulConfirmPluginCommon msg: {} iOperateInfo.getPkValue(): {} iOperateInfo.getMessage(): {}",
                    msg, iOperateInfo.getPkValue(), iOperateInfo.getMessage());
            // Keys are String.valueOf the primary key, which matches the string "id" keys written
            // by buildValidateResult; a later message for the same key replaces the earlier one.
            failId2ErrorMsg.put(String.valueOf(iOperateInfo.getPkValue()), msg);
        });
    }

    /**
     * 构建校验返回结果
     *
     * @param firSuccessList     成功的调整单
     * @param firSuccessIds      成功的调整单ID
     * @param failList           失败的调整单
     * @param failId2ErrorMsg    失败的信息
     * @param dyObjValidateContexts  校验返回结果
     */
    default void buildValidateResult(List<DynamicObject> firSuccessList, List<Long> firSuccessIds, List<DynamicObject> failList,
                                     Map<String, String> failId2ErrorMsg,
                                     List<DyObjValidateContext> dyObjValidateContexts) {
        for (DyObjValidateContext dyObjValidateContext : dyObjValidateContexts) {
            // Any validation result at all marks the bill as failed, and the combined result
            // string becomes its message. Bills with no results go to both success lists in the
            // same order, so the object list and the ID list stay aligned.
            if(dyObjValidateContext.getValidatorContext().getValidateResult().size() > 0) {
                String errorMsg = dyObjValidateContext.getValidatorContext().getValidateResultStr();
                failId2ErrorMsg.put(dyObjValidateContext.getDynamicObject().getString("id"), errorMsg);
                failList.add(dyObjValidateContext.getDynamicObject());
            } else {
                firSuccessList.add(dyObjValidateContext.getDynamicObject());
                firSuccessIds.add(dyObjValidateContext.getDynamicObject().getLong("id"));
            }
        }
    }
}

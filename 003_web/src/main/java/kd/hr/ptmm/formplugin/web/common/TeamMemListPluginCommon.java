/*
 * Gives list plugins a shared default method that shows the first error or validation message from
 * an operation result and reports whether it did so.
 */
package kd.hr.ptmm.formplugin.web.common;

import java.util.List;

import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 团队成员列表界面公共部分
 */
public interface TeamMemListPluginCommon {

    /**
     * 处理操作结果
     *
     * @param view
     * @param operationResult 操作结果
     * @return true:已处理;false:未处理
     */
    default boolean handleOpResult(final IFormView view, final OperationResult operationResult) {
        final List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
        // A null or empty info list means nothing to show, so the caller is told the result was
        // not handled.
        if (CollectionUtils.isEmpty(allErrorOrValidateInfo)) {
            return false;
        }
        // Only the first message is shown; any further errors are dropped from the notification.
        final String message = allErrorOrValidateInfo.get(0).getMessage();
        if (HRStringUtils.isNotEmpty(message)) {
            view.showErrorNotification(message);
            return true;
        }
        return false;
    }
}

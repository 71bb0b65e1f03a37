/*
 * Helpers for operations: one asks the user to confirm through the platform's interaction
 * exception, and the other checks the current user's permission for an operation and throws a
 * business exception when it is missing. showConfirmMessage works in passes. When the option holds
 * no answer for opKey, it throws to raise the warning prompt. When the option holds an answer, it
 * returns whether that answer is "Yes".
 */
package kd.hr.ptmm.common.util;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.interaction.InteractionConfirmResult;
import kd.bos.entity.operate.interaction.InteractionContext;
import kd.bos.entity.operate.interaction.KDInteractionException;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class OpConfirmHelper {
    /**
     * 操作确认提示
     */
    public static boolean showConfirmMessage(OperateOption option, String opKey, String message) {

        String confirmResultString = option.getVariableValue("interactionconfirmresult", "");
        InteractionConfirmResult intConfirmResult = InteractionConfirmResult.fromJsonString(confirmResultString);
        // Any stored answer other than "Yes", including a null entry, gives false.
        if (intConfirmResult.getResults().containsKey(opKey)) {
            String result = (String) intConfirmResult.getResults().get(opKey);
            return "Yes".equals(result);
        }
        InteractionContext interactionContext = new InteractionContext();
        OperateErrorInfo errorInfo = new OperateErrorInfo();
        errorInfo.setMessage(message);
        errorInfo.setLevel(ErrorLevel.Warning);
        interactionContext.addOperateInfo(errorInfo);
        // 抛异常，走交互式
        throw new KDInteractionException(opKey, interactionContext);
    }

    public static void checkPermissionAndThrowKDBizException(String entityName, String operationKey, String appId) {
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityName);

        // 获取方案里面的操作
        Map<String, Object> operateMeta = EntityMetadataCache.getDataEntityOperate(entityName, operationKey);

        long userId = RequestContext.get().getCurrUserId();
        // 操作名字
        String operateName = ((Map<String, String>) operateMeta.get("name")).get(RequestContext.get().getLang().name());
        // 权限id
        String permItemId = (String) operateMeta.get("permission");
        // 校验权限
        boolean hasPermission = PermissionServiceHelper.checkPermission(userId, appId, entityName, permItemId);
        if (!hasPermission) {
            throw new KDBizException(
                    String.format(ResManager.loadKDString("无“%1$s”的“%2$s”权限，请联系管理员。", "OpConfirmHelper_0", "hr-ptmm-common", new Object[0]),
                            dataEntityType.getDisplayName().getLocaleValue(), operateName));
        }
    }
}

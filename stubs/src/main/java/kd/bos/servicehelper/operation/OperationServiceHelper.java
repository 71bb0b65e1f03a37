/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.servicehelper.operation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.standin.DataStore;
import kd.bos.standin.Metadata;

/**
 * Runs an operation of an entity as its metadata declares it ({"type": save|submit|audit|delete|donothing,
 * "permission": item, "plugins": [...]}): permission check, the plug-ins' before event (which may cancel),
 * then in a transaction the plug-ins' begin event and the operation's own write.
 */
public class OperationServiceHelper {
    private static final AtomicInteger BILL_SEQ = new AtomicInteger();

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        List<DynamicObject> records = new ArrayList<>();
        for (Object pk : pks) {
            DynamicObject record = DataStore.load(entityNumber, pk);
            if (record != null) {
                records.add(record);
            }
        }
        return executeOperate(operationKey, entityNumber, records.toArray(new DynamicObject[0]), option);
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] records, OperateOption option) {
        MainEntityType type = Metadata.entity(entityNumber);
        Map<String, Object> operation = type.getOperations().get(operationKey);
        OperationResult result = new OperationResult();
        if (operation == null) {
            result.setSuccess(false);
            result.setMessage("operation " + operationKey + " is not defined for " + entityNumber);
            return result;
        }
        Object permission = operation.get("permission");
        if (permission != null && !PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(),
                type.getAppId(), entityNumber, permission.toString())) {
            String message = "无“" + type.getDisplayName().getLocaleValue() + "”的“" + operation.getOrDefault("name", operationKey) + "”权限，请联系管理员。";
            for (DynamicObject record : records) {
                result.addErrorInfo(new OperateErrorInfo(record.getPkValue(), message, ErrorLevel.Error));
            }
            result.setMessage(message);
            return result;
        }
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        Object classes = operation.get("plugins");
        if (classes instanceof List) {
            for (Object className : (List<?>) classes) {
                AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) newInstance(className.toString());
                plugin.initialize(option, result);
                plugins.add(plugin);
            }
        }
        BeforeOperationArgs before = new BeforeOperationArgs(operationKey, records);
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.beforeExecuteOperationTransaction(before);
        }
        if (before.isCancel()) {
            result.setSuccess(false);
            result.setMessage(before.getCancelMessage());
            return result;
        }
        // the bill number is given before the transaction, so the plug-ins' begin events see it
        for (DynamicObject record : records) {
            if (record.containsProperty("billno") && record.getString("billno").trim().isEmpty()) {
                record.set("billno", "BILL" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                        + String.format("%04d", BILL_SEQ.incrementAndGet()));
            }
        }
        try (TXHandle tx = TX.required(operationKey)) {
            try {
                // Only the before and begin plug-in events run in this stub; the platform also
                // calls endOperationTransaction and afterExecuteOperationTransaction and runs the
                // operation's validators, none of which happen here.
                for (AbstractOperationServicePlugIn plugin : plugins) {
                    plugin.beginOperationTransaction(new BeginOperationTransactionArgs(operationKey, records));
                }
                perform(String.valueOf(operation.getOrDefault("type", operationKey)), entityNumber, records);
            } catch (KDException e) {
                tx.markRollback();
                for (DynamicObject record : records) {
                    result.addErrorInfo(new OperateErrorInfo(record.getPkValue(), e.getMessage(), ErrorLevel.Error));
                }
                result.setMessage(e.getMessage());
                return result;
            }
        }
        for (DynamicObject record : records) {
            result.getSuccessPkIds().add(record.getPkValue());
        }
        return result;
    }

    private static void perform(String type, String entityNumber, DynamicObject[] records) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject record : records) {
            ids.add(record.getPkValue());
            String status = "submit".equals(type) ? "B" : "audit".equals(type) ? "C" : "save".equals(type) ? "A" : null;
            if (status != null && record.containsProperty("billstatus")
                    && ("submit".equals(type) || "audit".equals(type) || record.getString("billstatus").trim().isEmpty())) {
                record.set("billstatus", status);
            }
        }
        switch (type) {
            case "save":
            case "submit":
            case "audit":
                DataStore.save(records);
                break;
            case "delete":
                DataStore.delete(entityNumber, ids);
                break;
            default:
                break;
        }
    }

    private static Object newInstance(String className) {
        try {
            return TypesContainer.getOrRegister(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create operation plug-in " + className, e);
        }
    }
}

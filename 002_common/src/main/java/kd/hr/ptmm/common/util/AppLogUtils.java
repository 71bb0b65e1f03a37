/*
 * Writes application operation log entries: record builds an entry tagged with the business object
 * and its app id, adds the operation name and description, then submits it to the log service.
 */
package kd.hr.ptmm.common.util;

import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;

public class AppLogUtils {

    private AppLogUtils(){}

    /**
     * Looked up once when the class loads and shared by every call.
     */
    private static ILogService service = ServiceFactory.getService(ILogService.class);

    public static void record(String entityName, String opName, String opDesc){
        AppLogInfo appLogInfo = buildAppLog(entityName);
        appLogInfo.setOpName(opName);
        appLogInfo.setOpDescription(opDesc);
        service.addLog(appLogInfo);
    }

    private static AppLogInfo buildAppLog(String bizObjID) {
        AppLogInfo appLogInfo = new AppLogInfo();
        appLogInfo.setBizAppID(BizAppServiceHelp.getAppIdByFormNum(bizObjID));
        appLogInfo.setBizObjID(bizObjID);
        return appLogInfo;
    }
}

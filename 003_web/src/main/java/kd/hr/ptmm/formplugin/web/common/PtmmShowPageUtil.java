/*
 * Builds form-show parameters and opens Kingdee pages: embedded in a container, as modal dialogs,
 * or as the shared ptmm_listresult result page. The bulk-adjust confirm path counts total, failed
 * and passing records and builds export headers and rows through PtmmExcelUtils. It then hands all
 * values to the modal helper as custom parameters. The delete-result path builds a header list and
 * one row per bill, success rows first and then failures. Each row's keys match the header keys.
 * It opens the result page with a close callback so the calling bill plugin hears when it closes.
 */
package kd.hr.ptmm.formplugin.web.common;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.ptmm.business.domain.validator.DyObjValidateContext;
import kd.hr.ptmm.business.util.PtmmExcelUtils;
import kd.hr.ptmm.common.enums.AdjustStatusEnum;

public class PtmmShowPageUtil {



    /**
     * 打开页面-应嵌入主页面
     *
     * @param view
     * @param formId
     * @param customs
     */
    public static void showPageInContainer(IFormView view, String formId, String targetKey, Map<String, Object> customs) {
        // A fresh parameter is used here, so no caption or callback is carried over; callers that
        // need those should build their own parameter and use the overload below.
        FormShowParameter showParameter = new FormShowParameter();
        showPageInContainer(view, showParameter, formId, targetKey, customs);
    }

    public static void showPageInContainer(IFormView view, FormShowParameter showParameter, String formId, String targetKey, Map<String, Object> customs) {
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(targetKey);
        // Custom params are only set when the map has content; an empty or null map leaves the
        // parameter's existing custom params untouched.
        if (!HRObjectUtils.isEmpty(customs)) {
            showParameter.setCustomParams(customs);
        }
        view.showForm(showParameter);
    }


    /**
     * 一键调整统一的第二次确认
     *
     * @param dyObjValidateContexts 所有数据
     * @param errors                检核失败数据
     * @param ids                   操作结果的id
     * @param confirmPageId         确认操作表单
     * @param billTypeName          单据名称
     * @param keyWord               关键字
     * @param view
     */
    public static void showMulConfirmPage(List<DyObjValidateContext> dyObjValidateContexts, List<DyObjValidateContext> errors, Object[] ids, String confirmPageId, String billTypeName, String keyWord, IFormView view) {
        // Keys written here are read by the confirm form named by confirmPageId, so renaming any
        // of them breaks that page.
        Map<String, Object> params = new HashMap<>(8);
        //总数
        params.put("sumlabel", dyObjValidateContexts.size());
        //错误数
        params.put("incongruentlabel", errors.size());
        //符合数
        params.put("coincidentlabel", dyObjValidateContexts.size() - errors.size());
        //确认页面的导出excel名称（单据名称+关键字+确认数据_日期）
        params.put("filename", String.format(ResManager.loadKDString("%1$s%2$s确认数据_%3$s", "PtmmShowPageUtil_0", "hr-ptmm-formplugin", new Object[0]), billTypeName, keyWord, LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        params.put("headDataList", PtmmExcelUtils.initMemAdjustConfirmExcelHead(keyWord));
        params.put("exportDataList", PtmmExcelUtils.initMemAdjustConfirmExportData(dyObjValidateContexts));
        params.put("ids", ids);
        // The keyword comes before the bill name here, the reverse of the confirm file name above.
        String secondConfirmExportName = String.format(ResManager.loadKDString("批量%1$s%2$s处理结果_%3$s", "PtmmShowPageUtil_1",
                "hr-ptmm-formplugin", new Object[0]), keyWord, billTypeName, LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        params.put("secondconfirm_exporttitle", secondConfirmExportName);
        // No "caption" key is put in params, so the modal opens without a custom caption.
        PtmmShowPageUtil.showFormViewOfModal(view, confirmPageId, params);
    }

    /**
     * 打开一个模态框页面
     *
     * @param view
     * @param formId
     * @param params
     */
    public static void showFormViewOfModal(IFormView view, String formId, Map<String, Object> params) {
        FormShowParameter showParameter = new FormShowParameter();
        // The caption is taken from the same map that becomes the custom params, so it is also
        // passed through to the opened form; a non-String value fails the cast.
        Object caption = params.get("caption");
        if (!Objects.isNull(caption)) {
            showParameter.setCaption((String) caption);
        }
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParams(params);
        view.showForm(showParameter);
    }


    /**
     * 展示项目调配单第二次确认结果页
     *
     * @param plugin
     * @param operationResult
     * @param successNum
     * @param failNum
     */
    public static void showAdjustBillSecondConfirmForDelete(AbstractBillPlugIn plugin, Map<String, List<DynamicObject>> operationResult,
                                                            int successNum, int failNum, String secondConfirmExportName, String billFormId,
                                                            Map<String, String> failId2ErrorMsg) {
        // The headers and the rows built below share the keys billno, adjuststatus, projectteam,
        // adjustnum, isSuccess and reason; a column only fills when both sides use the same key.
        List<HRExportHeadObject> headDataList = getAdjustBillHeadDataList(billFormId);
        // The fixed message is the fallback reason for any failed bill whose id has no entry in
        // failId2ErrorMsg.
        List<Map<String, Object>> exportDataList = getAdjustBillTemplateExportDataList(operationResult,
                ResManager.loadKDString("该人员还有未检测通过的信息", "PtmmShowPageUtil_2", "hr-ptmm-formplugin", new Object[0]),
                failId2ErrorMsg);
        // The work-number slot is left empty; the two counts are passed as strings next to their
        // fixed result labels.
        FormShowParameter formShowParameter = getResultPage(
                "",
                String.valueOf(successNum),
                ResManager.loadKDString("操作成功", "PtmmShowPageUtil_3", "hr-ptmm-formplugin", new Object[0]),
                String.valueOf(failNum),
                ResManager.loadKDString("操作失败", "PtmmShowPageUtil_4", "hr-ptmm-formplugin", new Object[0]),
                secondConfirmExportName, exportDataList, headDataList);
        // The action id matches the result form id, so the plugin's close handler can recognise
        // this page by that key.
        formShowParameter.setCloseCallBack(new CloseCallBack(plugin, "ptmm_listresult"));
        formShowParameter.setCaption(ResManager.loadKDString("操作结果", "PtmmShowPageUtil_5", "hr-ptmm-formplugin", new Object[0]));
        plugin.getView().showForm(formShowParameter);
    }


    public static List<HRExportHeadObject> getAdjustBillHeadDataList(String billFormId) {
        List<HRExportHeadObject> headdatalist = new ArrayList<>();
        headdatalist.add(new HRExportHeadObject("billno", ResManager.loadKDString("单据编号", "PtmmShowPageUtil_6", "hr-ptmm-formplugin", new Object[0])));
        headdatalist.add(new HRExportHeadObject("adjuststatus", ResManager.loadKDString("调整状态", "PtmmShowPageUtil_7", "hr-ptmm-formplugin", new Object[0])));
        headdatalist.add(new HRExportHeadObject("projectteam", ResManager.loadKDString("项目团队", "PtmmShowPageUtil_8", "hr-ptmm-formplugin", new Object[0])));
        headdatalist.add(new HRExportHeadObject("adjustnum", ResManager.loadKDString("调整人数", "PtmmShowPageUtil_9", "hr-ptmm-formplugin", new Object[0])));
        headdatalist.add(new HRExportHeadObject("isSuccess", ResManager.loadKDString("操作结果", "PtmmShowPageUtil_11", "hr-ptmm-formplugin", new Object[0])));
        headdatalist.add(new HRExportHeadObject("reason", ResManager.loadKDString("不可删除原因", "PtmmShowPageUtil_12", "hr-ptmm-formplugin", new Object[0])));
        return headdatalist;
    }


    public static List<Map<String, Object>> getAdjustBillTemplateExportDataList(Map<String, List<DynamicObject>> source,
                                                                                String defalutFailReason, Map<String, String> failId2ErrorMsg) {
        List<Map<String, Object>> exportdatalist = new ArrayList<>();
        // A missing "success" or "fail" entry yields null, which the row builder treats as an
        // empty list, so that group adds no rows.
        List<DynamicObject> success = source.get("success");
        List<DynamicObject> fail = source.get("fail");
        // Success rows get an empty reason and no id map, so no lookup is done for them; they are
        // added before the failed rows.
        buildAdjustBillExceportInfo(success, exportdatalist, ResManager.loadKDString("操作成功", "PtmmShowPageUtil_3", "hr-ptmm-formplugin", new Object[0]), "", null);
        buildAdjustBillExceportInfo(fail, exportdatalist, ResManager.loadKDString("操作失败", "PtmmShowPageUtil_4", "hr-ptmm-formplugin", new Object[0]), defalutFailReason, failId2ErrorMsg);
        return exportdatalist;
    }


    /**
     * 创建一个结果页面
     *
     * @param workNumber
     * @return
     */
    public static FormShowParameter getResultPage(String workNumber, String successPerson, String successOperation, String failPerson, String failOperation, String excelName,
                                                  List<Map<String, Object>> exportDataList, List<HRExportHeadObject> headDataList) {
        // Target key and modal type are both set; the custom-param keys below must match what the
        // ptmm_listresult form reads.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle()
                .setShowType(ShowType.Modal);
        formShowParameter.getOpenStyle()
                .setTargetKey("_submaintab_");
        formShowParameter.setFormId("ptmm_listresult");
        formShowParameter.setCustomParam("successperson", successPerson);
        formShowParameter.setCustomParam("successoperation", successOperation);
        formShowParameter.setCustomParam("worknumber", workNumber);
        formShowParameter.setCustomParam("failperson", failPerson);
        formShowParameter.setCustomParam("failoperation", failOperation);
        formShowParameter.setCustomParam("excelname", excelName);
        formShowParameter.setCustomParam("exportdatalist", exportDataList);
        formShowParameter.setCustomParam("headdatalist", headDataList);
        return formShowParameter;
    }


    private static void buildAdjustBillExceportInfo(List<DynamicObject> source, List<Map<String, Object>> exportdatalist,
                                                    String isSuccess, String defalutFailReason, Map<String, String> failId2ErrorMsg) {
        // A null list becomes empty, so the loop body, including the source.size() capacity hint,
        // only runs when source is non-null.
        List<DynamicObject> temp = Optional.ofNullable(source).orElseGet(() -> new ArrayList<>());
        for (DynamicObject bill : temp) {
            Map<String, Object> map = new HashMap<>(source.size());
            map.put("billno", bill.getString("billno"));
            // The stored status code is turned into its display name through AdjustStatusEnum.
            map.put("adjuststatus", AdjustStatusEnum.getName(bill.getString("adjuststatus")));
            map.put("projectteam", bill.getDynamicObject("projectteam").getLocaleString("name").toString());
            // The shown head count adds all five count fields, e.g. 2 + 1 + 0 + 3 + 1 gives 7.
            int num = bill.getInt("adjustnum") + bill.getInt("adjustnumadd") + bill.getInt("adjustnumadj")
                    + bill.getInt("adjustnumend") + bill.getInt("adjustnumquit");
            map.put("adjustnum", num);
            map.put("isSuccess", isSuccess);
            String reason = defalutFailReason;
            // With a null or empty map every row keeps the default reason; otherwise the bill's id
            // is looked up and the default is used when it is absent.
            if (null != failId2ErrorMsg && failId2ErrorMsg.size() > 0) {
                reason = failId2ErrorMsg.getOrDefault(bill.getString("id"), defalutFailReason);
            }
            map.put("reason", reason);
            exportdatalist.add(map);
        }
    }
}

/*
 * Intercepts two operations on a bill form: one opens the multi-entity import start form and the
 * other opens the template download form, and both cancel the default handling. The import form
 * opens modally. It receives this page's id, the batch import plugin class name, a template bill
 * form id chosen from the bill's opensource field, and two hidden radio fields. When that form
 * closes under action "ptmm_entrymemberjoin", closedCallBack refreshes the entries and tabs, but
 * only if the page cache holds the import success flag.
 */
package kd.hr.ptmm.formplugin.web.bill.impt;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import kd.bos.bill.IBillView;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.multimpt.MultiEntityImportDataPlugin;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.enums.AdjustBillOpenSource;
import kd.hr.ptmm.formplugin.web.common.ProjectTeamFormCommon;

public class ProjectMemberImportPlugin extends MultiEntityImportDataPlugin implements ProjectTeamBillConstants {

    private static final Log log = LogFactory.getLog(ProjectMemberImportPlugin.class);

    public static final String DONOTHING_IMPORT = "donothing_import";
    public static final String DOWNLOAD_TEMPLATE = "download_template";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // The two keys differ, so at most one branch runs per operation.
        if (HRStringUtils.equals(operateKey, DONOTHING_IMPORT)) {
            // Forwards the entryWritePluginPath parameter from this form's own show parameter
            // unchanged.
            Object entryWritePluginPath = getView().getFormShowParameter().getCustomParam("entryWritePluginPath");
            Map<String, Object> customParams = new HashMap<>(8);
            // Lets the import side look this view up by pageId (see
            // ProjectMemberBatchImport.getBillView).
            customParams.put("pageId", getView().getPageId());
            customParams.put("entryWritePluginPath", entryWritePluginPath);
            FormShowParameter showParameter = createShowParameter(customParams);
            this.getView().showForm(showParameter);
            // Cancelling stops the platform from running its own handling of the operation.
            args.setCancel(true);
        }
        if (DOWNLOAD_TEMPLATE.equals(operateKey)) {
            openDownloadTemplatePage();
            args.setCancel(true);
        }
    }

    private FormShowParameter createShowParameter(Map<String, Object> customParams) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hrcs_multientityimptstart");
        String billFormId = null;
        String listName = null;
        String entityId = null;
        IFormView view = getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();

        // ListName is set only for bill views: a non-blank caption is used first, then the form
        // config caption, else an empty string.
        if (view instanceof IBillView) {
            billFormId = view.getEntityId();
            String caption = formShowParameter.getCaption();
            if (StringUtils.isNotBlank(caption)) {
                listName = caption;
            } else {
                listName = formShowParameter.getFormConfig() != null ? formShowParameter.getFormConfig().getCaption().toString() : "";
            }
        }

        showParameter.setCustomParam("customParams", customParams);
        // Passes the class name from getImportOpPlugin as oppluginPath.
        showParameter.setCustomParam("oppluginPath", getImportOpPlugin());
        showParameter.setCustomParam("ServiceAppId", formShowParameter.getServiceAppId());
        showParameter.setCustomParam("CheckRightAppId", formShowParameter.getCheckRightAppId());
        showParameter.setCustomParam("BillFormId", getCustomTemplateBillFormId());
        showParameter.setCustomParam("ListName", listName);
        showParameter.setCustomParam("entityid", Optional.ofNullable(this.getCustomEntityId()).orElse(entityId));
        this.setVisibleFormShowParameter(showParameter);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);

        // closedCallBack matches this action id.
        CloseCallBack closeCallBack = new CloseCallBack(this, "ptmm_entrymemberjoin");
        showParameter.setCloseCallBack(closeCallBack);
        return showParameter;
    }

    private void openDownloadTemplatePage() {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("hrcs_dlmultientitytmpl");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("BillFormId", getCustomTemplateBillFormId());
        showParameter.setCustomParam("TemplateType", "IMPT");
        getView().showForm(showParameter);
    }


    /**
     * Sets both radio custom params to FALSE on the show parameter.
     */
    private void setVisibleFormShowParameter(FormShowParameter parameter) {
        Map<String, Boolean> buttonVisible = new HashMap<>(4);
        buttonVisible.put("radiofield1", Boolean.FALSE);
        buttonVisible.put("radiofield2", Boolean.FALSE);

        for (Map.Entry<String, Boolean> entry : buttonVisible.entrySet()) {
            parameter.setCustomParam(entry.getKey(), entry.getValue());
        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedcallbackevent) {
        // The parent's callback handling runs first.
        super.closedCallBack(closedcallbackevent);
        String actionId = closedcallbackevent.getActionId();
        if ("ptmm_entrymemberjoin".equals(actionId)) {
            // 成员加入
            String importSucFlag = this.getPageCache().get("import_data_success");
            if (HRStringUtils.isNotEmpty(importSucFlag)) {
                // The flag is cleared so that a later close without a new import does not refresh
                // again.
                this.getPageCache().put("import_data_success", null);
                // Refreshes every entry key in TAB_ENTRY_MAP, then recomputes tab visibility and
                // tab counts.
                ProjectTeamFormCommon.TAB_ENTRY_MAP.forEach((entryKey, tabKey) -> getView().updateView(entryKey));
                ProjectTeamFormCommon.getInstance().visibleTab(getView());
                ProjectTeamFormCommon.getInstance().updateTabCount(getView());
            }
        }
    }

    private String getCustomTemplateBillFormId() {
        // Bills opened from project team maintenance use the in-project join template; every other
        // opensource value uses the plain join template.
        String openSource = this.getModel().getDataEntity().getString("opensource");
        if (HRStringUtils.equals(openSource, AdjustBillOpenSource.FROM_PROJECT_TEAM_MAINTAIN.getCode())) {
            return "ptmm_entrymemberjoininpjt";
        } else {
            return "ptmm_entrymemberjoin";
        }
    }

    public String getCustomEntityId() {
        return "ptmm_entrymemberjoin";
    }

    public String getImportOpPlugin() {
        return "kd.hr.ptmm.formplugin.web.bill.impt.ProjectMemberBatchImport";
    }

}

/*
 * Dialog plugin that shows the result of validating a project member bill and lets the user either
 * stop or go on with the submit. Error and warning rows arrive as the custom parameters
 * valid_error and valid_warn on the show parameter. Each tab embeds the page
 * ptmm_teammadjustvalidmsg in its own container, passing those rows, a caption, an export header
 * and a dated file name. Tabs load lazily, and page-cache entries keyed by tab key record which
 * tabs are built. The OK button either closes the dialog when errors exist, or re-runs submit on
 * the parent view and then reports success or rebuilds the tabs from the new results.
 */
package kd.hr.ptmm.formplugin.web.bill;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.constants.TeamAdjustValidateConstants;
import kd.hr.ptmm.formplugin.web.common.ProjectTeamFormCommon;
import kd.hr.ptmm.formplugin.web.common.PtmmShowPageUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;

public class ProjectMemberValidateDynamic extends HRDynamicFormBasePlugin
        implements ProjectTeamBillConstants, TabSelectListener, TeamAdjustValidateConstants {
    public static final Log log = LogFactory.getLog(ProjectMemberValidateDynamic.class);

    /**
     * BTNOK and TABAP are the control keys of the OK button and of the tab container whose
     * selection drives lazy tab loading.
     */
    public static final String BTNOK = "btnok";
    public static final String TABAP = "tabap";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);        
        // The dialog caption is set before the form opens, from a localized resource string.
        e.getFormShowParameter()
                .setCaption(ResManager.loadKDString("校验提醒", "ProjectMemberValidateDynamic_0",
                        "hr-ptmm-formplugin", new Object[0]));
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Tab tabs = this.getView().getControl(TABAP);
        tabs.addTabSelectListener(this);
        // Only the OK button gets a click listener, so click handles no other key.
        addClickListeners(BTNOK);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 打开错误校验结果
        this.openErrorTab();

    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control button = (Control) evt.getSource();
        String key = button.getKey();
        if (BTNOK.equals(key)) {
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            // A null or empty error list counts as no errors, which leads to the resubmit branch.
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) formShowParameter.getCustomParam("valid_error");
            // 如果存在校验错误则关闭，不继续提交，否则 提交
            if (CollectionUtils.isNotEmpty(dataList)) {
                this.getView().close();
            } else {
                String curAppId = this.getView().getFormShowParameter().getAppId();
                OperateOption operateOption = OperateOption.create();
                // The current app id and second_submit set to 1 are passed as variables with the
                // submit operation invoked on the parent view.
                operateOption.setVariableValue("currbizappid", curAppId);
                operateOption.setVariableValue("second_submit", "1");
                OperationResult operationResult = this.getView().getParentView().invokeOperation("submit", operateOption);
                // 执行成功，1、关闭窗口 2、返回父页面提交成功信息

                if (operationResult.isSuccess()) {
                    // On success the parent receives the text 1 as returned data, then the dialog
                    // closes.
                    this.getView().returnDataToParent("1");
                    this.getView().close();
                } else {
                    // 执行错误，1、不关闭校验窗口 2、告知用户错误信息
                    List<IOperateInfo> validateInfo = operationResult.getAllErrorOrValidateInfo();
                    if(CollectionUtils.isNotEmpty(validateInfo)) {
                        for (IOperateInfo iOperateInfo : validateInfo) {
                            this.getView().showErrorNotification(iOperateInfo.getMessage());
                        }
                    }else if(operateOption.containsVariable("memberjoinentry")){
                        String validateRes =operateOption.getVariableValue("memberjoinentry");
                        Pair<List<Map<String, Object>>, List<Map<String, Object>>> listListPair =ProjectTeamFormCommon.getInstance().getValidateResult(validateRes);
                        formShowParameter.setCustomParam("valid_error", listListPair.getLeft());
                        formShowParameter.setCustomParam("valid_warn", listListPair.getRight());
                        // Putting null under the risk-warning key makes the cache check in
                        // tabSelected fail, so the next click on that tab rebuilds it with the new
                        // warnings.
                        this.getView().getPageCache().put("tab_riskwarn", null);
                        // The show parameter is cached so the replaced custom params persist, and
                        // then the error tab is rebuilt directly, bypassing the tab cache check.
                        this.getView().cacheFormShowParameter();
                        // 打开错误校验结果
                        this.openErrorTab();
                    }
                }
            }
        }
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
       
        String tabKey = tabSelectEvent.getTabKey();
        // 防止tab页重复打开创建，返回新页面

        String cacheTabKey = this.getView().getPageCache().get(tabKey);
        // A tab whose key is already cached has been built, so selecting it again does not create
        // a second embedded page.
        if (HRStringUtils.isNotEmpty(cacheTabKey)) {
            return;
        }
        // 选中了风险提醒页签
        if ("tab_riskwarn".equals(tabKey)) {
            openWarnTab();
        }

        if ("tab_validfails".equals(tabKey)) {
            openErrorTab();
        }

    }

    private void openWarnTab() {
        // The tab is marked as built before loading. The warning rows are passed both for display
        // as entityDataList and for export as exportDataList.
        this.getView().getPageCache().put("tab_riskwarn", "tab_riskwarn");
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        List<Map<String, Object>> dataList = (List<Map<String, Object>>) formShowParameter.getCustomParam("valid_warn");
        Map<String, Object> formCustomers =
                getFormCustomers(ResManager.loadKDString("以下数据存在调整风险", "ProjectMemberValidateDynamic_1",
                        "hr-ptmm-formplugin", new Object[0]), dataList);
        List<HRExportHeadObject> headDataList = getDisChangeRecordAuditHeadDataList();

        // The file name is a localized prefix followed by today's date in yyyyMMdd form.
        formCustomers.put("filename",
                String.format(ResManager.loadKDString("项目成员维护单风险预警数据_%s", "ProjectMemberValidateDynamic_2",
                        "hr-ptmm-formplugin", new Object[0]), LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        formCustomers.put("headDataList", headDataList);
        formCustomers.put("exportDataList", dataList);
        PtmmShowPageUtil.showPageInContainer(this.getView(),"ptmm_teammadjustvalidmsg", "flexriskwarn",
                    formCustomers);
    }

    private void openErrorTab() {
        // This mirrors openWarnTab, but uses the error rows, the error caption and file name, and
        // the flexvalidfails container.
        this.getView().getPageCache().put("tab_validfails", "tab_validfails");
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        List<Map<String, Object>> dataList = (List<Map<String, Object>>) formShowParameter.getCustomParam("valid_error");
        Map<String, Object> formCustomers =
                getFormCustomers(ResManager.loadKDString("以下数据校验不通过，不可以进行调整", "ProjectMemberValidateDynamic_3",
                        "hr-ptmm-formplugin", new Object[0]), dataList);
        List<HRExportHeadObject> headDataList = getDisChangeRecordAuditHeadDataList();
        formCustomers.put("filename",
                String.format(ResManager.loadKDString("项目成员维护单校验不通过数据_%s", "ProjectMemberValidateDynamic_4",
                        "hr-ptmm-formplugin", new Object[0]), LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        formCustomers.put("headDataList", headDataList);
        formCustomers.put("exportDataList", dataList);
        PtmmShowPageUtil.showPageInContainer(this.getView(),
                "ptmm_teammadjustvalidmsg", "flexvalidfails", formCustomers);
    }

    private Map<String, Object> getFormCustomers(String validateDesc, List<Map<String, Object>> dataList) {
        // Only the rows and the caption text are set here. Callers add filename, headDataList and
        // exportDataList afterwards.
        Map<String, Object> customerMap = new HashMap<>(4);
        customerMap.put("entityDataList", dataList);
        customerMap.put("valid_desc", validateDesc);
        return customerMap;
    }

    /**
     * 组装导出表头
     */
    public static List<HRExportHeadObject> getDisChangeRecordAuditHeadDataList() {
        // Builds seven export columns in a fixed order, each pairing a row key with a localized
        // caption. Because it is public static, it needs no plugin instance.
        List<HRExportHeadObject> headDataList = new ArrayList<>();

        headDataList.add(new HRExportHeadObject("adjusttypename",
                ResManager.loadKDString("调整类型", "ProjectMemberValidateDynamic_13", "hr-ptmm-formplugin", new Object[0])));
        headDataList.add(new HRExportHeadObject("number",
                ResManager.loadKDString("工号", "ProjectMemberValidateDynamic_5", "hr-ptmm-formplugin", new Object[0])));
        headDataList.add(new HRExportHeadObject("name",
                ResManager.loadKDString("姓名", "ProjectMemberValidateDynamic_6", "hr-ptmm-formplugin", new Object[0])));
        headDataList.add(new HRExportHeadObject("projectteam",
                ResManager.loadKDString("项目团队", "ProjectMemberValidateDynamic_7", "hr-ptmm-formplugin", new Object[0])));
        headDataList.add(new HRExportHeadObject("projectrole",
                ResManager.loadKDString("项目角色", "ProjectMemberValidateDynamic_8", "hr-ptmm-formplugin", new Object[0])));
        headDataList.add(new HRExportHeadObject("issubmit",
                ResManager.loadKDString("是否可提交", "ProjectMemberValidateDynamic_10", "hr-ptmm-formplugin", new Object[0])));
        headDataList.add(new HRExportHeadObject("msg",
                ResManager.loadKDString("风险提示", "ProjectMemberValidateDynamic_9", "hr-ptmm-formplugin", new Object[0])));
        return headDataList;
    }

}

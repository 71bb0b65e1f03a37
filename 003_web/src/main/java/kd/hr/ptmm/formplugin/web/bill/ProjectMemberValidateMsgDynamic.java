/*
 * Backs a dialog that lists validation messages and can export them. Before binding, it fills the
 * "entryentity" grid with one row per map in the "entityDataList" custom parameter. It also sets
 * the "valid_desc" label and hides "labelap" when the list is empty. The export operation builds
 * an Excel file from the "filename", "exportDataList" and "headDataList" custom parameters and
 * sends its URL to the client as a download action.
 */
package kd.hr.ptmm.formplugin.web.bill;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRExportDataHelper;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.constants.TeamAdjustValidateConstants;

import org.apache.commons.collections4.CollectionUtils;

//校验提示提示界面
public class ProjectMemberValidateMsgDynamic  extends HRDynamicFormBasePlugin implements ProjectTeamBillConstants, TeamAdjustValidateConstants {

    /**
     * Records the IOException when building the export file fails.
     */
    public static final Log log = LogFactory.getLog(ProjectMemberValidateMsgDynamic.class);
    @Override
    public void beforeBindData(EventObject e) {
        // The caller passes one map per row, keyed by the column names used below.
        List<Map<String, String>> nameAndNumber =  (List<Map<String, String>>)this.getView().getFormShowParameter().getCustomParam("entityDataList");
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // Rows are created between beginInit and endInit, and the grid is refreshed only once at
        // the end with updateView.
        model.beginInit();


        // Fields are added in the same order as the values in each addRow array: adjusttype,
        // number, name, projectteam, projectrole, msg.
        TableValueSetter vs = new TableValueSetter(new String[0]);
        vs.addField("adjusttype",new Object[0]);
        vs.addField("number",new Object[0]);
        vs.addField("name",new Object[0]);
        vs.addField("projectteam",new Object[0]);
        vs.addField("projectrole",new Object[0]);

        vs.addField("msg",new Object[0]);

        // A key that is absent from a map gives a null cell in that column.
        nameAndNumber.forEach(infoMap -> {
            vs.addRow(new Object[]{infoMap.get("adjusttype"),
                    infoMap.get("number"),
                    infoMap.get("name")
                    ,infoMap.get("projectteam"),
                    infoMap.get("projectrole"),
                    infoMap.get("msg")});
        });
        model.batchCreateNewEntryRow("entryentity", vs);
        model.endInit();
        // Without this refresh the client does not show the rows just created.
        this.getView().updateView("entryentity");

        // The label text comes from the same-named custom parameter.
        String validDesc = (String)this.getView().getFormShowParameter().getCustomParam("valid_desc");
        Label validDescLabel = this.getView().getControl("valid_desc");
        validDescLabel.setText(validDesc);
        // With no rows, the "labelap" control is hidden.
        if (CollectionUtils.isEmpty(nameAndNumber)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"labelap"});
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // The base plugin runs first, and every other operation key passes through unchanged.
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        if ("donothing_export".equals(operate.getOperateKey())) {
            FormShowParameter formShowParameter = getView().getFormShowParameter();
            // 获取参数
            String fileName = (String)formShowParameter.getCustomParam("filename");
            // Each JSONObject becomes one export row through its inner map, so its keys must match
            // the head columnIds.
            List<JSONObject> exportDataObjectList = (List<JSONObject>)formShowParameter.getCustomParam("exportDataList");
            List<Map<String, Object>> exportDataList = new ArrayList<>();
            exportDataObjectList.forEach(exportData -> exportDataList.add(exportData.getInnerMap()));
            List<JSONObject> headObjectList =  (List<JSONObject>)formShowParameter.getCustomParam("headDataList");
            List<HRExportHeadObject> headDataList = new ArrayList<>();
            // Each header pairs a column id with the alias shown as its title.
            headObjectList.forEach(headObject -> headDataList.add(new HRExportHeadObject(headObject.getString("columnId"),
                    headObject.getString("columnAlias"))));
            String exportExcelUrl = null;
            try {
                // Writes the file under fileName and returns a URL for it.
                exportExcelUrl = HRExportDataHelper.getExportExcelUrl(fileName, exportDataList, headDataList);
            } catch (IOException exception) {
                // On failure the error is logged, a notification is shown and no download is
                // started.
                log.error(exception);
                getView().showErrorNotification("getExportExcelUrl exception");
                return;
            }
            // A null URL sends nothing to the client.
            if (exportExcelUrl != null) {
                IClientViewProxy clientViewProxy = getView().getService(IClientViewProxy.class);
                clientViewProxy.addAction("download", exportExcelUrl);
            }
        }
    }
}

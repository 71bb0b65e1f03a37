/*
 * A confirm dialog that deletes the adjustment bills whose IDs arrive in the "ids" custom
 * parameter when the OK button is clicked. The bills are reloaded and run through batch delete
 * validation. Only the bills that pass are sent to the platform "delete" operation on
 * ptmm_teammemberbill. Each bill ends in either the success list or the fail list, with a message
 * kept for every failed ID. Successful deletions are written to the app log, and a second-confirm
 * result page then shows the counts. When that page closes with the "ptmm_listresult" callback,
 * this dialog closes too.
 */
package kd.hr.ptmm.formplugin.web.template;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Button;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.ptmm.business.domain.repository.TeamMemberBillRepository;
import kd.hr.ptmm.business.domain.service.ITeamMemBillValidateService;
import kd.hr.ptmm.business.domain.validator.DyObjValidateContext;
import kd.hr.ptmm.business.domain.validator.ValidateProducer;
import kd.hr.ptmm.common.util.AppLogUtils;
import kd.hr.ptmm.formplugin.web.common.PtmmShowPageUtil;

/**
 * hr-ptmm子系统-删除调整单
 *
 */
public class MulDeleteConfirmPlugin extends HRDataBaseEdit implements MulConfirmPluginCommon {

    /**
     * Key of the OK button, whose click listener is added in registerListener.
     */
    private static final String BTN_OK = "btnok";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        Button button = this.getControl(BTN_OK);
        button.addClickListener(this);
    }

    /**
     * ClosedCallBack
     *
     * @param closedCallBackEvent
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // The result page sets this action ID on its close callback, so closing the result page
        // also closes this dialog.
        if (closedCallBackEvent.getActionId().equals("ptmm_listresult")) {
            this.getView().close();
        }
    }

    public void click(EventObject evt) {
        JSONArray ids = (JSONArray) this.getView().getFormShowParameter().getCustomParam("ids");
        // With no IDs there is nothing to delete, so the dialog closes without querying.
        if (Objects.isNull(ids) || ids.size() == 0) {
            this.getView().close();
        } else {
            // 删除
            deleteAdjustBill(ids);
        }

    }

    /**
     * 删除调整单
     *
     * @param ids 调整单id
     */
    private void deleteAdjustBill(JSONArray ids) {
        List<DynamicObject> firSuccessList = new ArrayList<>();
        List<Long> firSuccessIds = new ArrayList<>();
        List<DynamicObject> successList = new ArrayList<>();
        List<DynamicObject> failList = new ArrayList<>();
        Map<String, String> failId2ErrorMsg = Maps.newHashMapWithExpectedSize(4);

        //获取qFilter
        QFilter qFilter = new QFilter("id", "in", ids);
        // Loads only these fields, which are the ones the delete validation and the result page
        // work with.
        String queryProperties = String.join(",", Lists.newArrayList("id", "billno", "adjuststatus", "projectteam", "adjustnum","adjustnumadd","adjustnumadj","adjustnumend","adjustnumquit"));
        DynamicObject[] reQueryDataList = TeamMemberBillRepository.getInstance().query(queryProperties, new QFilter[]{qFilter});
        // The app ID comes from the view that opened this dialog. It is passed to validation and
        // also set as the currbizappid option of the delete operation.
        String curAppId = this.getView().getParentView().getFormShowParameter().getAppId();
        List<DyObjValidateContext> dyObjValidateContexts =
                ITeamMemBillValidateService.getInstance().batchDeleteValidate(Arrays.asList(reQueryDataList),
                        ValidateProducer.init(Arrays.asList(reQueryDataList)), curAppId);
        // Fills the two success lists, the fail list and the message map from the validation
        // outcome.
        buildValidateResult(firSuccessList, firSuccessIds, failList, failId2ErrorMsg, dyObjValidateContexts);

        // Only the IDs that passed validation are submitted for deletion.
        Object[] idArray = firSuccessIds.toArray();

        OperateOption option = OperateOption.create();
        // 设置当前操作的应用id
        option.setVariableValue("currbizappid", curAppId);
        OperationResult opResult = OperationServiceHelper.executeOperate("delete", "ptmm_teammemberbill", idArray, option);

        log.info("MulDeleteConfirmPlugin deleteAdjustBill opResult: {}", JSONObject.toJSONString(opResult));
        List<Object> successPkIds = opResult.getSuccessPkIds();
        // A bill that passed validation but is absent from the operation's success IDs is moved to
        // the fail list; its message is added by handleFailedOpMsg below.
        for (DynamicObject firSuccess : firSuccessList) {
            if (successPkIds.contains(firSuccess.getLong("id"))) {
                successList.add(firSuccess);
            } else {
                failList.add(firSuccess);
            }
        }
        // Merges operation-level errors into the same map that already holds the validation
        // failures.
        handleFailedOpMsg(failId2ErrorMsg, opResult);

        for (DynamicObject success : successList) {
            // One app-log entry is written per deleted bill, with its bill number in the
            // description.
            String opName = ResManager.loadKDString("删除", "MulDeleteConfirmPlugin_0", "hr-ptmm-formplugin");
            String opDesc =
                    String.format(ResManager.loadKDString("编号%s，删除成功", "MulDeleteConfirmPlugin_1", "hr-ptmm-formplugin"), success.getString("billno"));

            AppLogUtils.record("hr-ptmm-formplugin", opName, opDesc);
        }

        // The result page receives both lists under the keys "success" and "fail", together with
        // their sizes and the per-ID messages.
        HashMap<String, List<DynamicObject>> operationResult = Maps.newHashMapWithExpectedSize(4);
        operationResult.put("success", successList);
        operationResult.put("fail", failList);
        // 跳转到二次确认页面
        String secondConfirmExportName = (String) this.getView().getFormShowParameter().getCustomParam("secondconfirm_exporttitle");
        PtmmShowPageUtil.showAdjustBillSecondConfirmForDelete(this, operationResult, successList.size(), failList.size(),
                secondConfirmExportName, "hr-ptmm-formplugin", failId2ErrorMsg);
    }

}

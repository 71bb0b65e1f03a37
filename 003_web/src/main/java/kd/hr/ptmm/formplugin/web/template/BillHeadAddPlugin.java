/*
 * Fills the controls of a bill header form from the custom parameters the form was opened with,
 * just before data binding. It replaces the adjust-status code with its display name under the
 * "billstatus" key. It then copies every parameter whose key matches a control on the form into
 * that control as label text, and hides controls whose value is empty. Finally it colors the
 * "billstatus" control by looking up the raw status code in a shared status-to-color map.
 */
package kd.hr.ptmm.formplugin.web.template;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.ptmm.common.bean.StatusColorMapping;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.enums.AdjustStatusEnum;
import kd.hr.ptmm.common.enums.BillStatusColorEnum;
import kd.hr.ptmm.common.util.BillStatusColorUtil;

public class BillHeadAddPlugin extends HRDynamicFormBasePlugin implements ProjectTeamBillConstants {
    private static final Log log = LogFactory.getLog(BillHeadAddPlugin.class);

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();

        // 翻译状态
        String adjustStatus = (String) customParams.get("adjuststatus");
        // Resolves the display name from the code and writes it back into the same customParams
        // map, so the label pass below shows the name instead of the code.
        String name = AdjustStatusEnum.getEnumByCode(adjustStatus).getName();
        customParams.put("billstatus", name);

        // Must run after the "billstatus" put above so that the translated name reaches its label;
        // every parameter key is tried as a control key.
        writeLapsValue(customParams);
        // 单据状态配色
        Object obj = customParams.get("adjuststatus");
        // Reads the raw "adjuststatus" code rather than the translated name, because the color map
        // is keyed by code; an empty code gets the ONGOING color.
        if (!HRObjectUtils.isEmpty(obj)) {
            String status = String.valueOf(obj);
            BillStatusColorEnum colorEnum = getColorByAdjustStatus(status);
            this.getView()
                    .updateControlMetadata("billstatus",
                            BillStatusColorUtil.getStatusColorMap(colorEnum));
        } else {
            this.getView().updateControlMetadata("billstatus",
                    BillStatusColorUtil.getStatusColorMap(BillStatusColorEnum.ONGOING));
        }
    }

    private BillStatusColorEnum getColorByAdjustStatus(String adjustStatus) {
        // Codes missing from STATUS_COLOR_MAP fall back to ONGOING, so an unmapped code is colored
        // the same as an empty status.
        return StatusColorMapping.STATUS_COLOR_MAP.getOrDefault(adjustStatus, BillStatusColorEnum.ONGOING);
    }

    private void writeLapsValue(Map<String, Object> customParams) {
        customParams.forEach((key, labelValue) -> {
            Label label = this.getView().getControl(key);
            // Parameters whose key matches no label control return an empty result here and are
            // skipped.
            if (!HRObjectUtils.isEmpty(label)) {
                if (!HRObjectUtils.isEmpty(labelValue)) {
                    label.setText(labelValue.toString());
                } else {
                    // An empty value hides the control instead of leaving a blank label.
                    this.getView().setVisible(Boolean.FALSE, key);
                }
            }
        });
    }
}

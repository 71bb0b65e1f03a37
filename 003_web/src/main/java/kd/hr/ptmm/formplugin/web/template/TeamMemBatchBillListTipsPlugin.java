/*
 * Fills the "entryentity" grid of a tips page from rows passed in the "result" custom parameter.
 * The "adjustType" parameter chooses which five grid fields are set and which map keys are read
 * for them. The fifth value of each row is parsed as a date. All rows are inserted in one batch
 * while the model is in init mode, and then the grid is refreshed on the view.
 */
package kd.hr.ptmm.formplugin.web.template;

import java.text.ParseException;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * hr-ptmm子系统-二次确认页面
 */
public class TeamMemBatchBillListTipsPlugin extends HRDataBaseList {

    /**
     * beforeBindData
     *
     * @param e 事件
     */
    @SuppressWarnings("unchecked")
    @Override
    public void beforeBindData(EventObject e) {
        // Each map holds string values under the keys of the branch chosen by adjustType; a key
        // missing from a map yields null in that cell.
        List<Map<String, String>> result = (List<Map<String, String>>) this.getView().getFormShowParameter().getCustomParam("result");
        String adjustType = (String) this.getView().getFormShowParameter().getCustomParam("adjustType");
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        model.beginInit();
        TableValueSetter vs = new TableValueSetter();
        // A code other than the five below adds no fields and no rows to the setter.
        switch (adjustType) {
            // The field order must match the value order in each row array. Here the number comes
            // first, then the name.
            case "1010":
                vs.addField("number");
                vs.addField("name");
                vs.addField("team");
                vs.addField("role");
                vs.addField("adddate");
                result.forEach(infoMap -> vs.addRow(new Object[]{infoMap.get("number"),
                        infoMap.get("name"),
                        infoMap.get("team"),
                        infoMap.get("role"),
                        this.getDate(infoMap.get("adddate")),
                }));
                break;
            // Codes 1021, 1022 and 1023 use field keys with suffixes (a, ad and q) and put the
            // name before the number, unlike 1010 and 1030.
            case "1021":
                vs.addField("namea");
                vs.addField("numbera");
                vs.addField("teama");
                vs.addField("rolea");
                vs.addField("roleadjusteffectdate");
                result.forEach(infoMap -> vs.addRow(new Object[]{infoMap.get("namea"),
                        infoMap.get("numbera"),
                        infoMap.get("teama"),
                        infoMap.get("rolea"),
                        this.getDate(infoMap.get("roleadjusteffectdate")),
                }));
                break;
            case "1022":
                vs.addField("namead");
                vs.addField("numberad");
                vs.addField("teamad");
                vs.addField("rolead");
                vs.addField("adjusteffectdatead");
                result.forEach(infoMap -> vs.addRow(new Object[]{infoMap.get("namead"),
                        infoMap.get("numberad"),
                        infoMap.get("teamad"),
                        infoMap.get("rolead"),
                        this.getDate(infoMap.get("adjusteffectdatead")),
                }));
                break;
            case "1023":
                vs.addField("nameq");
                vs.addField("numberq");
                vs.addField("teamq");
                vs.addField("roleq");
                vs.addField("adjusteffectdateq");
                result.forEach(infoMap -> vs.addRow(new Object[]{infoMap.get("nameq"),
                        infoMap.get("numberq"),
                        infoMap.get("teamq"),
                        infoMap.get("roleq"),
                        this.getDate(infoMap.get("adjusteffectdateq")),
                }));
                break;
            // Same layout as 1010, except that the fifth column is quitdate instead of adddate.
            case "1030":
                vs.addField("number");
                vs.addField("name");
                vs.addField("team");
                vs.addField("role");
                vs.addField("quitdate");
                result.forEach(infoMap -> vs.addRow(new Object[]{infoMap.get("number"),
                        infoMap.get("name"),
                        infoMap.get("team"),
                        infoMap.get("role"),
                        this.getDate(infoMap.get("quitdate")),
                }));
                break;

        }
        // All rows are created in one call while the model is still in the init state begun above.
        // endInit closes that state, and updateView sends the filled grid to the client.
        model.batchCreateNewEntryRow("entryentity", vs);
        model.endInit();
        this.getView().updateView("entryentity");
    }

    /**
     * A date that cannot be parsed raises a KDBizException with a fixed message. That exception
     * ends the whole beforeBindData, so none of the rows are shown.
     */
    private Date getDate(String dateStr) {
        try {
            return HRDateTimeUtils.parseDate(dateStr);
        } catch (ParseException e) {
            throw new KDBizException("parse date exception.");
        }
    }

}

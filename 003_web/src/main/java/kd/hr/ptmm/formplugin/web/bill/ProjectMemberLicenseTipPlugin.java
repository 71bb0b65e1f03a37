/*
 * Fills a dialog that lists license error messages. preOpenForm sets a localized caption.
 * afterCreateNewData reads the "tip" custom parameter, a list of strings from the opener, and
 * creates one "entryentity" row per message in the "tip" field.
 */
package kd.hr.ptmm.formplugin.web.bill;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

public class ProjectMemberLicenseTipPlugin extends HRDynamicFormBasePlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        // 设置标题
        preOpenFormEventArgs.getFormShowParameter().setCaption(ResManager.loadKDString("许可异常", "ProjectMemberLicenseTipPlugin_0", "hr-ptmm-formplugin", new Object[0]));
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        
        // The opener must pass a List of strings under "tip". The list's order becomes the row
        // order.
        List<String> tips = (List<String>) showParameter.getCustomParam("tip");
        AbstractFormDataModel model = (AbstractFormDataModel)this.getModel();
        
        // Rows are created in batch between beginInit and endInit, so endInit must follow the
        // batch call.
        model.beginInit();
        
        TableValueSetter tableValueSetter = new TableValueSetter();
        tips.forEach(tip -> {
            // Each addField call adds one row's value for the "tip" field.
            tableValueSetter.addField("tip", new Object[]{tip});
        });
        
        model.batchCreateNewEntryRow("entryentity", tableValueSetter);
        model.endInit();

    }
}

/*
 * Lists a person's emergency contacts read-only as rows of the entry "entryentity". The person id
 * arrives as a custom parameter, and the person service returns one map per contact. The result
 * either fills the grid or leaves only a tip visible: each load hides exactly one of the "info"
 * and "tip" controls.
 */
package kd.hr.ptmm.formplugin.web.member;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.constants.member.TeamMemberEmgrContactConstants;

import org.apache.http.util.Asserts;

/**
 * @Description 项目列表--紧急联系人
 */
public class TeamMemberEmergencyPersonPlugin extends HRDynamicFormBasePlugin implements TeamMemberEmgrContactConstants {
    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        long personId = getPersonId();
        List<Map<String, Object>> personEmrgContactInfo = PTMMServiceFactory.personService.getPersonEmrgContactInfo(Collections.singletonList(personId));
        // With no contacts, the info area is hidden and the tip stays visible. The early return
        // skips the model setup entirely.
        if (CollectionUtils.isEmpty(personEmrgContactInfo)) {
            getView().setVisible(Boolean.FALSE, new String[]{"info"});
            return;
        }
        getView().setVisible(Boolean.FALSE, new String[]{"tip"});
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        // Rows are added between beginInit and endInit, so the endInit call must stay after the
        // batch insert.
        model.beginInit();
        TableValueSetter tableValueSetter = new TableValueSetter();
        int index = 0;
        for (Map<String, Object> emgrContactInfo : personEmrgContactInfo) {
            // num is a one-based sequence from the loop counter: the first contact gets 1 and the
            // third gets 3, whatever order the service data has.
            index++;
            tableValueSetter.addField("num", new Object[]{index});
            tableValueSetter.addField("emrgname", new Object[]{emgrContactInfo.get("emrgname")});
            tableValueSetter.addField("emergcontactype", new Object[]{emgrContactInfo.get("emergcontactype")});
            tableValueSetter.addField("country", new Object[]{emgrContactInfo.get("country")});
            tableValueSetter.addField("emrgphone", new Object[]{emgrContactInfo.get("emrgphone")});
        }
        // 批量插入分录数据
        model.batchCreateNewEntryRow("entryentity", tableValueSetter);
        model.endInit();
    }

    private long getPersonId() {
        FormShowParameter showParameter = getView().getFormShowParameter();
        Object personId = showParameter.getCustomParam("personId");
        // A missing personId throws IllegalStateException from Asserts.notNull. A non-numeric one
        // throws NumberFormatException.
        Asserts.notNull(personId, "personId");
        return Long.parseLong(personId.toString());
    }
}

/*
 * Fills a read-only contact form for one person. The person id comes from the caller's custom
 * parameters, and the person service returns a list of contact maps. Values from the first map are
 * copied into each model property whose name matches a map key.
 */
package kd.hr.ptmm.formplugin.web.member;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.constants.member.TeamMemberConstants;

import org.apache.http.util.Asserts;

/**
 * @Description 项目列表--人员联系信息
 */
public class TeamMemberContactPlugin extends HRDynamicFormBasePlugin implements TeamMemberConstants {
    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        // Forcing VIEW status keeps the copied contact values read-only in this form.
        preOpenFormEventArgs.getFormShowParameter().setStatus(OperationStatus.VIEW);
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        long personId = getPersonId();
        List<Map<String, Object>> personContactInfo = PTMMServiceFactory.personService.getPersonContactInfo(Collections.singletonList(personId));
        MainEntityType dataEntityType = getModel().getDataEntityType();
        // Only the first map is used. Keys with no matching property and null values are skipped,
        // so those fields keep their defaults. An empty result list leaves the whole form
        // unchanged.
        personContactInfo.stream().findFirst().ifPresent(contactInfo -> dataEntityType.getProperties().stream()
                .map(IMetadata::getName)
                .filter(property -> Objects.nonNull(contactInfo.get(property)))
                .forEach(property -> getModel().setValue(property, contactInfo.get(property))));
    }

    private long getPersonId() {
        FormShowParameter showParameter = getView().getFormShowParameter();
        Object personId = showParameter.getCustomParam("personId");
        // A missing personId makes Asserts.notNull throw IllegalStateException before parsing. A
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        Asserts.notNull(personId, "personId");
        return Long.parseLong(personId.toString());
    }
}

/*
 * Shows related information for a team member in a read-only page with a header card and a
 * switchable sub-page. It embeds the header form, then loads either the contact-info or the
 * emergency-contact form into the "relatedpage" container according to the openKey custom
 * parameter. It restyles the two selector panels to mark the chosen one. Clicking a panel or its
 * label swaps the sub-page. personId, teamMemberId and project are read from this form's own
 * custom parameters and passed to each embedded form.
 */
package kd.hr.ptmm.formplugin.web.member;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.ptmm.common.constants.member.TeamMemberConstants;

import org.apache.http.util.Asserts;

/**
 * @Description 项目列表--关联信息展示
 */
public class TeamMemberRelatedInfoPlugin extends HRDynamicFormBasePlugin implements TeamMemberConstants {
    /**
     * Maps a selector panel key to the form loaded into the related-page container.
     */
    private static final Map<String, String> OPEN_RELATE_FORM_MAP = Maps.newHashMapWithExpectedSize(8);
    /**
     * Maps a selector panel key to its label key, so the label is restyled along with its panel.
     */
    private static final Map<String, String> FLEX_LABEL_MAP = Maps.newHashMapWithExpectedSize(8);

    static {
        OPEN_RELATE_FORM_MAP.put("flex_contactinfo", "ptmm_contactinfo");
        OPEN_RELATE_FORM_MAP.put("flex_emergencyperson", "ptmm_emergencyperson");

        FLEX_LABEL_MAP.put("flex_contactinfo", "lbl_contactinfo");
        FLEX_LABEL_MAP.put("flex_emergencyperson", "lbl_emergencyperson");
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        preOpenFormEventArgs.getFormShowParameter().setStatus(OperationStatus.VIEW);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        addClickListeners("flex_contactinfo", "flex_emergencyperson", "lbl_emergencyperson", "lbl_contactinfo");
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        showFormInContainer("ptmm_teammember_head", "flex_head");
        FormShowParameter showParameter = getView().getFormShowParameter();
        String openKey = (String) showParameter.getCustomParam("openKey");
        if (Objects.isNull(openKey)) {
            // Without openKey, the contact-info page is shown first.
            openKey = "flex_contactinfo";
        }
        openRelatedPage(openKey);
    }


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Object source = evt.getSource();
        if (source instanceof Control) {
            // lbl_ keys become flex_ keys, so clicking a label acts like clicking its panel. Keys
            // absent from the form map are ignored.
            String key = ((Control) source).getKey().replace("lbl_", "flex_");
            if (OPEN_RELATE_FORM_MAP.containsKey(key)) {
                openRelatedPage(key);
            }
        }
    }

    /**
     * 按照key值显示不同界面
     *
     * @param pageKey
     */
    private void openRelatedPage(String pageKey) {
        // Each switch shows a new form in the same container and then restyles the panels.
        showFormInContainer(OPEN_RELATE_FORM_MAP.get(pageKey), "relatedpage");
        setColorForClick(pageKey);
    }

    /**
     * 点击后样式的变化
     *
     * @param key
     */
    private void setColorForClick(String key) {
        // Every panel is restyled on each switch, not just the chosen one, so the previously
        // selected panel goes back to the plain style.
        OPEN_RELATE_FORM_MAP.keySet().forEach(flexKey -> {
            Map<String, Object> flexMap = Maps.newHashMapWithExpectedSize(8);
            Map<String, Object> labelMap = Maps.newHashMapWithExpectedSize(8);
            Map<String, String> borderMap = Maps.newHashMapWithExpectedSize(1);
            if (HRStringUtils.equals(key, flexKey)) {
                // The selected panel gets a theme-based background, theme-coloured label text and
                // a left border entry. Others get a white background, #333333 label text and a
                // null left border entry.
                flexMap.put("bc", "themeColor|20");
                labelMap.put("fc", "themeColor");
                borderMap.put("l", "4px_solid_themeColor");
            } else {
                flexMap.put("bc", "#ffffff");
                labelMap.put("fc", "#333333");
                borderMap.put("l", null);
            }
            Map<String, Map<String, String>> styleMap = Maps.newHashMapWithExpectedSize(1);
            styleMap.put("b", borderMap);
            flexMap.put("s", styleMap);
            getView().updateControlMetadata(flexKey, flexMap);
            // The label key comes from FLEX_LABEL_MAP, so each panel key in OPEN_RELATE_FORM_MAP
            // needs a matching entry there.
            String labelKey = FLEX_LABEL_MAP.get(flexKey);
            getView().updateControlMetadata(labelKey, labelMap);
        });
    }

    /**
     * 显示界面
     *  @param formId
     * @param container
     */
    private void showFormInContainer(String formId, String container) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.setHasRight(true);
        showParameter.getOpenStyle().setTargetKey(container);
        showParameter.setSendToClient(true);
        // The forwarded values go through the asserting getters, so a missing parameter throws
        // IllegalStateException before any child form is shown.
        showParameter.setCustomParam("personId", getPersonId());
        showParameter.setCustomParam("teamMemberId", getTeamMemberId());
        showParameter.setCustomParam("project", getProject());
        getView().showForm(showParameter);
    }

    /**
     * 获取人员id
     */
    private long getPersonId() {
        FormShowParameter showParameter = getView().getFormShowParameter();
        Object id = showParameter.getCustomParam("personId");
        Asserts.notNull(id, "personId");
        return Long.parseLong(id.toString());
    }

    /**
     * 获取项目成员id
     */
    private long getTeamMemberId() {
        FormShowParameter showParameter = getView().getFormShowParameter();
        Object id = showParameter.getCustomParam("teamMemberId");
        Asserts.notNull(id, "teamMemberId");
        // Here teamMemberId comes from a custom parameter, which the info panel sets when it opens
        // this form.
        return Long.parseLong(id.toString());
    }

    /**
     * 获取项目标识
     */
    private String getProject() {
        FormShowParameter showParameter = getView().getFormShowParameter();
        Object projectIdentify = showParameter.getCustomParam("project");
        Asserts.notNull(projectIdentify, "project");
        return String.valueOf(projectIdentify);
    }
}

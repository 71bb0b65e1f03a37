/*
 * Drives the read-only team-member info panel, a bill form opened with the team member's primary
 * key. Before opening, it sets the caption to the person's name and project name. After binding,
 * it embeds the header card and work-record forms and fills the join and quit dates from the
 * person's project-member records. Clicking a contact or emergency-contact panel or its label
 * opens the related-info form in a new tab. Person id and project identifier are resolved from the
 * team member record once and then read from the page cache.
 */
package kd.hr.ptmm.formplugin.web.member;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Comparator;
import java.util.EventObject;
import java.util.Objects;
import java.util.Set;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.ptmm.business.domain.repository.ProjectMemberRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.common.constants.member.TeamMemberConstants;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;

import org.apache.http.util.Asserts;

/**
 * @Description 项目列表--人员信息面板
 */
public class TeamMemberInfoPlugin extends HRDynamicFormBasePlugin implements TeamMemberConstants {
    /**
     * Flex keys that open the related-info form. The same keys appear in the related-info form's
     * mapping from panel to sub-form.
     */
    private static final Set<String> OPEN_RELATE_FORM_KEY = Sets.newHashSetWithExpectedSize(2);

    static {
        OPEN_RELATE_FORM_KEY.add("flex_contactinfo");
        OPEN_RELATE_FORM_KEY.add("flex_emergencyperson");
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        // The cast requires this form to be opened with a BillShowParameter, whose pkId is the
        // team member id.
        BillShowParameter showParameter = (BillShowParameter) preOpenFormEventArgs.getFormShowParameter();
        showParameter.setStatus(OperationStatus.VIEW);
        // The caption is written onto the show parameter here, so it applies when the form opens.
        setCapture(showParameter);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Both the panels and their labels are registered, so a click on either reaches click().
        addClickListeners("flex_contactinfo", "flex_emergencyperson", "lbl_emergencyperson", "lbl_contactinfo");
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // The embedded forms are shown before the dates are set. The first call resolves personId
        // and project from the repository and fills the page cache for the later calls.
        showFormInContainer("ptmm_teammember_head", "flex_head");
        showFormInContainer("ptmm_teamworkrecord", "flex_teamworkrecord");
        DynamicObject[] projectMemberDOs = getProjectMemberDOs();
        setJoinProjectDate(projectMemberDOs);
        setQuitProjectDate(projectMemberDOs);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Object source = evt.getSource();
        if (source instanceof Control) {
            // Label keys are mapped to panel keys; for example, "lbl_contactinfo" becomes
            // "flex_contactinfo", so a panel and its label open the same view. Other keys fail the
            // set check and are ignored.
            String key = ((Control) source).getKey().replace("lbl_", "flex_");
            if (OPEN_RELATE_FORM_KEY.contains(key)) {
                showRelatedForm(key);
            }
        }
    }

    /**
     * 设置入项日期，多条时取最早的入项日期
     */
    private void setJoinProjectDate(DynamicObject[] projectMemberDOs) {
        // Records without a join date are skipped, and the earliest remaining date is shown. If
        // none is left, the field keeps its value.
        Arrays.stream(projectMemberDOs).filter(dynamicObject -> Objects.nonNull(dynamicObject.get("joindate")))
                .min(Comparator.comparing(dy -> dy.getDate("joindate")))
                .ifPresent(dy -> this.getModel().setValue("project_joindate", dy.getDate("joindate")));
    }

    /**
     * 设置离项日期规则  若服务状态存在在职或待入职，则隐藏离项日期，否则取最晚的离项日期
     */
    private void setQuitProjectDate(DynamicObject[] projectMemberDOs) {
        // If any record is still serving or to be added, the quit date field is hidden instead of
        // showing an older quit date.
        boolean existsServingOrToBeAdd = Arrays.stream(projectMemberDOs).anyMatch(dy -> HRStringUtils.equals(PersonServiceStatusEnum.SERVING.getCode(), dy.getString("servicestate"))
                || HRStringUtils.equals(PersonServiceStatusEnum.TO_BE_ADDED.getCode(), dy.getString("servicestate")));
        if (existsServingOrToBeAdd) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"project_quitdate"});
            return;
        }
        // Otherwise the latest non-null quit date is shown. Of two exited records, the one that
        // quit later wins. With no quit dates, the field stays as it was.
        Arrays.stream(projectMemberDOs).filter(dy -> Objects.nonNull(dy.get("quitdate"))).max(Comparator.comparing(dy -> dy.getDate("quitdate")))
                .ifPresent(dy -> this.getModel().setValue("project_quitdate", dy.getDate("quitdate")));
    }

    /**
     * 获取人员当前项目的项目成员信息
     */
    private DynamicObject[] getProjectMemberDOs() {
        String project = getProject();
        long personId = getPersonId();
        QFilter projectQFilter = new QFilter("projectidentify", "=", project);
        QFilter personQFilter = new QFilter("person", "=", personId);
        return ProjectMemberRepository.getInstance().loadDynamicObjectArray(new QFilter[]{projectQFilter, personQFilter});
    }

    /**
     * 取姓名 + 项目名称
     */
    private void setCapture(BillShowParameter showParameter) {
        String selectProperties = String.join(",", "person", "projectmember");
        // The team member is read by primary key with only person and projectmember selected. Each
        // of the three lookups asserts non-null, so a missing record or reference throws
        // IllegalStateException before the caption is built.
        DynamicObject teamMemberDt = TeamMemberRepository.getInstance().queryOne(selectProperties, getTeamMemberId(showParameter));
        Asserts.notNull(teamMemberDt, "teamMemberDt");

        DynamicObject personDt = teamMemberDt.getDynamicObject("person");
        Asserts.notNull(personDt, "personDt");

        DynamicObject projectMemberDO = teamMemberDt.getDynamicObject("projectmember");
        Asserts.notNull(projectMemberDO, "projectMemberDO");

        // The caption is the person name, a hyphen, then the project name.
        String capture = String.join("-", personDt.getString("name"), projectMemberDO.getString("projectname"));
        showParameter.setCaption(capture);
    }


    /**
     * 显示界面
     *
     * @param formId
     * @param container
     */
    private void showFormInContainer(String formId, String container) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        // InContainer together with the target key places the child form inside the named flex
        // panel of this view.
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.setHasRight(true);
        showParameter.getOpenStyle().setTargetKey(container);
        showParameter.setSendToClient(true);
        // The child form reads these three custom parameters. The header form asserts that
        // personId and project are present.
        showParameter.setCustomParam("teamMemberId", getTeamMemberId());
        showParameter.setCustomParam("personId", getPersonId());
        showParameter.setCustomParam("project", getProject());
        getView().showForm(showParameter);
    }

    /**
     * 显示关联信息界面
     *
     * @param key
     */
    private void showRelatedForm(String key) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("ptmm_teammember_related");
        showParameter.setHasRight(true);
        // The related-info form opens as a new main tab and receives openKey to choose its first
        // sub-page.
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setCustomParam("openKey", key);
        showParameter.setCustomParam("teamMemberId", getTeamMemberId());
        showParameter.setCustomParam("personId", getPersonId());
        showParameter.setCustomParam("project", getProject());
        getView().showForm(showParameter);
    }

    /**
     * 获取前台传递的项目成员ID
     */
    private Object getTeamMemberId() {
        BillShowParameter showParameter = (BillShowParameter) getView().getFormShowParameter();
        return getTeamMemberId(showParameter);
    }

    /**
     * 获取项目成员ID，新窗口中获取方式与分页面中不同
     *
     * @param showParameter
     */
    private Object getTeamMemberId(BillShowParameter showParameter) {
        // The team member id is the primary key carried by this form's bill show parameter.
        return showParameter.getPkId();
    }

    /**
     * 获取人员id
     */
    private long getPersonId() {
        // The page cache holds strings. A cached id skips the repository query on later calls in
        // the same page.
        String personId = this.getPageCache().get("personId");
        if (HRStringUtils.isNotEmpty(personId)) {
            return Long.parseLong(personId);
        }
        String selectProperties = String.join(",", "person", "projectname");
        DynamicObject teamMemberDt = TeamMemberRepository.getInstance().queryOne(selectProperties, getTeamMemberId());
        Asserts.notNull(teamMemberDt, "teamMemberDt");

        DynamicObject personDt = teamMemberDt.getDynamicObject("person");
        // The person id is read as a string from the referenced person object and cached before
        // parsing.
        personId = personDt.getString("id");
        cachePersonId(personId);
        return Long.parseLong(personId);
    }

    private void cachePersonId(String personId) {
        this.getPageCache().put("personId", personId);
    }

    private String getProject() {
        // Same caching pattern as getPersonId, keyed by "project". The identifier comes from the
        // team member's projectmember reference.
        String projectStr = this.getPageCache().get("project");
        if (HRStringUtils.isNotEmpty(projectStr)) {
            return projectStr;
        }

        Object teamMemberId = getTeamMemberId();
        DynamicObject teamMemberDO = TeamMemberRepository.getInstance().queryOne("projectmember", teamMemberId);
        DynamicObject projectMemberDO = teamMemberDO.getDynamicObject("projectmember");
        Asserts.notNull(projectMemberDO, "projectMember");

        String project = projectMemberDO.getString("projectidentify");

        this.getPageCache().put("project", project);
        return project;
    }
}

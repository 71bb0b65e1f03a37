/*
 * Renders a read-only header card for one person in one project. initPage asks the person service
 * for a map of control keys to values. It writes each value into the matching label or image, and
 * hides panels for empty values and for position kinds that do not apply. updateStatus then loads
 * the person's project-member records for the project, reduces their service states to one status,
 * and restyles the "status" label in that status's colours. Both steps read the personId and
 * project custom parameters, which the opening form must supply.
 */
package kd.hr.ptmm.formplugin.web.member;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.ptmm.business.domain.repository.ProjectMemberRepository;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.constants.member.TeamMemberHeadConstants;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;
import kd.hr.ptmm.common.enums.PosPatternEnum;

import org.apache.http.util.Asserts;

/**
 * @Description 项目列表--人项目卡片
 */
public class TeamMemberHeadPlugin extends HRDynamicFormBasePlugin implements TeamMemberHeadConstants {
    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        FormShowParameter showParameter = preOpenFormEventArgs.getFormShowParameter();
        showParameter.setStatus(OperationStatus.VIEW);
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        initPage();
        updateStatus();
    }

    /**
     * 初始化页面，按照提供数据进行赋值给前台，为空时将标签不显示
     */
    private void initPage() {
        // Each key in headParam is either "apositiontype" or a control key on this form. The
        // values drive both visibility and content.
        Map<String, Object> headParam = PTMMServiceFactory.personService.getTeamMemberHeadParam(getPersonId());
        headParam.forEach((key, labelValue) -> {
            // The position type picks which one of flex_position, flex_stdposition and flex_job
            // stays visible. For example, a POSITION code hides the other two. A value matching
            // none of the three codes hides nothing.
            if (HRStringUtils.equals(key, "apositiontype")) {
                if (HRStringUtils.equals(String.valueOf(labelValue), PosPatternEnum.POSITION.getCode())) {
                    getView().setVisible(Boolean.FALSE, new String[]{"flex_stdposition", "flex_job"});
                }
                if (HRStringUtils.equals(String.valueOf(labelValue), PosPatternEnum.STD_POSITION.getCode())) {
                    getView().setVisible(Boolean.FALSE, new String[]{"flex_position", "flex_job"});
                }
                if (HRStringUtils.equals(String.valueOf(labelValue), PosPatternEnum.JOB.getCode())) {
                    getView().setVisible(Boolean.FALSE, new String[]{"flex_position", "flex_stdposition"});
                }
                // This return ends only the current lambda call, so iteration goes on with the
                // next key. The type key itself is never written to a control.
                return;
            }
            Control control = getView().getControl(key);
            if (Objects.isNull(control)) {
                // Keys with no control on this form are skipped silently.
                return;
            }
            String labelValueStr = String.valueOf(labelValue);
            if (control instanceof Label) {
                // String.valueOf(null) gives "null", not an empty string, so the separate null
                // check is needed to hide the flex_ panel for a missing value. The label text is
                // still set afterwards.
                if (Objects.isNull(labelValue) || HRStringUtils.isEmpty(labelValueStr)) {
                    getView().setVisible(Boolean.FALSE, new String[]{"flex_" + key});
                }
                Label label = (Label) control;
                label.setText(labelValueStr);
            }
            if (control instanceof Image) {
                Image image = (Image) control;
                String defaultHead = "/images/pc/emotion/default_person_82_82.png";
                // The full image URL is used only for a non-empty value that is not a substring of
                // the default head path. Otherwise the default picture is shown.
                if (Objects.nonNull(labelValue) && HRStringUtils.isNotEmpty(labelValueStr) && !defaultHead.contains(labelValueStr)) {
                    image.setUrl(HRImageUrlUtil.getImageFullUrl(labelValueStr));
                } else {
                    image.setUrl(defaultHead);
                }
            }
        });
    }

    /**
     * 更新标签样式
     */
    private void updateStatus() {
        String serviceStatus = getServiceStatus();
        Label statusLbl = getControl("status");
        // The code passed to getEnumByCode is always one of the three codes returned by
        // getServiceStatus. The resulting enum supplies the label text and all three colours.
        PersonServiceStatusEnum statusEnum = PersonServiceStatusEnum.getEnumByCode(serviceStatus);
        statusLbl.setText(statusEnum.getName().loadKDString());
        Map<String, Object> ctrl = Maps.newHashMapWithExpectedSize(1);
        ctrl.put("fc", statusEnum.getForeColor());
        ctrl.put("bc", statusEnum.getBackgroundColor());
        // The "s" entry nests a "b" map whose four keys t, r, l and b all get the same border
        // colour.
        Map<String, Map<String, String>> borderMap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        String borderColor = statusEnum.getBorderColor();
        map.put("t", borderColor);
        map.put("r", borderColor);
        map.put("l", borderColor);
        map.put("b", borderColor);
        borderMap.put("b", map);
        ctrl.put("s", borderMap);
        getView().updateControlMetadata("status", ctrl);
    }

    /**
     * 状态优先级判定  在职>待入职>离职
     */
    private String getServiceStatus() {
        DynamicObject[] projectMemberDOs = getProjectMemberDOs();
        // Priority is SERVING first, then TO_BE_ADDED, else EXITED. For example, states [EXITED,
        // TO_BE_ADDED] give TO_BE_ADDED, and an empty array gives EXITED.
        if (Arrays.stream(projectMemberDOs).anyMatch(dy -> HRStringUtils.equals(dy.getString("servicestate"), PersonServiceStatusEnum.SERVING.getCode()))) {
            return PersonServiceStatusEnum.SERVING.getCode();
        }
        if (Arrays.stream(projectMemberDOs).anyMatch(dy -> HRStringUtils.equals(dy.getString("servicestate"), PersonServiceStatusEnum.TO_BE_ADDED.getCode()))) {
            return PersonServiceStatusEnum.TO_BE_ADDED.getCode();
        }
        return PersonServiceStatusEnum.EXITED.getCode();
    }

    /**
     * 获取人员当前项目的项目成员信息
     */
    private DynamicObject[] getProjectMemberDOs() {
        String project = getProject();
        long personId = getPersonId();
        QFilter projectQFilter = new QFilter("projectidentify", "=", project);
        QFilter personQFilter = new QFilter("person", "=", personId);
        // Both filters are passed together to select this person's member records in the current
        // project. The array may hold several records, which the caller reduces to one status.
        return ProjectMemberRepository.getInstance().loadDynamicObjectArray(new QFilter[]{projectQFilter, personQFilter});
    }

    /**
     * 获取项目标识
     */
    private String getProject() {
        FormShowParameter showParameter = getView().getFormShowParameter();
        Object projectIdentify = showParameter.getCustomParam("project");
        // A missing project parameter makes Asserts.notNull throw IllegalStateException.
        Asserts.notNull(projectIdentify, "project");
        return String.valueOf(projectIdentify);
    }

    /**
     * 获取人员id
     */
    private long getPersonId() {
        FormShowParameter showParameter = getView().getFormShowParameter();
        Object personId = showParameter.getCustomParam("personId");
        // A missing personId throws IllegalStateException. A non-numeric one throws
        // NumberFormatException.
        Asserts.notNull(personId, "personId");
        return Long.parseLong(String.valueOf(personId));
    }
}

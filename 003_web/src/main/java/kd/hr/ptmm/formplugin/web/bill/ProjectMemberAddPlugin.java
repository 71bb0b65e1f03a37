/*
 * Keeps each row of the member-join grid ("memberjoinentry") consistent across person, project
 * team, main and other roles, and the fields derived from them. registerListener sends six lookups
 * through beforeF7Select, which narrows their candidates using the header's root team and the
 * current row's team and roles. propertyChanged reacts to edits and works only on the first entry
 * of the change set. An emptied value goes to emptyPropProcess, which clears or disables dependent
 * fields. A person or team change resets fields and then calls processPersonOrTeamChange, which
 * rejects a duplicate person-team pair through uniqueValidate and fills the new person's job data.
 */
package kd.hr.ptmm.formplugin.web.bill;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.EntryData;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.util.PropUtils;
import kd.hr.ptmm.formplugin.web.common.ProjectTeamFormCommon;

public class ProjectMemberAddPlugin extends HRCoreBaseBillEdit implements ProjectTeamBillConstants, BeforeF7SelectListener {

    private static final Log log = LogFactory.getLog(ProjectMemberAddPlugin.class);

    /**
     * Fields cleared when the person is emptied; processPersonOrTeamChange fills the same fields
     * for a newly chosen person.
     */
    private final Set<String> PERSON_ABOUT_FIELD = ImmutableSet.of("personnumber", "personorg", "position", "stdposition", "job");

    /**
     * Lookups whose candidates are limited to records with iscurrentversion = "1".
     */
    private final Set<String> FILTER_CUR_VERSION = ImmutableSet.of("projectteam", "projectteamadd", "projectrole", "projectroleother");

    /**
     * Turns off F7 batch fill on four lookups and registers this plugin for six lookups, so
     * beforeF7Select runs only for those six fields.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        ((BasedataEdit) this.getControl("personfield")).setF7BatchFill(false);
        ((BasedataEdit) this.getControl("adjustreason")).setF7BatchFill(false);

        ((BasedataEdit) this.getControl("projectteamadd")).setF7BatchFill(false);
        ((BasedataEdit) this.getControl("projectrole")).setF7BatchFill(false);

        ((BasedataEdit) this.getControl("projectteam")).addBeforeF7SelectListener(this);
        ((BasedataEdit) this.getControl("projectteamadd")).addBeforeF7SelectListener(this);
        ((BasedataEdit) this.getControl("projectrole")).addBeforeF7SelectListener(this);
        ((BasedataEdit) this.getControl("projectroleother")).addBeforeF7SelectListener(this);

        ((BasedataEdit) this.getControl("adjustrsn")).addBeforeF7SelectListener(this);
        ((BasedataEdit) this.getControl("adjustreason")).addBeforeF7SelectListener(this);
    }

    /**
     * Filters are appended to the event's custom filter list, and several blocks can apply to one
     * field. Row data is read from the grid control so the current row's selected team can be
     * looked up by index.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String propName = beforeF7SelectEvent.getProperty().getName();
        List<QFilter> customQFilters = beforeF7SelectEvent.getCustomQFilters();

        EntryGrid entryGridJoin =  this.getView().getControl("memberjoinentry");
        EntryData gridEntryDataJoin = entryGridJoin.getEntryData();
        DynamicObject[] entryRowsJoin = gridEntryDataJoin.getDataEntitys();
        int curRow = beforeF7SelectEvent.getRow();

        if (FILTER_CUR_VERSION.contains(propName)) {
            customQFilters.add(new QFilter("iscurrentversion", "=", "1"));
        }

        // Offers only teams whose rootprojectteam is the root team that ProjectTeamFormCommon
        // derives from the current model.
        if ("projectteamadd".equals(propName)) {
            long rootProjectTeamId = ProjectTeamFormCommon.getInstance().getRootProjectTeamId(getModel());
            QFilter rootProjectTeam = new QFilter("rootprojectteam", "in", rootProjectTeamId);
            customQFilters.add(rootProjectTeam);
        }

        // Leaves out role numbers already chosen in the same row's projectroleother, so one role
        // can't be both main and other. It also limits roles to those whose adminorg.id is the
        // row's selected team.
        if ("projectrole".equals(propName)) {
            MulBasedataDynamicObjectCollection value = (MulBasedataDynamicObjectCollection) this.getModel().getValue("projectroleother", curRow);
            List<String> otherRoleNumbers = value.stream().map(obj -> {
                DynamicObject role = obj.getDynamicObject("fbasedataid");
                return role.getString("number");
            }).collect(Collectors.toList());
            QFilter otherRoleFilter = new QFilter("number", "not in", otherRoleNumbers);
            // 加载当前行的项目团队
            QFilter projectTeamFilter = getProjectTeamIdFilter(entryRowsJoin[curRow]);

            customQFilters.add(otherRoleFilter);
            customQFilters.add(projectTeamFilter);
        }
        // Mirror of the main-role case: the row's main role number, if set, is excluded, and roles
        // are again limited to the row's team.
        if ("projectroleother".equals(propName)) {
            DynamicObject value = (DynamicObject) this.getModel().getValue("projectrole", curRow);
            if (!HRObjectUtils.isEmpty(value)){
                QFilter qFilter = new QFilter("number", "not in", value.getString("number"));
                customQFilters.add(qFilter);
            }
            QFilter projectTeamFilter = getProjectTeamIdFilter(entryRowsJoin[curRow]);
            customQFilters.add(projectTeamFilter);
        }
        //限制调整原因分组为1010
        if ("adjustreason".equals(propName) || "adjustrsn".equals(propName)) {
            beforeF7SelectEvent.getCustomQFilters().add(new QFilter("group.id", "=", 1010L));
        }
    }

    /**
     * Builds an equality filter on adminorg.id from the row's projectteamadd id. Both role lookups
     * use it.
     */
    private static QFilter getProjectTeamIdFilter(DynamicObject entryRow) {
        long projectTeamId = entryRow.getLong("projectteamadd.id");
        return new QFilter("adminorg.id", "=", projectTeamId);
    }

    /**
     * Emptied values are handled first and end processing. Only the row index of the first change
     * is used for all later writes.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // 1.人员与项目团队只能存在一种关系
        // 2.同步人员关联信息
        String propName = e.getProperty().getName();
        ChangeData[] changeSet = e.getChangeSet();
        ChangeData changeData = changeSet[0];
        int changeRowIndex = changeData.getRowIndex();
        // 如果为空值，移除影响关联字段
        if (HRObjectUtils.isEmpty(changeData.getNewValue())) {
            emptyPropProcess(propName, changeRowIndex);
            return;
        }

        // 获取当前分录数据
        EntryGrid entryGrid = this.getView().getControl("memberjoinentry");
        EntryData gridEntryData = entryGrid.getEntryData();
        DynamicObject[] entryRows = gridEntryData.getDataEntitys();
        // A new main role clears teamcharge and enables the other-role field. It then asks the
        // service for the person ids above that role within the row's team and writes them into
        // teamcharge as multiple values.
        if ("projectrole".equals(propName)) {
            this.getModel().setValue("teamcharge", null, changeRowIndex);
            this.getView().setEnable(Boolean.TRUE, changeRowIndex, "projectroleother");
            long workRoleId = ((DynamicObject) changeData.getNewValue()).getLong("id");
            long projectTeamId = entryRows[changeRowIndex].getLong("projectteamadd.id");
            List<Long> teamMemberRoleSuperIds = PTMMServiceFactory.workRoleHrService.getRoleSuperPersonIds(workRoleId, projectTeamId);
            this.getModel().setValue("teamcharge", teamMemberRoleSuperIds.toArray(new Long[0]), changeRowIndex);
        }
        if ("personfield".equals(propName) || "projectteamadd".equals(propName)) {
            if ("personfield".equals(propName)) {
                // 先校验人员，不通过则清空
                DynamicObject personObj = (DynamicObject) changeData.getNewValue();
                long personId = personObj.getLong("id");
                String certValidateMsg = ProjectTeamFormCommon.getInstance().getCertValidateMsg(personId);
                if (HRStringUtils.isNotEmpty(certValidateMsg)) {
                    this.getView().showErrorNotification(certValidateMsg);
                    this.getModel().setValue("personfield", null, changeData.getRowIndex());
                    return;
                }
            }
            // Changing the team empties both role fields, because role candidates depend on the
            // team. The main role is re-enabled, since emptying the team disables it.
            if ("projectteamadd".equals(propName)) {
                this.getView().setEnable(Boolean.TRUE, changeRowIndex, "projectrole");
                this.getModel().setValue("projectrole", null, changeRowIndex);
                this.getModel().setValue("projectroleother", null, changeRowIndex);
            }
            processPersonOrTeamChange(e, propName, changeRowIndex);
        }
    }


    /**
     * Only personfield, projectteamadd and projectrole have cleanup rules; an emptied value of any
     * other field changes nothing here.
     */
    private void emptyPropProcess(String propName, int changeRowIndex) {

        if ("personfield".equals(propName)) {
            PERSON_ABOUT_FIELD.forEach(field -> this.getModel().setValue(field, null, changeRowIndex));
        }
        if ("projectteamadd".equals(propName)) {
            // 自动清除项目成员角色
            this.getModel().setValue("projectrole", null, changeRowIndex);
            // The main role stays disabled until a team is chosen again.
            this.getView().setEnable(Boolean.FALSE, changeRowIndex, "projectrole");

        }
        if ("projectrole".equals(propName)) {
            // 清空团队负责人
            this.getModel().setValue("teamcharge", null, changeRowIndex);
            // 重置其他角色
            this.getModel().setValue("projectroleother", null, changeRowIndex);
            // 禁用其他角色
            this.getView().setEnable(Boolean.FALSE, changeRowIndex, "projectroleother");
        }
    }


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    /**
     * The duplicate check runs first. When it finds a clash it has already cleared the edited
     * field, so the person lookup is skipped.
     */
    private void processPersonOrTeamChange(PropertyChangedArgs e, String propName, int changeRowIndex) {
        // 1.判断人员与项目团队是否重复
        // 2.人员变更时带出任职信息

        // 获取当前分录真实数据
        EntryGrid entryGrid = this.getView().getControl("memberjoinentry");
        EntryData gridEntryData = entryGrid.getEntryData();
        DynamicObject[] dataEntities = gridEntryData.getDataEntitys();

        boolean duplicated = uniqueValidate(propName, changeRowIndex, dataEntities);
        if (duplicated) {
            return;
        }

        if ("personfield".equals(propName)) {
            DynamicObject personObj = (DynamicObject) e.getChangeSet()[0].getNewValue();
            if (!HRObjectUtils.isEmpty(personObj)) {
                String number = personObj.getString("number");
                long personId = personObj.getLong("id");

                // The person's primary assignment supplies the ids; the adminorg value goes into
                // personorg, not into a field named adminorg.
                Map<String, Object> personInfos = PTMMServiceFactory.hrpiService.getPrimaryEmpposorgrel(personId);
                Object adminOrgId = personInfos.get(PropUtils.getIdLine("adminorg"));
                Object positionId = personInfos.get(PropUtils.getIdLine("position"));
                Object stdPositionId = personInfos.get(PropUtils.getIdLine("stdposition"));
                Object jobId = personInfos.get(PropUtils.getIdLine("job"));

                this.getModel().setValue("personnumber", number, changeRowIndex);
                // The four assignment fields are emptied before the new ids are written.
                ProjectTeamFormCommon.setEntryFilesNull(getModel(), changeRowIndex, "personorg", "position", "stdposition", "job");
                this.getModel().setValue("personorg", adminOrgId, changeRowIndex);
                this.getModel().setValue("position", positionId, changeRowIndex);
                this.getModel().setValue("stdposition", stdPositionId, changeRowIndex);
                this.getModel().setValue("job", jobId, changeRowIndex);
            }
        }
    }

    /**
     * Returns true and clears the edited field when another row has the same person and team. Rows
     * missing either id are skipped. If the changed row itself lacks one, uniqueId stays null, the
     * HashMap lookup returns null and the result is false. When several other rows share a key,
     * the later index overwrites the earlier, so the last match is reported.
     */
    private boolean uniqueValidate(String propName, int changeRowIndex, DynamicObject[] dataEntities) {
        String uniqueId = null;
        Map<String, Integer> uniquePersonTeam = Maps.newHashMapWithExpectedSize(16);
        for (int i = 0; i < dataEntities.length; i++) {
            long personId = dataEntities[i].getLong(PropUtils.getIdDot("personfield"));
            long projectTeamId = dataEntities[i].getLong(PropUtils.getIdDot("projectteamadd"));
            if (personId == 0 || projectTeamId == 0) {
                continue;
            }
            String strId = personId + "_" + projectTeamId;
            if (changeRowIndex == i) {
                uniqueId = strId;
            } else {
                uniquePersonTeam.put(strId, i);
            }
        }
        Integer lineNum = uniquePersonTeam.get(uniqueId);
        if (!Objects.isNull(lineNum)) {
            DynamicObject row = dataEntities[lineNum];
            String curPersonNumber = row.getString(PropUtils.getNumberDot("personfield"));
            String curPersonName = row.getString(PropUtils.getNameDot("personfield"));
            String curTeamName = row.getString(PropUtils.getNameDot("projectteamadd"));
            // lineNum is a 0-based array index; adding 1 shows the 1-based line number to the
            // user.
            String tip = String.format(ResManager.loadKDString("%1$s（%2$s）在第%3$d行已添加至此项目团队：%4$s。", "ProjectMemberAddPlugin_0", "hr-ptmm-formplugin", new Object[0]), curPersonName, curPersonNumber, lineNum + 1, curTeamName);
            // 提示
            getView().showConfirm(tip, MessageBoxOptions.OK);
            // 清空当前行数据。
            this.getModel().setValue(propName, null, changeRowIndex);
            return true;
        }
        return false;
    }
}

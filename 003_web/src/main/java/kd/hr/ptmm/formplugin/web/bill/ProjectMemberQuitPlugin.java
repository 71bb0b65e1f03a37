/*
 * Edit-form plugin for a member-quit bill whose entry grid memberquitentry holds one row per team
 * member leaving a project team. registerListener hooks the personbaseq and adjustreasonq pickers
 * so that beforeF7Select can narrow their candidate lists. When data is bound, afterBindData loads
 * every row's other project roles and role superiors in batch and writes them as comma-joined
 * text. When a member is picked in a row, propertyChanged fills the same columns for that one row,
 * plus the duty flag and admin org. Before that fill, processPersonChange rejects a member already
 * used in another row.
 */
package kd.hr.ptmm.formplugin.web.bill;

import com.google.common.base.Joiner;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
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
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;
import kd.hr.ptmm.common.util.PropUtils;
import kd.hr.ptmm.formplugin.web.common.ProjectTeamFormCommon;

import org.apache.commons.lang3.tuple.Pair;

public class ProjectMemberQuitPlugin extends HRCoreBaseBillEdit implements ProjectTeamBillConstants , BeforeF7SelectListener {
    private static final Log log = LogFactory.getLog(ProjectMemberQuitPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        // Batch fill is switched off on both pickers, and this plugin is registered as their
        // before-select listener so beforeF7Select runs before either list opens.
        super.registerListener(e);
        ((BasedataEdit)this.getControl("personbaseq")).setF7BatchFill(false);
        ((BasedataEdit)this.getControl("personbaseq")).addBeforeF7SelectListener(this);
        ((BasedataEdit)this.getControl("adjustreasonq")).setF7BatchFill(false);
        ((BasedataEdit)this.getControl("adjustreasonq")).addBeforeF7SelectListener(this);
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent){
        // Filters are appended to the event's own custom filter list. Properties other than the
        // ones tested below get no extra filter.
        String propName = beforeF7SelectEvent.getProperty().getName();
        List<QFilter> customQFilters = beforeF7SelectEvent.getCustomQFilters();
        if ("personbaseq".equals(propName)) {
            // The member picker lists only team members whose project identify equals the root
            // project of the current bill and whose service state is the serving code.
            String project = ProjectTeamFormCommon.getInstance().getRootProjectIdentify(this.getModel());
            customQFilters.add(new QFilter(PropUtils.getKeyDot("projectmember","projectidentify"),"=",project));
            customQFilters.add(new QFilter("servicestate","=", PersonServiceStatusEnum.SERVING.getCode()));
        }
        // Both reason properties are limited to records whose group id is 1030.
        if ("adjustreasonq".equals(propName) || "adjustrsn".equals(propName)){
            beforeF7SelectEvent.getCustomQFilters()
                    .add(QFilter.of("group.id in ? ", new Object[] { Long.valueOf(1030L) }));
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        // An empty entry does nothing. Otherwise the other-role and supervisor columns are
        // recomputed for every row that is bound.
        DynamicObjectCollection memberquitentry = this.getModel().getDataEntity().getDynamicObjectCollection("memberquitentry");
        if(!memberquitentry.isEmpty()) {
            // Rows are first gathered into a role id to team id map and a set of team member ids,
            // so each of the two lookups below runs once for the whole entry rather than once per
            // row.
            Map<Long, Long> workRoleTeamMap = Maps.newHashMapWithExpectedSize(16);
            Set<Long> teamMemberIds = Sets.newHashSetWithExpectedSize(16);
            for(DynamicObject emp :memberquitentry){
                workRoleTeamMap.put(emp.getLong("personbaseq." +  PropUtils.getIdDot("projectrole")),emp.getLong("personbaseq." +  PropUtils.getIdDot("projectteam")));
                teamMemberIds.add(emp.getLong(PropUtils.getIdDot("personbaseq")));
            }
            DynamicObject[] teamMemRoleList = TeamMemberRoleRepository.getInstance().listOtherRole(teamMemberIds);
            // Other roles come back as one flat array. Grouping them by teammember id lets each
            // row find its own list by its personbaseq id.
            Map<Long, List<DynamicObject>> otherRoleMaps = Arrays.stream(teamMemRoleList)
                    .collect(Collectors.groupingBy(dy -> dy.getLong(PropUtils.getIdDot("teammember"))));
            // Superiors come back keyed by a (role id, team id) pair, and each row is matched
            // below by the same pair read from its member.
            Map<Pair<Long, Long>, List<DynamicObject>> superiorByRoleAndTeam = PTMMServiceFactory.workRoleHrService.getSuperiorByRoleAndTeam(workRoleTeamMap);
            // An index loop is used because setValue writes by row index. A row with no other
            // roles or no superiors keeps its current cell value.
            for(int i =0;i<memberquitentry.size();i++){
                //逐行回填团队成员的其他项目角色
                List<DynamicObject> otherRoles = otherRoleMaps.get(memberquitentry.get(i).getLong("personbaseq.id"));
                if(!CollectionUtils.isEmpty(otherRoles)){
                    List<String> soleNames = otherRoles.stream().map(sole -> sole.getString(PropUtils.getNameDot("projectrole"))).collect(Collectors.toList());
                    // Names are joined with commas and null names are dropped, so roles A, null
                    // and B give the text A,B.
                    String otherRole = CollectionUtils.isEmpty(soleNames) ?"": Joiner.on(',').skipNulls().join(soleNames);
                    this.getModel().setValue("projectroleotherq",otherRole,i);
                }
                //查找是否存在上级项目角色并赋值
                List<DynamicObject> superiors = superiorByRoleAndTeam.get(Pair.of(memberquitentry.get(i).getLong("personbaseq." +  PropUtils.getIdDot("projectrole")),memberquitentry.get(i).getLong("personbaseq." +  PropUtils.getIdDot("projectteam"))));
                if(!CollectionUtils.isEmpty(superiors)){
                    List<String> personNames = superiors.stream().map(sole -> sole.getString(PropUtils.getNameDot("person"))).collect(Collectors.toList());
                    String teamSupervisor = CollectionUtils.isEmpty(personNames) ?"": Joiner.on(',').skipNulls().join(personNames);
                    this.getModel().setValue("teamchargeq", teamSupervisor,i);
                }
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propName = e.getProperty().getName();
        ChangeData[] changeSet = e.getChangeSet();
        // Only the first change in the set is examined.
        ChangeData changeData = changeSet[0];
        int changeRowIndex = changeData.getRowIndex();
        // Clearing the member cell blanks the four columns derived from it. Clearing any other
        // property simply returns.
        if(HRObjectUtils.isEmpty(changeData.getNewValue())){
            if("personbaseq".equals(propName)){
                this.getModel().setValue("teamchargeq", null,changeRowIndex);
                this.getModel().setValue("isdutypersq", null,changeRowIndex);
                this.getModel().setValue("projectroleotherq", null,changeRowIndex);
                this.getModel().setValue("projectteamadminq", null,changeRowIndex);
            }
            return;
        }
        if("personbaseq".equals(propName)){
            // 传入人员中是否重复，并给出提示
            // 查看同项目的人
            if (processPersonChange(e, propName, changeRowIndex)) return;
            String teamSupervisor = "";
            DynamicObject data = (DynamicObject) changeData.getNewValue();
            DynamicObject role = data.getDynamicObject("projectrole");
            log.info("ProjectMemberQuitPlugin projectrole:{}", role.getLong("id"));
            // Supervisors are looked up for the member's role within the member's team, and their
            // names are joined the same way as in afterBindData.
            DynamicObject[] teamSupervisors = PTMMServiceFactory.workRoleHrService.getRoleSuperPerson(role.getLong("id"),data.getLong(PropUtils.getIdDot("projectteam")));
            List<String> personNames = Arrays.stream(teamSupervisors).map(sole -> sole.getString(PropUtils.getNameDot("person"))).collect(Collectors.toList());
            teamSupervisor = CollectionUtils.isEmpty(personNames) ?"": Joiner.on(',').skipNulls().join(personNames);
            this.getModel().setValue("teamchargeq", teamSupervisor,changeRowIndex);
            long roleId = data.getLong(PropUtils.getIdDot("projectrole"));
            DynamicObject projectRole = PTMMServiceFactory.workRoleHrService.getWorkRoleHrById(roleId);
            // isdutypersq gets the text 1 or 0, according to whether the role record has
            // mainpeoincharge set.
            this.getModel().setValue("isdutypersq", projectRole.getBoolean("mainpeoincharge") ?"1":"0",changeRowIndex);
            // 查询其他角色
            DynamicObject[] teamMemRoleList = TeamMemberRoleRepository.getInstance().listOtherRole(Sets.newHashSet(data.getLong("id")));
            if(teamMemRoleList.length > 0){
                Map<Long, List<DynamicObject>> otherRoleMaps = Arrays.stream(teamMemRoleList)
                        .collect(Collectors.groupingBy(dy -> dy.getLong(PropUtils.getIdDot("teammember"))));
                List<DynamicObject> otherRoles = otherRoleMaps.get(data.getLong("id"));
                List<String> soleNames = otherRoles.stream().map(sole -> sole.getString(PropUtils.getNameDot("projectrole"))).collect(Collectors.toList());
                String otherRole = CollectionUtils.isEmpty(soleNames) ?"":Joiner.on(',').skipNulls().join(soleNames);
                this.getModel().setValue("projectroleotherq", otherRole,changeRowIndex);
            }
            long belongAdminOrgId = PTMMServiceFactory.teamMemberService.getBelongAdminOrgId(data.getLong("id"));
            this.getModel().setValue("projectteamadminq",belongAdminOrgId,changeRowIndex);
        }

    }

    /**
     * Scans every grid row and skips rows whose member id is 0. For every row except the changed
     * one, it maps the member id text to that row's index, and it keeps the changed row's own id
     * apart. If the changed row's id appears in the map, a confirm box names that member, their
     * number and team, and the clashing row shown as index plus 1. For example, index 0 shows as
     * row 1. The changed cell is then set back to null and true is returned. When several rows
     * share an id, the map keeps the last index.
     */
    private boolean processPersonChange(PropertyChangedArgs e, String propName, int changeRowIndex) {
        EntryGrid entryGrid = this.getView().getControl("memberquitentry");
        EntryData gridEntryData = entryGrid.getEntryData();
        DynamicObject[] dataEntitys = gridEntryData.getDataEntitys();
        String uniqueId = null;
        Map<String, Integer> uniquePersonTeam = Maps.newHashMapWithExpectedSize(16);
        for (int i = 0; i < dataEntitys.length; i++) {
            long personId = dataEntitys[i].getLong(PropUtils.getIdDot("personbaseq"));
            if (personId != 0) {
                String strId = String.valueOf(personId);
                if (changeRowIndex == i) {
                    uniqueId = strId;
                } else {
                    uniquePersonTeam.put(strId, i);
                }
            }
        }
        // If the changed row has no member, uniqueId stays null. Looking up null in the HashMap
        // gives null, so no clash is reported.
        Integer lineNum = uniquePersonTeam.get(uniqueId);
        if (!Objects.isNull(lineNum)) {
            DynamicObject row = dataEntitys[lineNum];
            DynamicObject teamMem = row.getDynamicObject("personbaseq");
            String curNumber = teamMem.getString(PropUtils.getNumberDot("person"));
            String curName = teamMem.getString("name");
            String curTeamName = teamMem.getString(PropUtils.getNameDot("projectteam"));
            String tip = String.format(ResManager.loadKDString("%1$s在第%2$d行已退出此项目团队：%3$s。", "ProjectMemberQuitPlugin_0", "hr-ptmm-formplugin", new Object[0]),
                    curName + "（" + curNumber + "）", lineNum+1, curTeamName);
            this.getView().showConfirm(tip, MessageBoxOptions.OK);
            this.getModel().setValue(propName, null, changeRowIndex);
            return true;
        }
        return false;
    }
}

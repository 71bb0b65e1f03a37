/*
 * Drives a project member adjustment bill whose rows sit in five entry grids: member join, role
 * join, role adjustment, role end and member quit. Picking a person, team or role on a row
 * triggers `propertyChanged`, which fills dependent fields from HR services, then rejects a
 * duplicate by clearing the value just picked. Clearing a value runs `emptyPropProcess` instead,
 * which wipes the fields that depended on it. `beforeF7Select` narrows each lookup by project
 * team, root project, current version and service state. On save or submit, `beforeDoOperation`
 * blocks an empty bill or missing required fields, then marks rows whose team no longer belongs to
 * the project in red.
 */
package kd.hr.ptmm.formplugin.web.bill;

import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.ClientActions;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.EntryData;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.util.PropUtils;
import kd.hr.ptmm.formplugin.web.bill.service.VerifyProjectChangedService;
import kd.hr.ptmm.formplugin.web.common.ProjectTeamFormCommon;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Acts both as the form plugin and as the F7 listener that `registerListener` attaches to the
 * lookup fields, so one instance handles their change events and their lookup filters.
 */
public class ProjectMemberAdjustPlugin extends HRCoreBaseBillEdit
		implements ProjectTeamBillConstants, BeforeF7SelectListener {

	/**
	 * Lookup fields whose candidates `beforeF7Select` restricts to records flagged
	 * `iscurrentversion = "1"`.
	 */
	private final Set<String> FILTER_CUR_VERSION = ImmutableSet.of("projectroleadja",
			"projectteamadjnew", "projectroleadjnew");
	/**
	 * Foreground colour applied to rows that fail the project check in
	 * `highlightRowByProjectValid`; `ROW_COLOR` is written back to every other row of the same
	 * entry.
	 */
	public static final String ROW_HIGHLIGHT_COLOR = "#FB2323";
	public static final String ROW_COLOR = "#333";

	/**
	 * Turns off F7 batch fill on nine basedata fields, so one lookup fills only the clicked row.
	 * It registers this plugin as the before-F7 listener on those nine plus `personbaseq`, which
	 * keeps its batch-fill setting. Only these ten fields reach `beforeF7Select`.
	 */
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		((BasedataEdit) getControl("personbaseadja")).setF7BatchFill(false);
		((BasedataEdit) getControl("adjustreasonadja")).setF7BatchFill(false);
		((BasedataEdit) getControl("projectroleadja")).setF7BatchFill(false);
		((BasedataEdit) getControl("personbaseadj")).setF7BatchFill(false);
		((BasedataEdit) getControl("adjustreasonadj")).setF7BatchFill(false);
		((BasedataEdit) getControl("projectteamadjnew")).setF7BatchFill(false);
		((BasedataEdit) getControl("projectroleadjnew")).setF7BatchFill(false);
		((BasedataEdit) getControl("personbaseadjq")).setF7BatchFill(false);
		((BasedataEdit) getControl("adjustreasonadjq")).setF7BatchFill(false);

		((BasedataEdit) getControl("personbaseadja")).addBeforeF7SelectListener(this);
		((BasedataEdit) getControl("adjustreasonadja")).addBeforeF7SelectListener(this);
		((BasedataEdit) getControl("projectroleadja")).addBeforeF7SelectListener(this);
		((BasedataEdit) getControl("personbaseadj")).addBeforeF7SelectListener(this);
		((BasedataEdit) getControl("adjustreasonadj")).addBeforeF7SelectListener(this);
		((BasedataEdit) getControl("projectteamadjnew")).addBeforeF7SelectListener(this);
		((BasedataEdit) getControl("projectroleadjnew")).addBeforeF7SelectListener(this);
		((BasedataEdit) getControl("personbaseadjq")).addBeforeF7SelectListener(this);
		((BasedataEdit) getControl("adjustreasonadjq")).addBeforeF7SelectListener(this);
		((BasedataEdit) getControl("personbaseq")).addBeforeF7SelectListener(this);

	}

	/**
	 * Central change handler for the entry fields. The fill methods run first and each acts only
	 * on its own field names, so at most one group of them does work. The uniqueness checks then
	 * run in a fixed order and stop at the first that returns true. Each check returns true either
	 * after rejecting a duplicate or when its key fields are still incomplete.
	 */
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		//属性变化名称
		String propName = e.getProperty().getName();
		ChangeData[] changeSet = e.getChangeSet();
		// Only the first change in the set is handled, and its row index is used for every later
		// read and write on the entry grids.
		ChangeData changeData = changeSet[0];
		int changeRowIndex = changeData.getRowIndex();

		//调整明细
		EntryGrid entryGridAdj = getView().getControl("memberadjaentry");
		// 获取分录对象
		EntryData gridEntryDataAdj = entryGridAdj.getEntryData();
		// 获取分录行
		DynamicObject[] entryRowsAdj = gridEntryDataAdj.getDataEntitys();

		//新增明细分录
		EntryGrid entryGridJoin = getView().getControl("memberadjjentry");
		EntryData gridEntryDataJoin = entryGridJoin.getEntryData();
		DynamicObject[] entryRowsJoin = gridEntryDataJoin.getDataEntitys();

		// A cleared field takes a separate path that wipes its dependent fields and runs no
		// duplicate check, since an empty value cannot collide with another row.
		if (HRObjectUtils.isEmpty(changeData.getNewValue())) {
			emptyPropProcess(propName, changeRowIndex);
			return;
		}

		DynamicObject propNewObj = null;
		if (changeData.getNewValue() instanceof DynamicObject) {
			propNewObj = (DynamicObject) changeData.getNewValue();
		}
		// Values that are not base data objects, such as dates or text, need no fill or duplicate
		// check, so the handler stops here.
		if (null == propNewObj) {
			return;
		}
		// The fills must run before the uniqueness checks. For example, `entry2F7Filter` resets
		// `projectteamadjnew` when the person changes, so `entry2Unique` then compares the new
		// person against other rows with a cleared team.
		entry1F7Filter(propName, changeRowIndex, entryRowsJoin, propNewObj);

		entry2F7Filter(propName, changeRowIndex, entryRowsAdj, propNewObj);

		entry3F7Filter(propName, changeData, changeRowIndex, propNewObj);

		// Each check returns at once unless `propName` is one of its own fields. Once a duplicate
		// is found, its `setValue(propName, null, …)` clears the field, and the handler returns
		// without running the remaining checks.
		if (entry1Unique(propName, changeRowIndex)) return;
		if (entryRoleAdjustRoleUnique(propName, changeRowIndex)) return;
		if (entry2Unique(propName, changeRowIndex)) return;
		entry3Unique(propName, changeRowIndex);
	}

	/**
	 * Rejects a role-end row that names the same team member role record (`personbaseadjq.id`) as
	 * another row of `memberadjqentry`. It shows the earlier row number, team and role, then
	 * clears the field on the changed row.
	 */
	private void entry3Unique(String propName, int changeRowIndex) {
		//员工维护，当前调整人员
		if ("personbaseadjq".equals(propName)) {
			EntryGrid entryGrid = getView().getControl("memberadjqentry");
			// 获取分录对象
			EntryData gridEntryData = entryGrid.getEntryData();
			// 获取分录行
			DynamicObject[] dataEntitys = gridEntryData.getDataEntitys();
			DynamicObject changeEntryRow = dataEntitys[changeRowIndex];
			long curTeamMemberRoleId = changeEntryRow.getLong("personbaseadjq.id");
			// An id of 0 means the changed row holds no role record yet, so there is nothing to
			// compare.
			if (curTeamMemberRoleId == 0) {
				return;
			}
			//遍历其他行，检测是否有重复
			int i = 0;
			// `i` counts array positions from 0, so it must be increased on every path through the
			// loop, the skipped rows included. Otherwise the row number shown in the message would
			// drift.
			for (DynamicObject dataEntity : dataEntitys) {
				if (i == changeRowIndex) {
					i++;
					continue;
				}
				long teamMemberRoleId = dataEntity.getLong("personbaseadjq.id");
				if (teamMemberRoleId == 0) {
					i++;
					continue;
				}

				DynamicObject personObj = dataEntity.getDynamicObject("personbaseadjq.person");
				String personName = personObj.getString("name");
				String personNum = personObj.getString("number");
				String teamName = dataEntity.getString("personbaseadjq.projectteam.name");
				String teamRoleName = dataEntity.getString("personbaseadjq.projectrole.name");

				if (curTeamMemberRoleId == teamMemberRoleId) {
					// The message shows a 1-based row number. A match at array index 2 is reported
					// as row 3.
					String tip = String.format(ResManager.loadKDString("%1$s（%2$s）在第%3$d行已结束角色任职：%4$s - %5$s。", "ProjectMemberAdjustPlugin_3", "hr-ptmm-formplugin", new Object[0]), personName, personNum, i + 1, teamName, teamRoleName);
					getView().showConfirm(tip, MessageBoxOptions.OK);
					getModel().setValue(propName, null, changeRowIndex);
					return;
				}
				i++;
			}
		}

	}

	/**
	 * Rejects a role-adjustment row where the same person is moved to the same target team
	 * (`projectteamadjnew`) as on another row of `memberadjaentry`. Both the person id and the
	 * team id must match before the row is treated as a duplicate.
	 */
	private boolean entry2Unique(String propName, int changeRowIndex) {
		//调整明细
		//1. 人员+项目团队 唯一，否则提示：%1（%2）在第{num}行已调整至此项目团队：{项目团队}。
		if ("personbaseadj".equals(propName) || "projectteamadjnew".equals(propName)) {
			EntryGrid entryGrid = getView().getControl("memberadjaentry");
			// 获取分录对象
			EntryData gridEntryData = entryGrid.getEntryData();
			// 获取分录行
			DynamicObject[] dataEntities = gridEntryData.getDataEntitys();
			DynamicObject changeEntryRow = dataEntities[changeRowIndex];
			long curPersonId = changeEntryRow.getLong("personbaseadj.person.id");
			long curAfterTeamId = changeEntryRow.getLong("projectteamadjnew.id");
			// Returns true while either key is still empty, so no later check runs for a
			// half-filled row. A person picked before a team is checked again once the team is
			// picked.
			if (curPersonId == 0 || curAfterTeamId == 0) {
				return true;
			}
			//遍历其他行，检测是否有重复
			int i = 0;
			for (DynamicObject dataEntity : dataEntities) {
				if (i == changeRowIndex) {
					i++;
					continue;
				}
				long personId = dataEntity.getLong("personbaseadj.person.id");
				long afterTeamId = dataEntity.getLong("projectteamadjnew.id");
				if (personId == 0 || afterTeamId == 0) {
					i++;
					continue;
				}

				DynamicObject personObj = dataEntity.getDynamicObject("personbaseadj.person");
				String personName = personObj.getString("name");
				String personNum = personObj.getString("number");
				String teamName = dataEntity.getString("projectteamadjnew.name");

				// The pair must match in full. The same person moved to two different teams on two
				// rows is allowed.
				if (curPersonId == personId && curAfterTeamId == afterTeamId) {
					String tip = String.format(ResManager.loadKDString("%1$s（%2$s）在第%3$d行已调整至此项目团队：%4$s。", "ProjectMemberAdjustPlugin_4", "hr-ptmm-formplugin", new Object[0]), personName, personNum, i + 1, teamName);
					getView().showConfirm(tip, MessageBoxOptions.OK);
					getModel().setValue(propName, null, changeRowIndex);
					return true;

				}
				i++;
			}
		}
		return false;
	}

	/**
	 * Stops the same team member role record from being adjusted on two rows of `memberadjaentry`.
	 * The check runs only when the adjusted person field changes, and it compares the selected
	 * record id rather than the person.
	 */
	private boolean entryRoleAdjustRoleUnique(String propName, int changeRowIndex) {
		//同一个人只能调整该人同一个项目团队任职角色一次，防止在同一个调整明细上修改多次项目
		if ("personbaseadj".equals(propName)) {
			EntryGrid entryGrid = getView().getControl("memberadjaentry");
			// 获取分录对象
			EntryData gridEntryData = entryGrid.getEntryData();
			// 获取分录行
			DynamicObject[] dataEntities = gridEntryData.getDataEntitys();
			DynamicObject changeEntryRow = dataEntities[changeRowIndex];
			long changeMemberRoleId = changeEntryRow.getLong("personbaseadj.id");
			// Returning true here also skips `entry2Unique`, because the caller stops on any true
			// result.
			if (changeMemberRoleId == 0) {
				return true;
			}
			//遍历其他行，检测是否有重复
			int i = 0;
			for (DynamicObject dataEntity : dataEntities) {
				if (i == changeRowIndex) {
					i++;
					continue;
				}
				long memberRoleId = dataEntity.getLong("personbaseadj.id");
				if (memberRoleId == 0) {
					i++;
					continue;
				}
				// The display fields are read only for the matching row, unlike the other checks,
				// which read them for every row they compare.
				if (changeMemberRoleId == memberRoleId) {
					DynamicObject personObj = dataEntity.getDynamicObject("personbaseadj.person");
					String personName = personObj.getString("name");
					String personNum = personObj.getString("number");
					String projectTeamName = dataEntity.getString("personbaseadj.projectteam.name");
					String projectRoleName = dataEntity.getString("personbaseadj.projectrole.name");
					String tip = String.format(ResManager.loadKDString("%1$s（%2$s）角色任职（%3$s - %4$s）在第%5$d行已存在调整。", "ProjectMemberAdjustPlugin_10", "hr-ptmm-formplugin", new Object[0]), personName, personNum, projectTeamName, projectRoleName, i + 1);
					getView().showConfirm(tip, MessageBoxOptions.OK);
					getModel().setValue(propName, null, changeRowIndex);
					return true;
				}
				i++;
			}
		}
		return false;
	}

	/**
	 * Rejects a role-join row of `memberadjjentry` that gives the same team member the same
	 * project role as another row. It runs when either the member field or the role field changes.
	 */
	private boolean entry1Unique(String propName, int changeRowIndex) {
		//1.人员 = 当前行人员 and 项目角色 = 当前行项目角色  唯一，否则提示： % 1（ % 2）在第{num}行已添加至此项目角色：ABC。
		if ("personbaseadja".equals(propName) || "projectroleadja".equals(propName)) {
			EntryGrid entryGrid = getView().getControl("memberadjjentry");
			// 获取分录对象
			EntryData gridEntryData = entryGrid.getEntryData();
			// 获取分录行
			DynamicObject[] dataEntities = gridEntryData.getDataEntitys();
			DynamicObject changeEntryRow = dataEntities[changeRowIndex];
			long curTeamMemberId = changeEntryRow.getLong("personbaseadja.id");
			long curProjectRoleId = changeEntryRow.getLong("projectroleadja.id");
			// Picking a member clears the role in `entry1F7Filter`, so this check only reports a
			// duplicate once the role is picked after the member.
			if (curTeamMemberId == 0 || curProjectRoleId == 0) {
				return true;
			}
			//遍历其他行，检测是否有重复
			int i = 0;
			for (DynamicObject dataEntity : dataEntities) {
				if (i == changeRowIndex) {
					i++;
					continue;
				}
				long teamMemberId = dataEntity.getLong("personbaseadja.id");
				long projectRoleId = dataEntity.getLong("projectroleadja.id");
				if (teamMemberId == 0 || projectRoleId == 0) {
					i++;
					continue;
				}

				DynamicObject personObj = dataEntity.getDynamicObject("personbaseadja.person");
				String personName = personObj.getString("name");
				String personNum = personObj.getString("number");
				String teamName = dataEntity.getString("personbaseadja.projectteam.name");
				String teamRoleName = dataEntity.getString("projectroleadja.name");

				// The match is on the team member record id, not the person id. The same person
				// held by two different team member records does not collide here.
				if (curTeamMemberId == teamMemberId && curProjectRoleId == projectRoleId) {
					String tip = String.format(ResManager.loadKDString("%1$s（%2$s）在第%3$d行已添加至此项目角色：%4$s - %5$s。", "ProjectMemberAdjustPlugin_5", "hr-ptmm-formplugin", new Object[0]), personName, personNum, i + 1, teamName, teamRoleName);
					getView().showConfirm(tip, MessageBoxOptions.OK);
					getModel().setValue(propName, null, changeRowIndex);
					return true;

				}
				i++;
			}
		}
		return false;
	}

	/**
	 * When the role-end person changes, fills the row's team admin org, duty-person flag, role
	 * superiors and the person's primary org, position, standard position and job.
	 */
	private void entry3F7Filter(String propName, ChangeData changeData, int changeRowIndex, DynamicObject propNewObj) {
		//当前调整人员变化时，带出所在团队、是否责任人、任职角色上级及任职信息
		if ("personbaseadjq".equals(propName)) {
			// The superior list is cleared before the service call, so a lookup that fails partway
			// does not leave the previous row's superiors in place.
			getModel().setValue("teamchargeadjq", null, changeRowIndex);
			DynamicObject dynamicObject = (DynamicObject) changeData.getNewValue();
			// Resolves the admin org from the selected role record id. The role-join fill uses
			// `getBelongAdminOrgId` with a team member id instead.
			long belongAdminOrgId = PTMMServiceFactory.teamMemberService.getBelongAdminOrgIdByRole(dynamicObject.getLong("id"));
			//当前调整人员所在团队
			getModel().setValue("projectteamadminadjq", belongAdminOrgId, changeRowIndex);
			long roleId = propNewObj.getLong("projectrole.id");
			// 任职角色是否责任人
			DynamicObject projectRole = PTMMServiceFactory.workRoleHrService.getWorkRoleHrById(roleId);
			// The duty-person field stores the role's `mainpeoincharge` flag as the text "1" or
			// "0", not as a boolean.
			getModel().setValue("isdutypersadjq", projectRole.getBoolean("mainpeoincharge") ? "1" : "0", changeRowIndex);
			long projectTeamId = propNewObj.getLong("projectteam.id");
			// 任职角色上级
			List<Long> teamMemberRoleSuperIds = PTMMServiceFactory.workRoleHrService.getRoleSuperPersonIds(roleId, projectTeamId);
			getModel().setValue("teamchargeadjq", teamMemberRoleSuperIds.toArray(new Long[0]), changeRowIndex);
			Map<String, Object> personInfos = PTMMServiceFactory.hrpiService.getPrimaryEmpposorgrel(propNewObj.getLong("person.id"));
			Object adminorgId = personInfos.get(PropUtils.getIdLine("adminorg"));
			Object positionId = personInfos.get(PropUtils.getIdLine("position"));
			Object stdpositionId = personInfos.get(PropUtils.getIdLine("stdposition"));
			Object jobId = personInfos.get(PropUtils.getIdLine("job"));
			// The four position fields are cleared first, so a key missing from the service map
			// ends up as null on the row rather than keeping the old value.
			ProjectTeamFormCommon.setEntryFilesNull(getModel(), changeRowIndex, "personorgadjq", "positionadjq", "stdpositionadjq", "jobadjq");
			getModel().setValue("personorgadjq", adminorgId, changeRowIndex);
			getModel().setValue("positionadjq", positionId, changeRowIndex);
			getModel().setValue("stdpositionadjq", stdpositionId, changeRowIndex);
			getModel().setValue("jobadjq", jobId, changeRowIndex);
		}
	}

	/**
	 * Handles the role-adjustment entry. A new person fills the duty flag and superiors and resets
	 * the target fields. A new target team clears and enables the target role. A new target role
	 * computes superiors inside the target team.
	 */
	private void entry2F7Filter(String propName, int changeRowIndex, DynamicObject[] entryRowsAdj, DynamicObject propNewObj) {
		//调整人员变化时，带出是否责任人、任职角色上级，并重置调整后字段
		if ("personbaseadj".equals(propName)) {
			// 责任人
			getModel().setValue("teamchargeadj", null, changeRowIndex);
			long roleId = propNewObj.getLong("projectrole.id");
			// 任职角色是否责任人
			DynamicObject projectRole = PTMMServiceFactory.workRoleHrService.getWorkRoleHrById(roleId);
			getModel().setValue("isdutypersadj", projectRole.getBoolean("mainpeoincharge") ? "1" : "0", changeRowIndex);
			long projectTeamId = propNewObj.getLong("projectteam.id");
			// 任职角色上级
			List<Long> teamMemberRoleSuperIds = PTMMServiceFactory.workRoleHrService.getRoleSuperPersonIds(roleId, projectTeamId);
			getModel().setValue("teamchargeadj", teamMemberRoleSuperIds.toArray(new Long[0]), changeRowIndex);
			//调整后项目团队
			if (ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(getView())) {
				getModel().setValue("projectteamadjnew", getModel().getValue("projectteam"), changeRowIndex);
			} else {
				getModel().setValue("projectteamadjnew", null, changeRowIndex);
			}
			// The target superiors and the main-role flag belong to the previous target role, so
			// both are cleared whenever the person changes.
			getModel().setValue("teamchargeadjnew", null, changeRowIndex);
			//调整后项目主要角色
			getModel().setValue("isprincipaladjnew", null, changeRowIndex);
		}

		//调整后项目团队
		if ("projectteamadjnew".equals(propName)) {
			getModel().setValue("projectroleadjnew", null, changeRowIndex);
			getView().setEnable(Boolean.TRUE, changeRowIndex, "projectroleadjnew");
		}

		//调整后责任人
		if ("projectroleadjnew".equals(propName)) {
			getModel().setValue("teamchargeadjnew", null, changeRowIndex);
			long roleId = propNewObj.getLong("id");
			long projectTeamId = entryRowsAdj[changeRowIndex].getLong("projectteamadjnew.id");
			// 调整后责任人
			List<Long> teamMemberRoleSuperIds = PTMMServiceFactory.workRoleHrService.getRoleSuperPersonIds(roleId, projectTeamId);
			getModel().setValue("teamchargeadjnew", teamMemberRoleSuperIds.toArray(new Long[0]), changeRowIndex);
		}
	}

	/**
	 * Handles the role-join entry. A new member unlocks the role field, clears the role and
	 * superiors, and fills the team admin org and position data. A new role fills superiors inside
	 * the member's own team.
	 */
	private void entry1F7Filter(String propName, int changeRowIndex, DynamicObject[] entryRowsJoin, DynamicObject propNewObj) {
		if ("personbaseadja".equals(propName)) {
			// The role lookup is filtered by the member's team in `beforeF7Select`, so it is
			// enabled only once a member is present. `emptyPropProcess` disables it again when the
			// member is cleared.
			getView().setEnable(Boolean.TRUE, changeRowIndex, "projectroleadja");
			getModel().setValue("teamchargeadja", null, changeRowIndex);
			getModel().setValue("projectroleadja", null, changeRowIndex);
			//所属团队
			long belongAdminOrgId = PTMMServiceFactory.teamMemberService.getBelongAdminOrgId(propNewObj.getLong("id"));
			getModel().setValue("projectteamadminadja", belongAdminOrgId, changeRowIndex);
			Map<String, Object> personInfos = PTMMServiceFactory.hrpiService.getPrimaryEmpposorgrel(propNewObj.getLong("person.id"));
			Object adminorgId = personInfos.get(PropUtils.getIdLine("adminorg"));
			Object positionId = personInfos.get(PropUtils.getIdLine("position"));
			Object stdpositionId = personInfos.get(PropUtils.getIdLine("stdposition"));
			Object jobId = personInfos.get(PropUtils.getIdLine("job"));
			ProjectTeamFormCommon.setEntryFilesNull(getModel(), changeRowIndex, "personorgadja", "positionadja", "stdpositionadja", "jobadja");
			getModel().setValue("personorgadja", adminorgId, changeRowIndex);
			getModel().setValue("positionadja", positionId, changeRowIndex);
			getModel().setValue("stdpositionadja", stdpositionId, changeRowIndex);
			getModel().setValue("jobadja", jobId, changeRowIndex);

		}

		if ("projectroleadja".equals(propName)) {
			getModel().setValue("teamchargeadja", null, changeRowIndex);
			long roleId = propNewObj.getLong("id");
			// The team comes from the selected member's `projectteam`, not from a separate team
			// field, since a role join stays within the member's current team.
			long projectTeamId = entryRowsJoin[changeRowIndex].getLong("personbaseadja.projectteam.id");
			// 调整后责任人
			List<Long> teamMemberRoleSuperIds = PTMMServiceFactory.workRoleHrService.getRoleSuperPersonIds(roleId, projectTeamId);
			getModel().setValue("teamchargeadja", teamMemberRoleSuperIds.toArray(new Long[0]), changeRowIndex);
		}
	}

	/**
	 * Undoes the fills for a cleared field: each field name wipes the values that were derived
	 * from it. Clearing the role-join member also locks the role field, and clearing the target
	 * team locks the target role, matching the enable steps in the fill methods.
	 */
	private void emptyPropProcess(String propName, int changeRowIndex) {
		if ("personbaseadja".equals(propName)) {
			getModel().setValue("teamchargeadja", null, changeRowIndex);
			getModel().setValue("projectroleadja", null, changeRowIndex);
			getModel().setValue("projectteamadminadja", null, changeRowIndex);
			getView().setEnable(Boolean.FALSE, changeRowIndex, "projectroleadja");
			getModel().setValue("personorgadja", null, changeRowIndex);
			getModel().setValue("positionadja", null, changeRowIndex);
			getModel().setValue("stdpositionadja", null, changeRowIndex);
			getModel().setValue("jobadja", null, changeRowIndex);
		}

		if ("personbaseadj".equals(propName)) {
			getModel().setValue("isprincipaladjnew", null, changeRowIndex);
			getModel().setValue("isdutypersadj", null, changeRowIndex);
			getModel().setValue("teamchargeadjnew", null, changeRowIndex);
			getModel().setValue("projectroleadjnew", null, changeRowIndex);
			getModel().setValue("projectteamadjnew", null, changeRowIndex);
			getModel().setValue("teamchargeadjnew", null, changeRowIndex);
		}

		if ("projectroleadja".equals(propName)) {
			getModel().setValue("teamchargeadja", null, changeRowIndex);
		}

		if ("personbaseadjq".equals(propName)) {
			getModel().setValue("personorgadjq", null, changeRowIndex);
			getModel().setValue("teamchargeadjq", null, changeRowIndex);
			getModel().setValue("isdutypersadjq", null, changeRowIndex);
			getModel().setValue("projectteamadminadjq", null, changeRowIndex);
			getModel().setValue("positionadjq", null, changeRowIndex);
			getModel().setValue("stdpositionadjq", null, changeRowIndex);
			getModel().setValue("jobadjq", null, changeRowIndex);
		}

		if ("projectroleadjnew".equals(propName)) {
			getModel().setValue("teamchargeadjnew", null, changeRowIndex);
		}

		if ("personbaseadj".equals(propName)) {
			getModel().setValue("teamchargeadj", null, changeRowIndex);
		}

		// The target role is disabled before it is cleared, so it cannot be picked again until a
		// team is chosen, because its lookup filter reads that team.
		if ("projectteamadjnew".equals(propName)) {
			getView().setEnable(Boolean.FALSE, changeRowIndex, "projectroleadjnew");
			getModel().setValue("projectroleadjnew", null, changeRowIndex);
		}

		if ("projectroleadjnew".equals(propName)) {
			getModel().setValue("teamchargeadjnew", null, changeRowIndex);
		}
	}

	/**
	 * Runs the checks only for the `submit` and `save` operations. Any failed check cancels the
	 * operation through `args.setCancel(true)`.
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate) args.getSource();
		String operateKey = operate.getOperateKey();
		if ("submit".equals(operateKey) || "save".equals(operateKey)) {
			EntryGrid memberJoinGrid = getView().getControl("memberjoinentry");
			EntryGrid adjJoinGrid = getView().getControl("memberadjjentry");
			EntryGrid adjGrid = getView().getControl("memberadjaentry");
			EntryGrid adjQuitGrid = getView().getControl("memberadjqentry");
			EntryGrid memberQuitGrid = getView().getControl("memberquitentry");
			// Each grid reports its size through the `rowcount` entry of its data map, read as an
			// `Integer`.
			boolean memberJoinEmpty = (Integer) memberJoinGrid.getEntryData().getData().get("rowcount") == 0;
			boolean adjJoinEmpty = (Integer) adjJoinGrid.getEntryData().getData().get("rowcount") == 0;
			boolean adjEmpty = (Integer) adjGrid.getEntryData().getData().get("rowcount") == 0;
			boolean adjQuitEmpty = (Integer) adjQuitGrid.getEntryData().getData().get("rowcount") == 0;
			boolean memberQuitEmpty = (Integer) memberQuitGrid.getEntryData().getData().get("rowcount") == 0;
			// The bill is rejected only when all five entries are empty. A single row in any entry
			// is enough to go on to the required-field checks.
			if (memberJoinEmpty && adjJoinEmpty && adjEmpty && adjQuitEmpty && memberQuitEmpty) {
				getView().showTipNotification(ResManager.loadKDString("调整明细不能为空。", "ProjectMemberAdjustPlugin_6", "hr-ptmm-formplugin", new Object[0]));
				args.setCancel(true);
				return;
			}

			// A `LinkedHashSet` keeps each label once and in first-seen order. If "调整原因" is
			// missing in three entries, it appears once, placed where the member join entry first
			// added it.
			Set<String> tipProp = new LinkedHashSet<>();
			//合并项目成员新增分录的必填项提示
			entryMemberJoinMustInput(memberJoinGrid, tipProp);
			//合并项目角色新增分录的必填项提示
			entryRoleJoinMustInput(adjJoinGrid, tipProp);
			//合并项目角色调整分录的必填项提示
			entryRoleAdjustMustInput(adjGrid, tipProp);
			//合并项目角色结束分录的必填项提示
			entryRoleQuitMustInput(adjQuitGrid, tipProp);
			//合并项目成员结束的必填项提示
			entryMemberQuitMustInput(memberQuitGrid, tipProp);
			// Every row of every entry is checked before anything is shown, so one message lists
			// all missing labels rather than stopping at the first.
			if (!tipProp.isEmpty()) {
				String tipMsg = ResManager.loadKDString("“%s”", "ProjectMemberAddPlugin_12", "hr-ptmm-formplugin", new Object[0]);
				String pause = ResManager.loadKDString("、", "ProjectMemberAddPlugin_10", "hr-ptmm-formplugin", new Object[0]);
				// Each label is wrapped by the quote template and joined with the separator.
				// Missing "姓名" and "调整原因" give “姓名”、“调整原因” inside the final message.
				String tipStr = tipProp.stream().map(tip -> String.format(tipMsg, tip)).collect(Collectors.joining(pause));
				getView().showTipNotification(String.format(ResManager.loadKDString("请按要求填写%s。", "ProjectMemberAddPlugin_11", "hr-ptmm-formplugin", new Object[0]), tipStr));
				args.setCancel(true);
				return;
			}

			// The service returns a map from entry key to the row indices whose team no longer
			// belongs to the bill's project.
			VerifyProjectChangedService service = new VerifyProjectChangedService(this.getView());
			Map<String, Integer[]> highLightRowMap = service.verifyProjectIsChanged();
			// Any non-empty row array cancels the operation and shows one confirmation naming the
			// header `projectname`, however many entries are affected.
			highLightRowMap.values().stream().filter(arr -> arr != null && arr.length > 0).findFirst()
					.ifPresent(arr -> {
						args.setCancel(true);
						DynamicObject dataEntity = getModel().getDataEntity();
						String projectName = dataEntity.getString("projectname");
						getView().showConfirm(String.format(Locale.ROOT,
								ResManager.loadKDString("团队所属项目发生变化，请检查不属于项目%s下的成员维护数据。", "ProjectMemberAdjustPlugin_11", "hr-ptmm-formplugin", new Object[0]),
								projectName),MessageBoxOptions.OK);
					});
			// Runs whether or not rows failed, so rows that were red from an earlier failed
			// attempt are reset to the default colour on a later save.
			highlightRowByProjectValid(highLightRowMap);
		}
	}

	/**
	 * For each entry key in the map, colours the listed rows with `ROW_HIGHLIGHT_COLOR` and every
	 * other row with `ROW_COLOR`. A row fixed since the last check therefore loses its red.
	 */
	public void highlightRowByProjectValid(Map<String, Integer[]> highlightRow) {
		IClientViewProxy proxy = getView().getService(IClientViewProxy.class);

		//将校验不通过的行字体设置为红色
		highlightRow.forEach((entryKey, paramRows) -> {
			// The boxed row array is turned into `int[]` because the row style builder takes
			// primitive row indices.
			int[] rows = ArrayUtils.toPrimitive(paramRows);
			ClientActions.createRowStyleBuilder().setRows(rows).setForeColor(ROW_HIGHLIGHT_COLOR).buildStyle().build().invokeControlMethod(proxy, entryKey);

			// The entry's row count comes from the data model, not the grid, and defines the index
			// range 0 to size − 1.
			int size = getView().getModel().getDataEntity(true).getDynamicObjectCollection(entryKey).size();
			Set<Integer> highlightRowSet = Arrays.stream(rows).boxed().collect(Collectors.toSet());
			Set<Integer> allRowSet = IntStream.range(0, size).boxed().collect(Collectors.toSet());
			allRowSet.removeAll(highlightRowSet);
			// The complement of the failed rows: with 4 rows and failures at [1, 3], rows [0, 2]
			// are set back to `ROW_COLOR`.
			int[] allRows = allRowSet.stream().mapToInt(x -> x).toArray();
			// 其他行恢复默认字体颜色
			ClientActions.createRowStyleBuilder().setRows(allRows).setForeColor(ROW_COLOR).buildStyle().build().invokeControlMethod(proxy, entryKey);
		});
	}

	/**
	 * Adds a label to `tipProp` for each empty name, quit date or adjust reason on any member quit
	 * row. Labels already present are not added again.
	 */
	private void entryMemberQuitMustInput(EntryGrid memberQuitGrid, Set<String> tipProp) {
		EntryData entryData = memberQuitGrid.getEntryData();
		for (DynamicObject dataEntity : entryData.getDataEntitys()) {
			Object person = dataEntity.get("personbaseq");
			if (HRObjectUtils.isEmpty(person)) {
				tipProp.add(ResManager.loadKDString("姓名", "ProjectMemberQuitPlugin_2", "hr-ptmm-formplugin", new Object[0]));
			}

			Object quitDate = dataEntity.get("quitdate");
			if (HRObjectUtils.isEmpty(quitDate)) {
				tipProp.add(ResManager.loadKDString("退出团队日期", "ProjectMemberQuitPlugin_3", "hr-ptmm-formplugin", new Object[0]));
			}

			Object adjustReason = dataEntity.get("adjustreasonq");
			if (HRObjectUtils.isEmpty(adjustReason)) {
				tipProp.add(ResManager.loadKDString("调整原因", "ProjectMemberQuitPlugin_4", "hr-ptmm-formplugin", new Object[0]));
			}
		}
	}

	/**
	 * Required fields for the member join entry: person, team, join date, adjust reason, project
	 * role and main-role flag.
	 */
	private void entryMemberJoinMustInput(EntryGrid memberJoinGrid, Set<String> tipProp) {
		EntryData entryData = memberJoinGrid.getEntryData();
		for (DynamicObject dataEntity : entryData.getDataEntitys()) {
			Object personfield = dataEntity.get("personfield");
			if (HRObjectUtils.isEmpty(personfield)) {
				tipProp.add(ResManager.loadKDString("姓名", "ProjectMemberAddPlugin_2", "hr-ptmm-formplugin", new Object[0]));
			}

			Object projectteamadd = dataEntity.get("projectteamadd");
			if (HRObjectUtils.isEmpty(projectteamadd)) {
				tipProp.add(ResManager.loadKDString("项目团队", "ProjectMemberAddPlugin_3", "hr-ptmm-formplugin", new Object[0]));
			}

			Object joinstartdate = dataEntity.get("joinstartdate");
			if (HRObjectUtils.isEmpty(joinstartdate)) {
				tipProp.add(ResManager.loadKDString("加入团队日期", "ProjectMemberAddPlugin_4", "hr-ptmm-formplugin", new Object[0]));
			}

			Object adjustreason = dataEntity.get("adjustreason");
			if (HRObjectUtils.isEmpty(adjustreason)) {
				tipProp.add(ResManager.loadKDString("调整原因", "ProjectMemberAddPlugin_5", "hr-ptmm-formplugin", new Object[0]));
			}

			Object projectrole = dataEntity.get("projectrole");
			if (HRObjectUtils.isEmpty(projectrole)) {
				tipProp.add(ResManager.loadKDString("项目角色", "ProjectMemberAddPlugin_6", "hr-ptmm-formplugin", new Object[0]));
			}

			Object isprincipal = dataEntity.get("isprincipal");
			if (HRObjectUtils.isEmpty(isprincipal)) {
				tipProp.add(ResManager.loadKDString("项目主要角色", "ProjectMemberAddPlugin_7", "hr-ptmm-formplugin", new Object[0]));
			}
		}
	}

	/**
	 * Required fields for the role end entry: the role record, the effective date and the adjust
	 * reason.
	 */
	private void entryRoleQuitMustInput(EntryGrid adjQuitGrid, Set<String> tipProp) {
		EntryData entryData = adjQuitGrid.getEntryData();
		for (DynamicObject dataEntity : entryData.getDataEntitys()) {
			Object personfield = dataEntity.get("personbaseadjq");
			if (HRObjectUtils.isEmpty(personfield)) {
				tipProp.add(ResManager.loadKDString("姓名", "ProjectMemberAddPlugin_2", "hr-ptmm-formplugin", new Object[0]));
			}

			Object effectDate = dataEntity.get("effectdateadjq");
			if (HRObjectUtils.isEmpty(effectDate)) {
				tipProp.add(ResManager.loadKDString("调整生效日期", "ProjectMemberAdjustPlugin_7", "hr-ptmm-formplugin", new Object[0]));
			}

			Object adjustreason = dataEntity.get("adjustreasonadjq");
			if (HRObjectUtils.isEmpty(adjustreason)) {
				tipProp.add(ResManager.loadKDString("调整原因", "ProjectMemberAddPlugin_5", "hr-ptmm-formplugin", new Object[0]));
			}
		}
	}

	/**
	 * Required fields for the role adjustment entry: the source role record, effective date,
	 * adjust reason, target team, target role and target main-role flag.
	 */
	private void entryRoleAdjustMustInput(EntryGrid adjGrid, Set<String> tipProp) {
		EntryData entryData = adjGrid.getEntryData();
		for (DynamicObject dataEntity : entryData.getDataEntitys()) {
			Object personfield = dataEntity.get("personbaseadj");
			if (HRObjectUtils.isEmpty(personfield)) {
				tipProp.add(ResManager.loadKDString("姓名", "ProjectMemberAddPlugin_2", "hr-ptmm-formplugin", new Object[0]));
			}

			Object effectDate = dataEntity.get("effectdateadj");
			if (HRObjectUtils.isEmpty(effectDate)) {
				tipProp.add(ResManager.loadKDString("调整生效日期", "ProjectMemberAdjustPlugin_7", "hr-ptmm-formplugin", new Object[0]));
			}

			Object adjustreason = dataEntity.get("adjustreasonadj");
			if (HRObjectUtils.isEmpty(adjustreason)) {
				tipProp.add(ResManager.loadKDString("调整原因", "ProjectMemberAddPlugin_5", "hr-ptmm-formplugin", new Object[0]));
			}

			Object projectTeamNew = dataEntity.get("projectteamadjnew");
			if (HRObjectUtils.isEmpty(projectTeamNew)) {
				tipProp.add(ResManager.loadKDString("项目团队", "ProjectMemberAddPlugin_3", "hr-ptmm-formplugin", new Object[0]));
			}

			Object projectroleadjnew = dataEntity.get("projectroleadjnew");
			if (HRObjectUtils.isEmpty(projectroleadjnew)) {
				tipProp.add(ResManager.loadKDString("项目角色", "ProjectMemberAddPlugin_6", "hr-ptmm-formplugin", new Object[0]));
			}

			Object isprincipal = dataEntity.get("isprincipaladjnew");
			if (HRObjectUtils.isEmpty(isprincipal)) {
				tipProp.add(ResManager.loadKDString("项目主要角色", "ProjectMemberAddPlugin_7", "hr-ptmm-formplugin", new Object[0]));
			}
		}
	}

	/**
	 * Required fields for the role join entry: team member, effective date, adjust reason, project
	 * role and main-role flag.
	 */
	private void entryRoleJoinMustInput(EntryGrid adjJoinGrid, Set<String> tipProp) {
		EntryData entryData = adjJoinGrid.getEntryData();
		for (DynamicObject dataEntity : entryData.getDataEntitys()) {
			Object personfield = dataEntity.get("personbaseadja");
			if (HRObjectUtils.isEmpty(personfield)) {
				tipProp.add(ResManager.loadKDString("姓名", "ProjectMemberAddPlugin_2", "hr-ptmm-formplugin", new Object[0]));
			}

			Object effectDate = dataEntity.get("effectdateadja");
			if (HRObjectUtils.isEmpty(effectDate)) {
				tipProp.add(ResManager.loadKDString("调整生效日期", "ProjectMemberAdjustPlugin_7", "hr-ptmm-formplugin", new Object[0]));
			}

			Object adjustReason = dataEntity.get("adjustreasonadja");
			if (HRObjectUtils.isEmpty(adjustReason)) {
				tipProp.add(ResManager.loadKDString("调整原因", "ProjectMemberAddPlugin_5", "hr-ptmm-formplugin", new Object[0]));
			}

			Object projectRole = dataEntity.get("projectroleadja");
			if (HRObjectUtils.isEmpty(projectRole)) {
				tipProp.add(ResManager.loadKDString("项目角色", "ProjectMemberAddPlugin_6", "hr-ptmm-formplugin", new Object[0]));
			}

			Object isPrincipal = dataEntity.get("isprincipaladja");
			if (HRObjectUtils.isEmpty(isPrincipal)) {
				tipProp.add(ResManager.loadKDString("项目主要角色", "ProjectMemberAddPlugin_7", "hr-ptmm-formplugin", new Object[0]));
			}
		}
	}

	/**
	 * Builds the extra query filters for each registered lookup. Filters are only ever added, so
	 * one field can collect several conditions, such as the project-team restriction and the
	 * service-state restriction together.
	 */
	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		String propName = beforeF7SelectEvent.getProperty().getName();
		List<QFilter> customQFilters = beforeF7SelectEvent.getCustomQFilters();
		boolean pageFromProjectTeam = ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(getView());
		// Opened from a project team page, any lookup on team member or team member role records
		// is limited to the header's `projectteam`, on top of the per-field filters below.
		if (pageFromProjectTeam) {
			String baseEntityId = ((BasedataProp) beforeF7SelectEvent.getProperty()).getBaseEntityId();
			if ("ptmm_teammember".equals(baseEntityId) || "ptmm_teammemberrole".equals(baseEntityId)) {
				long projectTeamId = getModel().getDataEntity().getLong("projectteam.id");
				beforeF7SelectEvent.getCustomQFilters().add(new QFilter("projectteam.id", "=", projectTeamId));
			}
		}
		if (FILTER_CUR_VERSION.contains(propName)) {
			customQFilters.add(new QFilter("iscurrentversion", "=", "1"));
		}

		//新增明细
		DynamicObject[] entryRowsJoin = getEntryRows(getView(), "memberadjjentry");
		//调整明细
		DynamicObject[] entryRowsAdj = getEntryRows(getView(), "memberadjaentry");
		// `getRow` is the row where the lookup was opened, and it indexes the grid rows read just
		// above.
		int curRow = beforeF7SelectEvent.getRow();
		//调整原因按分组过滤
		if (RSN_SET.contains(propName)) {
			customQFilters.add(new QFilter(PropUtils.getIdDot("group"), "in", 1020L));
		}

		// The role-join role lookup offers only roles whose `adminorg` is the selected member's
		// team, which is why `entry1F7Filter` enables this field only after a member is picked.
		if ("projectroleadja".equals(propName)) {
			long projectTeamId = entryRowsJoin[curRow].getLong("personbaseadja.projectteam.id");
			QFilter projectTeamFilter = new QFilter("adminorg.id", "=", projectTeamId);
			customQFilters.add(projectTeamFilter);
		}

		// 根据根项目团队过滤
		long rootProjectTeamId = ProjectTeamFormCommon.getInstance().getRootProjectTeamId(getModel());
		QFilter rootProjectTeam = new QFilter("rootprojectteam", "in", rootProjectTeamId);
		if ("projectteamadjnew".equals(propName)) {
			customQFilters.add(rootProjectTeam);
		}

		// 获取当前调整分录中调整后项目团队字段内容，从而得出当前调整后项目角色可以选择的内容
		if ("projectroleadjnew".equals(propName)) {
			long projectTeamId = entryRowsAdj[curRow].getLong("projectteamadjnew.id");
			QFilter projetTeamFilter = new QFilter("adminorg.id", "=", projectTeamId);
			customQFilters.add(projetTeamFilter);
		}

		// 调整人员字段只能选择当前根项目下服务状态为B的成员
		QFilter serviceB = new QFilter("servicestate", "=", "B");
		String projectIdentify = ProjectTeamFormCommon.getInstance().getRootProjectIdentify(getModel());
		QFilter projectIdentifyFilter = new QFilter("projectmember.projectidentify", "=", projectIdentify);
		if ("personbaseadja".equals(propName)) {
			customQFilters.add(serviceB);
			customQFilters.add(projectIdentifyFilter);
		}

		if ("personbaseadj".equals(propName) || "personbaseadjq".equals(propName)) {
			customQFilters.add(serviceB);
			customQFilters.add(projectIdentifyFilter);
		}

	}

	/**
	 * Returns the grid rows of the given entry, so that `beforeF7Select` can read other fields on
	 * the row where the lookup was opened.
	 */
	private DynamicObject[] getEntryRows(IFormView view, String entryKey) {
		EntryGrid entryGrid = view.getControl(entryKey);
		// 获取分录对象
		EntryData gridEntryData = entryGrid.getEntryData();
		// 获取分录行
		return gridEntryData.getDataEntitys();
	}

	/**
	 * The adjust reason lookups that `beforeF7Select` filters by reason group.
	 */
	private static final Set<String> RSN_SET = ImmutableSet.of("adjustreasonadja", "adjustreasonadj", "adjustreasonadjq");
}

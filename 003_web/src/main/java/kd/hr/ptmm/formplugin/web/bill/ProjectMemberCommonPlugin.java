/*
 * Runs the project team adjustment bill form. Until a project team is chosen the form shows an
 * initial panel. After that, users add rows to five entry grids (member join, role join, role
 * adjust, role quit, member quit) through list pickers, which open once an entry_* toolbar
 * operation succeeds. Each picker's close callback comes back into closedCallBack and becomes new
 * entry rows. The opening context (the projectTeamId and quitMember custom parameters and the
 * opensource field) decides the default project team, the picker filters and any pre-filled quit
 * rows. Deletes and project team switches both pass through a confirm dialog, and save or submit
 * writes per-entry row counts and the project name and number onto the header.
 */
package kd.hr.ptmm.formplugin.web.bill;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.RowDataEntity;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.formop.DeleteEntry;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hpfs.business.service.cert.HRCertValidateServiceHelper;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.bean.QuitMemberInfo;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.enums.AdjustBillOpenSource;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;
import kd.hr.ptmm.common.util.DateUtils;
import kd.hr.ptmm.common.util.PropUtils;
import kd.hr.ptmm.formplugin.web.common.ProjectTeamFormCommon;
import kd.hr.ptmm.formplugin.web.common.PtmmShowPageUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 项目团队调整单
 */
public class ProjectMemberCommonPlugin extends HRCoreBaseBillEdit implements ProjectTeamBillConstants, BeforeF7SelectListener, RowClickEventListener {

    /**
     * Used only by deleteEntryRow, to record which tab was current when the delete toolbar action
     * ran.
     */
    private static final Log log = LogFactory.getLog(ProjectMemberCommonPlugin.class);

    /**
     * Maps each delete operation key to the entry grid it deletes from. beforeDoOperation uses it
     * to count selected rows for the confirm text, and confirmCallBack uses it to recognise a
     * delete confirmation by its callback id. The TAB_OPERATE values further down must be keys of
     * this map.
     */
    private static final Map<String, String> DELETE_ENTRY = ImmutableMap.of(
            "deleteentry_join", "memberjoinentry",
            "deleteentry_adjustjoin", "memberadjjentry",
            "deleteentry_adjust", "memberadjaentry",
            "deleteentry_adjustquit", "memberadjqentry",
            "deleteentry_quit", "memberquitentry"
    );
    /**
     * Maps each entry to the header field that receives its row count during save or submit; for
     * example, three rows in memberquitentry make adjustnumquit 3.
     */
    private static final Map<String, String> ADJUST_NUM_MAP = ImmutableMap.of(
            "memberjoinentry", "adjustnum",
            "memberadjjentry", "adjustnumadd",
            "memberadjaentry", "adjustnumadj",
            "memberadjqentry", "adjustnumend",
            "memberquitentry", "adjustnumquit"
    );

    /**
     * Copies the app id from the show parameter into the model context variable APPID before any
     * data is loaded.
     */
    @Override
    public void initialize() {
        getModel().putContextVariable("APPID", getView().getFormShowParameter().getAppId());
    }

    @Override
    public void registerListener(EventObject e) {
        // The projectteam F7 listener lets beforeF7Select restrict the choices and attach the
        // switch-confirm callback. A row-click listener is added on every grid keyed in
        // TAB_ENTRY_MAP so that clicking a row brings its tab forward.
        super.registerListener(e);
        ((BasedataEdit) this.getControl("projectteam")).addBeforeF7SelectListener(this);
        //分录行点击
        ProjectTeamFormCommon.TAB_ENTRY_MAP.keySet().forEach(entryKey -> {
            EntryGrid entryGrid = this.getControl(entryKey);
            entryGrid.addRowClickListener(this);
        });
    }

    /**
     * Runs for an existing bill. The initial panel is hidden and the detail panels are shown,
     * because a saved bill already has its project team.
     */
    @Override
    public void afterLoadData(EventObject eventObject) {
        super.afterLoadData(eventObject);
        pageInitFlexToggle(Boolean.FALSE);
        //从项目团队列表新增
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Object paramProjectTeam = showParameter.getCustomParam("projectTeamId");
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String openSource = dataEntity.getString("opensource");
        // A bill created from the project team maintenance list but reopened without the
        // projectTeamId parameter gets that parameter back from its saved projectteam. The
        // parameter is then cached so that the picker filters and afterBindData, which read
        // projectTeamId, still work on reopen.
        if (Objects.isNull(paramProjectTeam) && HRStringUtils.equals(openSource, AdjustBillOpenSource.FROM_PROJECT_TEAM_MAINTAIN.getCode())) {
            this.getView().getFormShowParameter().setCustomParam("projectTeamId", dataEntity.getLong("projectteam.id"));
            this.getView().cacheFormShowParameter();
        }
    }

    /**
     * Sets opensource from how the page was opened. If both checks hold, the second write wins and
     * the source becomes team-member quit.
     */
    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        //项目团队列表新增，打开源来至，项目团队维护
        if (ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(this.getView())) {
            this.getModel().setValue("opensource", AdjustBillOpenSource.FROM_PROJECT_TEAM_MAINTAIN.getCode());
        }
        //从团队成员打开，打开来源为团队成员离场
        if (ProjectTeamFormCommon.getInstance().isPageFromTeamMember(this.getView())) {
            this.getModel().setValue("opensource", AdjustBillOpenSource.FROM_TEAM_MEMBER_QUIT.getCode());
        }
        // Only a brand-new bill starts on the initial panel, so the user must pick a project team
        // before the detail panels appear; propertyChanged switches the panels once a team is set.
        if (this.getView().getFormShowParameter().getStatus() == OperationStatus.ADDNEW) {
            pageInitFlexToggle(Boolean.TRUE);
        }
    }

    /**
     * true shows initpanalflex and hides the join, adjust and quit detail flexes plus the
     * attachment panel; false does the reverse, so exactly one of the two groups is visible.
     */
    private void pageInitFlexToggle(Boolean flag) {
        this.getView().setVisible(flag, "initpanalflex");
        this.getView().setVisible(!flag, "flex_joindetail", "flex_adjustdetail", "flex_quitdetail", "attachmentpanel");
    }

    @Override
    public void beforeBindData(EventObject e) {
        // The import write plugin path is stored as a custom parameter and the show parameter is
        // re-cached so the setting persists for later requests. The entry field handlers run here,
        // before binding, so their changes are in place when data is bound.
        super.beforeBindData(e);
        // 设置导入插件
        this.getView().getFormShowParameter().setCustomParam("entryWritePluginPath", "kd.hr.ptmm.formplugin.web.bill.impt.ProjectMemberEntryWriteImpl");
        this.getView().cacheFormShowParameter();
        updateEntryFields();
    }

    /**
     * Runs the belong-admin-org handler and then the principal handler, each built on the current
     * view.
     */
    private void updateEntryFields() {
        UpdateEntryFieldHandlerBelongAdminOrg setEntryBelongAdminOrg = new UpdateEntryFieldHandlerBelongAdminOrg(this.getView());
        setEntryBelongAdminOrg.handler();

        UpdateEntryFieldHandlerPrincipal setEntryPrincipal = new UpdateEntryFieldHandlerPrincipal(this.getView());
        setEntryPrincipal.handler();
    }


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        // Order of steps: embed the header summary page, apply a passed-in project team, apply a
        // pending team-member quit, lock the toolbar for bills in status B or C, then refresh the
        // tab counts and tab visibility from the resulting entries.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();

        PtmmShowPageUtil.showPageInContainer(this.getView(), "ptmm_billheadadd", "billheadadd",
                this.getBillHeadAddParam());

        // 从项目团队维护列表新增入口传入项目团队id
        Long projectTeamId = (Long) formShowParameter.getCustomParam("projectTeamId");
        if (!HRObjectUtils.isEmpty(projectTeamId)) {
            this.getModel().setValue("projectteam", projectTeamId);
        }

        // 团队成员转交使用 跳转打开
        Optional<QuitMemberInfo> quitMemberInfoOptional = ProjectTeamFormCommon.getInstance().getQuitMemberInfo(this.getView());
        // The project team is set before the quit rows are created, because a projectteam change
        // in propertyChanged deletes all five entries. One memberquitentry row is created per team
        // member id, with the id placed in personbaseq, and then the member quit tab is selected.
        quitMemberInfoOptional.ifPresent(quitMemberInfo -> {
            this.getModel().setValue("projectteam", quitMemberInfo.getProjectTeamId());
            List<Long> teamMemberIdList = quitMemberInfo.getTeamMemberIdList();
            for (Long teamMemberId : teamMemberIdList) {
                int newEntryRow = this.getModel().createNewEntryRow("memberquitentry");
                this.getModel().setValue("personbaseq", teamMemberId, newEntryRow);
            }
            selectTab("memberquit_tab");
            //防止重新刷新页面又获取到了在调整明细添加离场人员
            this.getView().getFormShowParameter().setCustomParam("quitMember", Collections.emptyList());
            getView().cacheFormShowParameter();
        });
        //审批中改为单据查看页面
        String billStatus = this.getModel().getDataEntity().getString("billstatus");
        // Bills in status B or C lose the save, submit and modify buttons and the adjust flex,
        // which leaves them view-only in the UI. Every other status keeps the toolbar.
        if ("B".equals(billStatus) || "C".equals(billStatus)) {
            this.getView().setVisible(Boolean.FALSE, "bar_save", "bar_submit", "bar_modify", "adjustbtn_flex");
        }
        // 初始化分录数
        updateTabCount();
        // 页签可见性
        visibleTab();
    }

    /**
     * Applies per-entry defaults to every added row, then refreshes the header count of that entry
     * once after the loop. Rows added to memberquitentry fall through to default and get no
     * defaults.
     */
    @Override
    public void afterAddRow(AfterAddRowEventArgs e) {
        super.afterAddRow(e);
        String entryName = e.getEntryProp().getName();
        RowDataEntity[] rowDataEntities = e.getRowDataEntities();
        for (RowDataEntity rowDataEntity : rowDataEntities) {
            Object projectTeam = this.getModel().getValue("projectteam");
            switch (entryName) {
                // Join rows take the header project team as their default projectteamadd.
                // projectrole is disabled only while the header has no team, projectroleother is
                // always disabled, and personorg is cleared.
                case "memberjoinentry":
                    // 默认项目团队
                    this.getModel().setValue("projectteamadd", this.getModel().getValue("projectteam"), rowDataEntity.getRowIndex());

                    if (HRObjectUtils.isEmpty(projectTeam)) {
                        this.getView().setEnable(Boolean.FALSE, rowDataEntity.getRowIndex(), "projectrole");
                    }
                    this.getView().setEnable(Boolean.FALSE, rowDataEntity.getRowIndex(), "projectroleother");
                    // 清空加入人员归属组织
                    this.getModel().setValue("personorg", null, rowDataEntity.getRowIndex());
                    break;
                case "memberadjjentry":
                    this.getView().setEnable(Boolean.FALSE, rowDataEntity.getRowIndex(), "projectroleadja");
                    // 清空加入团队后的归属组织
                    this.getModel().setValue("personorgadja", null, rowDataEntity.getRowIndex());
                    break;
                case "memberadjaentry":
                    this.getView().setEnable(Boolean.FALSE, rowDataEntity.getRowIndex(), "projectroleadjnew");
                    // 从项目团队打开时，调整后的项目团队默认为当前项目团队
                    if (ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(this.getView())) {
                        this.getModel().setValue("projectteamadjnew", projectTeam, rowDataEntity.getRowIndex());
                    }
                    break;
                case "memberadjqentry":
                    // 清空离开团队后的归属组织
                    this.getModel().setValue("personorgadjq", null, rowDataEntity.getRowIndex());
                    break;
                default:
                    break;
            }
        }
        updateTabDataCount(e.getEntryProp().getName());
    }

    @Override
    public void afterDeleteRow(AfterDeleteRowEventArgs e) {
        super.afterDeleteRow(e);
        updateTabDataCount(e.getEntryProp().getName());
        visibleTab();
        EntryGrid currentEntryGrid = this.getControl(e.getEntryProp().getName());
        if (currentEntryGrid.getEntryData().getDataEntitys().length == 0) {
            for (Map.Entry<String, String> mapEntry : ProjectTeamFormCommon.TAB_ENTRY_MAP.entrySet()) {
                EntryGrid entryGrid = this.getControl(mapEntry.getKey());
                if (entryGrid.getEntryData().getDataEntitys().length != 0) {
                    selectTab(mapEntry.getValue());
                    return;
                }
            }
        }
    }

    /**
     * 分录行点击，页签状态切换
     */
    @Override
    public void entryRowClick(RowClickEvent evt) {
        // Looks up the clicked grid's entry key in TAB_ENTRY_MAP and selects its tab. Because map
        // keys are unique, at most one tab is selected per click.
        EntryGrid entryGrid = (EntryGrid) evt.getSource();
        String currentEntryKey = entryGrid.getEntryKey();
        ProjectTeamFormCommon.TAB_ENTRY_MAP.forEach((entryKey, tabKey) -> {
            //获取被点击行对应的页签，切换页签
            if (HRStringUtils.equals(currentEntryKey, entryKey)) {
                selectTab(tabKey);
            }
        });
    }

    /**
     * 封装传给前端页面的参数
     */
    private Map<String, Object> getBillHeadAddParam() {
        // Collects bill number, creator name, formatted creation time, bill status and adjust
        // status, which afterBindData hands to the embedded ptmm_billheadadd page.
        HashMap<String, Object> param = Maps.newHashMapWithExpectedSize(4);
        DynamicObject dataEntity = this.getView().getModel().getDataEntity();
        param.put("billno", dataEntity.getString("billno"));
        param.put("creator", dataEntity.getString("creator.name"));
        String formatDate = HRDateTimeUtils.formatDate(dataEntity.getDate("createtime"));
        param.put("createtime", formatDate);
        param.put("billstatus", dataEntity.getString("billstatus"));
        param.put("adjuststatus", dataEntity.getString("adjuststatus"));
        return param;
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        Object source = args.getSource();
        if (source instanceof DeleteEntry) {
            DeleteEntry deleteEntry = (DeleteEntry) source;
            OperateOption option = deleteEntry.getOption();
            String opKey = deleteEntry.getOperateKey();
            String entryKey = DELETE_ENTRY.get(opKey);
            EntryGrid entryGrid = this.getView().getControl(entryKey);
            int size = entryGrid.getSelectRows().length;
            Map<String, String> variables = option.getVariables();
            if (variables.containsKey(opKey)) {
                return;
            }
            this.getView().showConfirm(ResManager.loadKDString("您已选中%s条记录，删除后将不可恢复，是否继续？", "ProjectMemberCommonPlugin_2", "hr-ptmm-formplugin", size),
                    MessageBoxOptions.OKCancel, new ConfirmCallBackListener(opKey, this));
            args.setCancel(true);
            return;
        }

        // Every source that is not a DeleteEntry is treated as a FormOperate.
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // 不满足调整单状态，不可点击
        if ("modify".equals(operateKey)) {
            // The bill is re-read from storage by primary key, so the check uses the persisted
            // adjuststatus rather than the form's copy. Only status A, which the error message
            // calls pending submission, may be modified; any other value cancels the operation
            // with an error.
            DynamicObject bill = PTMMServiceFactory.teamMemberBillService.queryOne(this.getModel().getDataEntity().getPkValue());
            String adjStatus = bill.getString("adjuststatus");
            if (!"A".equals(adjStatus)) {
                this.getView().showErrorNotification(ResManager.loadKDString("调整状态必须是“待提交”才能修改。", "ProjectMemberCommonPlugin_4", "hr-ptmm-formplugin"));
                args.setCancel(true);
                return;
            }
        }
        if ("save".equals(operateKey) || "submit".equals(operateKey)) {
            // Before saving or submitting, the project name and number are refreshed from the
            // header team (preferring its root team), and each entry's row count is written to its
            // header field through ADJUST_NUM_MAP.
            DynamicObject dataEntity = this.getModel().getDataEntity(true);
            this.initProjectName(dataEntity.getDynamicObject("projectteam"));
            //统计各分录行数
            ADJUST_NUM_MAP.forEach((entryKey, numKey) -> {
                int size = dataEntity.getDynamicObjectCollection(entryKey).size();
                this.getModel().setValue(numKey, size);
            });
        }

    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String formId = this.getView().getFormShowParameter().getFormId();
        String callBackOpKey = messageBoxClosedEvent.getCallBackId();
        String entryKey = DELETE_ENTRY.get(callBackOpKey);
        if (HRStringUtils.isNotEmpty(entryKey) && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue(callBackOpKey, "1");
            this.getView().invokeOperation(callBackOpKey, operateOption);
        }
        if (formId.equals(callBackOpKey) && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            //确认切换后，设置缓存的项目团队
            this.getModel().setValue("projectteam", Long.valueOf(this.getView().getPageCache().get("projectteam")));
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // 设置以下字段的业务变更标记
        ProjectTeamFormCommon.setBizChanged(this.getModel().getDataEntity(),
                new String[]{"billno", "projectnumber", "adjustnum", "adjustnumadd",
                "adjustnumadj", "adjustnumend", "adjustnumquit",
                "opensource"});
        if (ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(this.getView()) ||
                ProjectTeamFormCommon.getInstance().isPageFromTeamMember(this.getView())) {
            ProjectTeamFormCommon.setBizChanged(this.getModel().getDataEntity(), new String[]{"projectteam", "projectname"});
        }
        ProjectTeamFormCommon.setBizChanged(this.getModel().getDataEntity(true),
                new String[]{"projectteamadminadja",
                "projectname", "projectteamadminadjq", "projectteamadminq",
                "isdutypersadj", "isdutypersadjq", "isdutypersq"});
    }


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        IDataEntityProperty property = e.getProperty();
        ChangeData[] changeSet = e.getChangeSet();
        // Only the first ChangeData is read, so both the row index and the new value come from the
        // first change in the set.
        ChangeData changeData = changeSet[0];
        int changeRowIndex = changeData.getRowIndex();
        String propName = e.getProperty().getName();

        //若变更项目团队则将下面五个分录清空
        if ("projectteam".equals(propName)) {
            this.getModel().deleteEntryData("memberjoinentry");
            this.getModel().deleteEntryData("memberadjjentry");
            this.getModel().deleteEntryData("memberadjaentry");
            this.getModel().deleteEntryData("memberadjqentry");
            this.getModel().deleteEntryData("memberquitentry");

            Object newValue = changeData.getNewValue();
            if (!HRObjectUtils.isEmpty(newValue)) {
                pageInitFlexToggle(Boolean.FALSE);
                this.initProjectName((DynamicObject) newValue);
            } else {
                this.getModel().setValue("projectname", null);
                pageInitFlexToggle(Boolean.TRUE);
            }
            visibleTab();
        }

        // Every date-time field, on the header or in a row, is written back with its time part
        // removed by DateUtils.getNoTimeDate at the same row index. An empty new value is left
        // unchanged.
        if (property instanceof DateTimeProp && !HRObjectUtils.isEmpty(changeData.getNewValue())) {
            Date newDate = (Date) changeData.getNewValue();
            newDate = DateUtils.getNoTimeDate(newDate);
            this.getModel().setValue(propName, newDate, changeRowIndex);
        }
    }

    /**
     * 设置项目名称和项目编号，优先取根项目团队
     */
    private void initProjectName(DynamicObject projectTeam) {
        // The team is reloaded by id so its rootprojectteam is available. With a root team, the
        // header takes the root's name and number; for example, a sub-team under root team R shows
        // R's project name and number. Without one, the name and number come from the passed-in
        // team object itself.
        DynamicObject projectTeamById = PTMMServiceFactory.projectTeamService.getProjectTeamById(projectTeam.getLong("id"));
        DynamicObject rootProjectTeam = projectTeamById.getDynamicObject("rootprojectteam");
        if (!HRObjectUtils.isEmpty(rootProjectTeam)) {
            Object projectName = rootProjectTeam.get("projectname");
            String projectNumber = rootProjectTeam.getString("projectnumber");
            this.getModel().setValue("projectname", projectName);
            this.getModel().setValue("projectnumber", projectNumber);
        } else {
            // 无根项目团队时取当前项目团队的项目名称、项目编号
            Object projectName = projectTeam.get("projectname");
            String projectNumber = projectTeam.getString("projectnumber");
            this.getModel().setValue("projectname", projectName);
            this.getModel().setValue("projectnumber", projectNumber);
        }
    }

    /**
     * 加入弹出界面-添加加入人员
     */
    private void showJoinMemberForm() {
        // Opens a multi-select person list. When the page came from the project team list, people
        // already on the join entry are excluded by id. The filter list is attached only when it
        // holds a filter. Selections return under memberjoin_btn and are handled by joinMember.
        ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("hrpi_personf7querylist", true);
        listShowParameter.setFormId("hrcs_querylistf7");
        List<QFilter> qFilters = new ArrayList<>();
        // 从项目团队维护界面打开项目团队调整，过滤掉已在加入分录中的人员
        if (ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(this.getView())) {
            Set<PersonTeamInfo> joinMemberEntryPersonTeamInfo = getJoinMemberEntryPersonTeamInfo();
            List<Long> personIdList = joinMemberEntryPersonTeamInfo.stream().map(PersonTeamInfo::getPersonId)
                    .collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(personIdList)) {
                QFilter personQFilter = new QFilter("id", "not in", personIdList);
                qFilters.add(personQFilter);
            }
        }

        ListFilterParameter listFilterParameter = new ListFilterParameter();
        if (qFilters.size() != 0) {
            listFilterParameter.setQFilters(qFilters);
        }
        listShowParameter.setListFilterParameter(listFilterParameter);
        CloseCallBack closeCallBack = new CloseCallBack(this, "memberjoin_btn");
        listShowParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(listShowParameter);
    }

    /**
     * 离场弹出界面-添加离场人员
     */
    private void showQuitMemberForm() {
        // 过滤条件：根项目、在岗
        ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("ptmm_teammemberf7", true);
        // Lists only team members whose project identify matches the bill's root project and whose
        // service state is serving. From the project team list the choice is further narrowed to
        // the team passed in projectTeamId. Selections return under memberquit_btn and become
        // member quit rows.
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        QFilter projectQFilter = new QFilter("projectmember.projectidentify", "=", ProjectTeamFormCommon.getInstance().getRootProjectIdentify(this.getModel()));
        QFilter memberStatusQFilter = new QFilter("servicestate", "=", PersonServiceStatusEnum.SERVING.getCode());
        listFilterParameter.getQFilters().add(projectQFilter);
        listFilterParameter.getQFilters().add(memberStatusQFilter);
        // 从项目团队维护界面打开项目团队调整
        if (ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(this.getView())) {
            QFilter projectTeamQFilter = new QFilter("projectteam", "=", this.getView().getFormShowParameter().getCustomParam("projectTeamId"));
            listFilterParameter.getQFilters().add(projectTeamQFilter);
        }
        listShowParameter.setListFilterParameter(listFilterParameter);
        CloseCallBack closeCallBack = new CloseCallBack(this, "memberquit_btn");
        listShowParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(listShowParameter);
    }

    /**
     * 加入弹出界面-加入团队角色
     */
    private void showJoinRoleForm() {
        // 过滤条件：根项目、在岗
        ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("ptmm_teammemberf7", true);
        // Same filters as the member quit picker on the team member list; selections return under
        // rolejoin_btn and become role join rows.
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        QFilter projectQFilter = new QFilter("projectmember.projectidentify", "=", ProjectTeamFormCommon.getInstance().getRootProjectIdentify(this.getModel()));
        QFilter memberStatusQFilter = new QFilter("servicestate", "=", PersonServiceStatusEnum.SERVING.getCode());
        listFilterParameter.getQFilters().add(projectQFilter);
        listFilterParameter.getQFilters().add(memberStatusQFilter);
        // 从项目团队维护界面打开项目团队调整
        if (ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(this.getView())) {
            QFilter projectTeamQFilter = new QFilter("projectteam", "=", this.getView().getFormShowParameter().getCustomParam("projectTeamId"));
            listFilterParameter.getQFilters().add(projectTeamQFilter);
        }
        listShowParameter.setListFilterParameter(listFilterParameter);
        CloseCallBack closeCallBack = new CloseCallBack(this, "rolejoin_btn");
        listShowParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(listShowParameter);
    }

    /**
     * 调整弹出界面-变更团队角色
     */
    private void showAdjustRoleForm() {
        // 过滤条件：根项目、在岗
        ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("ptmm_teammemberrole", true);
        // Uses the team member role list with the root-project and serving filters, narrowed to
        // the passed team when opened from the project team list. Selections return under
        // roleadjust_btn and become role adjust rows.
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        QFilter projectQFilter = new QFilter("projectmember.projectidentify", "=", ProjectTeamFormCommon.getInstance().getRootProjectIdentify(this.getModel()));
        QFilter memberStatusQFilter = new QFilter("servicestate", "=", PersonServiceStatusEnum.SERVING.getCode());
        listFilterParameter.getQFilters().add(projectQFilter);
        listFilterParameter.getQFilters().add(memberStatusQFilter);
        // 从项目团队维护界面打开项目团队调整
        if (ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(this.getView())) {
            QFilter projectTeamQFilter = new QFilter("projectteam", "=", this.getView().getFormShowParameter().getCustomParam("projectTeamId"));
            listFilterParameter.getQFilters().add(projectTeamQFilter);
        }
        listShowParameter.setListFilterParameter(listFilterParameter);
        CloseCallBack closeCallBack = new CloseCallBack(this, "roleadjust_btn");
        listShowParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(listShowParameter);
    }

    /**
     * 离场弹出界面-离开团队角色
     */
    private void showQuitRoleForm() {
        // 过滤条件：根项目、在岗
        ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("ptmm_teammemberrole", true);
        // Same filters on the team member role list; selections return under rolequit_btn and
        // become role quit rows.
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        QFilter projectQFilter = new QFilter("projectmember.projectidentify", "=", ProjectTeamFormCommon.getInstance().getRootProjectIdentify(this.getModel()));
        QFilter memberStatusQFilter = new QFilter("servicestate", "=", PersonServiceStatusEnum.SERVING.getCode());
        listFilterParameter.getQFilters().add(projectQFilter);
        listFilterParameter.getQFilters().add(memberStatusQFilter);
        // 从项目团队维护界面打开项目团队调整
        if (ProjectTeamFormCommon.getInstance().isPageFromProjectTeam(this.getView())) {
            QFilter projectTeamQFilter = new QFilter("projectteam", "=", this.getView().getFormShowParameter().getCustomParam("projectTeamId"));
            listFilterParameter.getQFilters().add(projectTeamQFilter);
        }
        listShowParameter.setListFilterParameter(listFilterParameter);
        CloseCallBack closeCallBack = new CloseCallBack(this, "rolequit_btn");
        listShowParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(listShowParameter);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        // A successful save switches the show parameter to view and returns at once, so the submit
        // and entry-operation branches below never run for save.
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // 保存成功后，单据状态修改为查看状态
        if ("save".equals(operateKey)) {
            boolean success = args.getOperationResult().isSuccess();
            if (success) {
                this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
                return;
            }
        }
        // After a successful modify, both the form status and the bill status become edit, and a
        // refresh reloads the page in that state.
        if ("modify".equals(operateKey)) {
            boolean success = args.getOperationResult().isSuccess();
            if (success) {
                this.getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
                BillShowParameter formShowParameter = (BillShowParameter) this.getView().getFormShowParameter();

                formShowParameter.setBillStatus(BillOperationStatus.EDIT);
                this.getView().invokeOperation("refresh");
            }
        }

        OperationResult operationResult = args.getOperationResult();
        Object source = args.getSource();
        // Submit is handled on success and also when the result message is cancel_ignore. The
        // platform's own message is suppressed so this code decides what the user sees: each error
        // or validation message as a notification, a validation result dialog, or a success toast
        // followed by a switch to view and a refresh.
        if ("submit".equals(operateKey) && (operationResult.isSuccess() || operationResult.getMessage().equals("cancel_ignore"))) {
            operationResult.setShowMessage(false);
            AbstractOperate submit = (AbstractOperate) source;
            List<IOperateInfo> validateInfo = operationResult.getAllErrorOrValidateInfo();
            if (CollectionUtils.isNotEmpty(validateInfo)) {
                for (IOperateInfo iOperateInfo : validateInfo) {
                    this.getView().showErrorNotification(iOperateInfo.getMessage());
                }
            } else {
                OperateOption option = submit.getOption();
                // When the submit option carries a memberjoinentry variable, its value is parsed
                // into errors (left) and warnings (right). These are shown in the
                // ptmm_teammadjustvalid modal, whose close returns under memberjoinentry; the page
                // is not switched to view on this path.
                if (option.containsVariable("memberjoinentry")) {
                    String validateRes = option.getVariableValue("memberjoinentry");
                    Pair<List<Map<String, Object>>, List<Map<String, Object>>> listListPair = ProjectTeamFormCommon.getInstance().getValidateResult(validateRes);
                    FormShowParameter formShowParameter = new FormShowParameter();
                    formShowParameter.setFormId("ptmm_teammadjustvalid");
                    formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
                    formShowParameter.setCustomParam("valid_error", listListPair.getLeft());
                    formShowParameter.setCustomParam("valid_warn", listListPair.getRight());
                    formShowParameter.setCloseCallBack(new CloseCallBack(this, "memberjoinentry"));
                    this.getView().showForm(formShowParameter);
                } else {
                    this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
                    this.getView().showSuccessNotification(ResManager.loadKDString("提交成功", "ProjectMemberCommonPlugin_3", "hr-ptmm-formplugin"));
                    this.getView().invokeOperation("refresh");
                }
            }
        }

        // 判断操作是否成功
        if (Objects.nonNull(args.getOperationResult()) && args.getOperationResult().isSuccess()) {
            // 根据操作Key执行不同的逻辑处理
            switch (operateKey) {
                case "entry_deleterow":
                    deleteEntryRow();
                    break;
                case "entry_joinmember":
                    showJoinMemberForm();
                    break;
                case "entry_rolejoin":
                    showJoinRoleForm();
                    break;
                case "entry_memberquit":
                    showQuitMemberForm();
                    break;
                case "entry_rolequit":
                    showQuitRoleForm();
                    break;
                case "entry_roleadjust":
                    showAdjustRoleForm();
                    break;
            }
        }
    }

    /**
     * 加入、离开、变更团队成员
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // Closes with no return data stop here. The validation modal returning "1" reloads the
        // whole view.
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if (Objects.isNull(closedCallBackEvent.getReturnData())) {
            return;
        }

        if ("memberjoinentry".equals(actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (!HRObjectUtils.isEmpty(returnData) && String.valueOf(returnData).equals("1")) {
                this.getView().updateView();
            }
        }

        //项目团队F7选择回调
        String formId = this.getView().getFormShowParameter().getFormId();
        // This action id is set only by beforeF7Select, and only when a team was already chosen.
        // Picking the same team again does nothing. A different team is kept in the page cache as
        // a string and confirmed first; confirmCallBack applies it on Yes.
        if (formId.equals(actionId)) {
            ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
            if (CollectionUtils.isNotEmpty(listSelectedRows)) {
                //若选中的项目团队是原来的项目团队则不需要提示
                long afterId = (long) listSelectedRows.get(0).getPrimaryKeyValue();
                long beforeId = this.getModel().getDataEntity().getLong("projectteam.id");
                if (afterId == beforeId) {
                    return;
                }
                //保存选择的项目团队
                this.getView().getPageCache().put("projectteam", String.valueOf(listSelectedRows.get(0).getPrimaryKeyValue()));
                this.getView().showConfirm(ResManager.loadKDString("项目团队切换，将清除单据调整明细信息，确定切换？", "ProjectMemberCommonPlugin_5", "hr-ptmm-formplugin"),
                        MessageBoxOptions.OKCancel, new ConfirmCallBackListener(actionId));
            }
        }
        // Always called last, so entry picker results are handled even after the branches above.
        handleEntryOperateClosedCallBackEvt(closedCallBackEvent);
    }

    /**
     * 处理选人之后的团队调整
     */
    private void handleEntryOperateClosedCallBackEvt(ClosedCallBackEvent closedCallBackEvent) {
        // Only list-row selections are handled; any other return type, or an empty selection, does
        // nothing. An action id that matches no case, such as the project team F7 callback, only
        // refreshes tab visibility.
        if (Objects.isNull(closedCallBackEvent.getReturnData())) {
            return;
        } else if (!(closedCallBackEvent.getReturnData() instanceof ListSelectedRowCollection)) {
            return;
        }
        ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
        if (kd.bos.orm.util.CollectionUtils.isEmpty(listSelectedRows)) {
            return;
        }
        switch (closedCallBackEvent.getActionId()) {
            case "memberjoin_btn":
                joinMember(listSelectedRows);
                break;
            case "memberquit_btn":
                quitMember(listSelectedRows);
                break;
            case "rolejoin_btn":
                joinRole(listSelectedRows);
                break;
            case "rolequit_btn":
                quitRole(listSelectedRows);
                break;
            case "roleadjust_btn":
                adjustRole(listSelectedRows);
                break;
        }
        visibleTab();
    }

    /**
     * 加入团队成员
     */
    private void joinMember(ListSelectedRowCollection listSelectedRows) {
        // Primary keys are parsed through their string form, so both Long and numeric-string keys
        // give person ids. The license check splits the people into passed and failed, failures
        // are reported, and the method stops if nobody passed.
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        List<Long> personIdList = listSelectedRows.stream()
                .map(row -> Long.parseLong(String.valueOf(row.getPrimaryKeyValue())))
                .collect(Collectors.toList());
        // 关联员工许可校验
        Map<Long, Map<String, Object>> checkResult = HRCertValidateServiceHelper.checkPersonLicenses(personIdList);
        List<Map<String, Object>> succPersonList = handleLicenseCheckResult(checkResult);
        if (kd.bos.orm.util.CollectionUtils.isEmpty(succPersonList)) {
            return;
        }
        // 加入分录中已有的人员及其项目团队
        Set<PersonTeamInfo> personTeamInfoList = getJoinMemberEntryPersonTeamInfo();
        // 获取人员的任职组织、岗位、标准岗位、职务
        List<Map<String, Object>> empPosOrgRels = PTMMServiceFactory.hrpiService.listEmpposorgrels("1010_S", succPersonList.stream().map(person -> (Long) person.get("id")).collect(Collectors.toList()));
        // 项目团队
        long projectTeamId = model.getDataEntity().getLong(PropUtils.getIdLine("projectteam"));
        // One instance is reused as a lookup probe for contains. It is never added to a set, so
        // changing its fields in the loop does not affect the stored pairs.
        PersonTeamInfo personTeamInfo = new PersonTeamInfo();

        TableValueSetter tableValueSetter = new TableValueSetter();
        for (Map<String, Object> personInfo : succPersonList) {
            // 设置人员id
            Long personId = (Long) personInfo.get("id");
            personTeamInfo.setPersonId(personId);
            personTeamInfo.setProjectTeamId(projectTeamId);
            // 默认项目团队
            Object projectTeam = projectTeamId;
            // 该人员已在加入分录中加入该项目团队时，不设置默认项目团队
            if (personTeamInfoList.contains(personTeamInfo)) {
                projectTeam = null;
            }
            // 设置人员 默认项目团队 人员以及编号
            tableValueSetter.addField("personfield", new Object[]{personId});
            tableValueSetter.addField("projectteamadd", new Object[]{projectTeam});
            tableValueSetter.addField("personnumber", new Object[]{personInfo.get("number")});

            // The first employment relation whose person id matches supplies org, position,
            // standard position and job; with no match an empty map leaves those four fields null.
            Optional<Map<String, Object>> empInfoOptional = empPosOrgRels.stream().filter(obj -> {
                long personIdTemp = Long.parseLong(String.valueOf(obj.get(PropUtils.getIdLine("person"))));
                return personIdTemp == personId;
            }).findFirst();
            Map<String, Object> info = empInfoOptional.orElse(Collections.emptyMap());
            tableValueSetter.addField("personorg", new Object[]{info.get(PropUtils.getIdLine("adminorg"))});
            tableValueSetter.addField("position", new Object[]{info.get(PropUtils.getIdLine("position"))});
            tableValueSetter.addField("stdposition", new Object[]{info.get(PropUtils.getIdLine("stdposition"))});
            tableValueSetter.addField("job", new Object[]{info.get(PropUtils.getIdLine("job"))});
        }
        // Rows are batch-created between beginInit and endInit, so the grid is refreshed
        // explicitly afterwards. Values are appended per field in person order, one value per
        // person, giving one row per person who passed.
        model.beginInit();
        model.batchCreateNewEntryRow("memberjoinentry", tableValueSetter);
        model.endInit();
        this.getView().updateView("memberjoinentry");

        if (!kd.bos.orm.util.CollectionUtils.isEmpty(succPersonList)) {
            selectTab("memberjoin_tab");
            updateTabDataCount("memberjoinentry");
        }
    }

    /**
     * 处理员工许可校验结果,并返回校验通过的人员
     */
    private List<Map<String, Object>> handleLicenseCheckResult(Map<Long, Map<String, Object>> licenseCheckResult) {
        // A person passes when the result map is empty or its status is true; that map, which
        // supplies id and number, is returned for row creation. Each failure becomes a message
        // naming the person and the join action. A single failure is shown as an error
        // notification; two or more are shown together in the ptmm_validatelicensetip modal.
        List<String> licenseValidateInfo = new ArrayList<>(licenseCheckResult.size());
        List<Map<String, Object>> succPersonList = new ArrayList<>(licenseCheckResult.size());
        licenseCheckResult.forEach((personId, personInfo) -> {
            if (kd.bos.orm.util.CollectionUtils.isEmpty(personInfo) || (Boolean) personInfo.get("status")) {
                succPersonList.add(personInfo);
            } else {
                String validateInfo = getLicenseValidateMsg(personInfo.get("name"),
                        personInfo.get("number"), ResManager.loadKDString("加入团队", "ProjectMemberCommonPlugin_8", "hr-ptmm-formplugin"));
                licenseValidateInfo.add(validateInfo);
            }
        });
        if (!kd.bos.orm.util.CollectionUtils.isEmpty(licenseValidateInfo)) {
            if (licenseValidateInfo.size() > 1) {
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("ptmm_validatelicensetip");
                showParameter.setCustomParam("tip", licenseValidateInfo);
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                this.getView().showForm(showParameter);
            } else {
                this.getView().showErrorNotification(licenseValidateInfo.get(0));

            }
        }
        return succPersonList;
    }

    /**
     * 获取加入团队成员分录中已选人员的团队信息
     */
    private Set<PersonTeamInfo> getJoinMemberEntryPersonTeamInfo() {
        // Only rows with a person are used. A row without its own projectteamadd counts under the
        // header team. Collecting into a set through PersonTeamInfo equality merges duplicates:
        // two rows for person 5 with no team both map to (5, header team) and become one element.
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObjectCollection memberJoinEntry = dataEntity.getDynamicObjectCollection("memberjoinentry");
        return memberJoinEntry.stream()
                .filter(memberJoinDO -> Objects.nonNull(memberJoinDO.get("personfield")))
                .map(memberJoinDO -> {
                    long personId = memberJoinDO.getLong(PropUtils.getIdDot("personfield"));
                    DynamicObject projectTeamDO = memberJoinDO.getDynamicObject("projectteamadd");
                    if (Objects.isNull(projectTeamDO)) {
                        projectTeamDO = this.getModel().getDataEntity().getDynamicObject("projectteam");
                    }
                    return new PersonTeamInfo(personId, projectTeamDO.getLong("id"));
                }).collect(Collectors.toSet());
    }

    /**
     * 获取人员许可校验异常信息
     */
    private String getLicenseValidateMsg(Object personName, Object personNumber, Object operate) {
        // The template uses positional placeholders 1 to 3 for name, number and action, filled
        // under Locale.ROOT so the formatting does not depend on the server locale.
        return String.format(Locale.ROOT, ResManager.loadKDString("%1$s（%2$s）许可校验异常，无法发起%3$s，请联系系统管理员确认许可信息！",
                "ProjectMemberCommonPlugin_7", "hr-ptmm-formplugin"), personName, personNumber, operate);
    }

    /**
     * 离开团队成员
     */
    private void quitMember(ListSelectedRowCollection listSelectedRows) {
        // Adds one member quit row per selection, with the team member key in personbaseq, then
        // brings the member quit tab forward.
        listSelectedRows.forEach(listSelectedRow -> {
            int newEntryRow = this.getModel().createNewEntryRow("memberquitentry");
            this.getModel().setValue("personbaseq", listSelectedRow.getPrimaryKeyValue(), newEntryRow);
        });
        selectTab("memberquit_tab");
    }

    /**
     * 加入团队角色
     */
    private void joinRole(ListSelectedRowCollection listSelectedRows) {
        // Adds one role join row per selection, with the selected key in personbaseadja, then
        // selects the role join tab.
        listSelectedRows.forEach(listSelectedRow -> {
            int newEntryRow = this.getModel().createNewEntryRow("memberadjjentry");
            this.getModel().setValue("personbaseadja", listSelectedRow.getPrimaryKeyValue(), newEntryRow);
        });
        selectTab("rolejoin_tab");
    }

    /**
     * 离开团队角色
     */
    private void quitRole(ListSelectedRowCollection listSelectedRows) {
        // Adds one role quit row per selection, with the selected key in personbaseadjq, then
        // selects the role quit tab.
        listSelectedRows.forEach(listSelectedRow -> {
            int newEntryRow = this.getModel().createNewEntryRow("memberadjqentry");
            this.getModel().setValue("personbaseadjq", listSelectedRow.getPrimaryKeyValue(), newEntryRow);
        });
        selectTab("rolequit_tab");
    }

    /**
     * 变更团队角色
     */
    private void adjustRole(ListSelectedRowCollection listSelectedRows) {
        // Adds one role adjust row per selection, with the selected key in personbaseadj, then
        // selects the role adjust tab.
        listSelectedRows.forEach(listSelectedRow -> {
            int newEntryRow = this.getModel().createNewEntryRow("memberadjaentry");
            this.getModel().setValue("personbaseadj", listSelectedRow.getPrimaryKeyValue(), newEntryRow);
        });
        selectTab("roleadjust_tab");
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        IDataEntityProperty property = beforeF7SelectEvent.getProperty();
        String propName = property.getName();
        // The project team picker lists only rows whose iscurrentversion is "1". The close
        // callback, keyed by this form's id, is attached only once a team exists, so the first
        // choice is applied directly and later choices go through the switch confirm in
        // closedCallBack.
        if ("projectteam".equals(propName)) {
            beforeF7SelectEvent.getCustomQFilters().add(new QFilter("iscurrentversion", "=", "1"));
            Object projectTeam = this.getModel().getValue("projectteam");
            if (!HRObjectUtils.isEmpty(projectTeam)) {
                FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
                // 添加回调函数
                CloseCallBack closeCallBack = new CloseCallBack(this, this.getView().getFormShowParameter().getFormId());
                formShowParameter.setCloseCallBack(closeCallBack);
            }
        }
    }

    /**
     * 页签及分录统计数据刷新入口
     */
    private void updateTabCount() {
        // Recomputes the counts of every tab from the current view, through ProjectTeamFormCommon.
        ProjectTeamFormCommon.getInstance().updateTabCount(this.getView());
    }


    /**
     * 单一分录计算并更新数据表头
     */
    private void updateTabDataCount(String entryKey) {
        // Recomputes the count of a single entry, and of its tab header, through
        // ProjectTeamFormCommon.
        ProjectTeamFormCommon.getInstance().updateTabDataCount(this.getView(), entryKey);
    }

    /**
     * Public wrapper used after data binding, row deletion, team changes and picker results, to
     * recompute which tabs are visible.
     */
    public void visibleTab() {
        ProjectTeamFormCommon.getInstance().visibleTab(this.getView());
    }

    /**
     * tab-key与删除按钮的映射
     */
    private static final Map<String, String> TAB_OPERATE = ImmutableMap.of(
            "memberjoin_tab", "deleteentry_join",
            "rolejoin_tab", "deleteentry_adjustjoin",
            "roleadjust_tab", "deleteentry_adjust",
            "rolequit_tab", "deleteentry_adjustquit",
            "memberquit_tab", "deleteentry_quit");

    /**
     * 删除工具栏-删除
     */
    private void deleteEntryRow() {
        // The current app id is passed as currbizappid. With no current tab, the join delete runs.
        // Otherwise the tab is mapped through TAB_OPERATE; for example, rolequit_tab runs
        // deleteentry_adjustquit, which beforeDoOperation resolves to memberadjqentry and
        // confirms. A tab with no mapping deletes nothing.
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("currbizappid", this.getView().getFormShowParameter().getAppId());
        Tab tab = this.getControl("tabap");
        String currentTab = tab.getCurrentTab();
        log.info("currentTab:{},time:{}", currentTab, LocalDateTime.now());
        if (HRStringUtils.isEmpty(currentTab)) {
            this.getView().invokeOperation("deleteentry_join", operateOption);
            return;
        }
        String operateKey = TAB_OPERATE.get(currentTab);
        if (HRStringUtils.isNotEmpty(operateKey)) {
            this.getView().invokeOperation(operateKey, operateOption);
        }
    }

    private void selectTab(String tabKey) {
        // Both selects and activates the tab on the tabap container.
        Tab tab = this.getControl("tabap");
        tab.selectTab(tabKey);
        tab.activeTab(tabKey);
    }

    /**
     * Pairs a person id with a project team id. Equality and hash code use both fields through
     * Guava's null-tolerant helpers, so it works as a set key when checking whether a person
     * already joins a given team.
     */
    private static class PersonTeamInfo {
        private Long personId;
        private Long projectTeamId;

        public PersonTeamInfo() {
        }

        public Long getPersonId() {
            return personId;
        }

        public Long getProjectTeamId() {
            return projectTeamId;
        }

        public void setPersonId(Long personId) {
            this.personId = personId;
        }

        public void setProjectTeamId(Long projectTeamId) {
            this.projectTeamId = projectTeamId;
        }

        public PersonTeamInfo(Long personId, Long projectTeamId) {
            this.personId = personId;
            this.projectTeamId = projectTeamId;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PersonTeamInfo that = (PersonTeamInfo) obj;
            return com.google.common.base.Objects.equal(personId, that.personId) && com.google.common.base.Objects.equal(projectTeamId, that.projectTeamId);
        }

        @Override
        public int hashCode() {
            return com.google.common.base.Objects.hashCode(personId, projectTeamId);
        }
    }
}

/*
 * List plugin for project team members that freezes the person columns and chooses the sort order
 * by form id. Outside lookup mode it rewrites exit-date filters into service-state filters and
 * blanks the exit date of rows whose state is not C, so what is filtered and what is shown agree.
 * Hyperlink clicks open the member info form read-only after checking that the row still exists.
 * After a successful memquit operation, afterDoOperation builds QuitMemberInfo entries, either
 * from the selected rows grouped by team or from the tree's current team node, and opens a new
 * ptmm_teammemberbill form with them.
 */
package kd.hr.ptmm.formplugin.web.basedata;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListColumn;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QEmptyValue;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.common.bean.QuitMemberInfo;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.formplugin.web.common.TeamMemberBillPermCommon;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 项目成员维护列表插件
 */
public class ProjectMemberListPlugin extends HRCoreBaseBillList implements ProjectTeamBillConstants {

    // 插件日志
    public static final Log LOGGER = LogFactory.getLog(ProjectMemberListPlugin.class);

    /**
     * List field keys whose columns stay frozen while the list scrolls sideways; the set is
     * immutable and shared by all instances.
     */
    private static Set<String> fixColumnSet = ImmutableSet.of("person.headsculpture", "person.number", "person.name");

    /**
     * Marks each incoming column whose field key is in fixColumnSet as fixed; columns are matched
     * by exact key, so other person fields stay unfixed.
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);

        List<IListColumn> listColumns = args.getListColumns();

        // 冻结列
        for (IListColumn listColumn : listColumns) {
            String fieldName = listColumn.getListFieldKey();
            if (fixColumnSet.contains(fieldName)) {
                listColumn.setFixed(true);
            }
        }
    }

    /**
     * Only the ptmm_projectteamlistf7tpl form gets TeamMemDataProvider, which adds organisation
     * and position fields to each row; other forms keep the default provider.
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        String formId = this.getView().getFormShowParameter().getFormId();
        if (formId.equals("ptmm_projectteamlistf7tpl")) {
            args.setListDataProvider(new TeamMemDataProvider());
        }
    }

    /**
     * The F7 template form sorts by person number ascending and every other form by join date,
     * newest first.
     */
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);

        //设置排序
        String formId = this.getView().getFormShowParameter().getFormId();
        if (formId.equals("ptmm_projectteamlistf7tpl")) {
            setFilterEvent.setOrderBy("person.number asc");
        } else {
            setFilterEvent.setOrderBy("joindate desc");
        }

        List<QFilter> qFilters = setFilterEvent.getQFilters();

        // The cast assumes this plugin only runs on list forms; lookUp is true when the list is
        // opened to pick members.
        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        boolean lookUp = listShowParameter.isLookUp();

        // 选择成员F7不处理退出日期
        if (!lookUp) {
            // For each non-null filter on quitdate, the property becomes servicestate and the
            // value becomes C: an empty-value filter turns into servicestate != C (members still
            // serving), and any other value turns into servicestate = C. The compared date itself
            // is replaced, so only the state decides which rows match.
            qFilters.forEach((QFilter qFilter) -> {
                if (Objects.isNull(qFilter))
                    return;
                // 非选择成员F7需要判断退出日期中，改为判断服务状态

                if (HRStringUtils.equals("quitdate", qFilter.getProperty())) {
                    qFilter.__setProperty("servicestate");

                    if (qFilter.getValue() instanceof QEmptyValue) {
                        qFilter.__setCP("!=");
                    } else {
                        qFilter.__setCP("=");
                    }
                    qFilter.__setValue("C");
                }
            });
        }
    }

    /**
     * Cancelling the event stops the default hyperlink handling, so only the form opened below is
     * shown.
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        args.setCancel(true);
        BillListHyperLinkClickEvent event = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        ListSelectedRow currentRow = event.getCurrentRow();
        Object pk = currentRow.getPrimaryKeyValue();
        // A row can be removed after the list was loaded; in that case only a tip is shown and no
        // form opens.
        if (!TeamMemberRepository.getInstance().isExists(pk)) {
            this.getView().showTipNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "ProjectMemberAdjustListPlugin_0", "hr-ptmm-formplugin", new Object[0]));
            return;
        }
        // Opens ptmm_teammember_info for the clicked primary key, in view status, in a new tab of
        // the main page.
        BillShowParameter parameter = new BillShowParameter();
        parameter.setPkId(pk);
        parameter.setStatus(OperationStatus.VIEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setFormId("ptmm_teammember_info");
        this.getView().showForm(parameter);
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        // Passes the view and the tbnmemquit button key to TeamMemberBillPermCommon, which sets
        // that button's visibility.
        TeamMemberBillPermCommon.getInstance().visibleBtnByNewPerm(this.getView(), "tbnmemquit");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // The 100-row limit for memquit is checked before the operation result, so with more than
        // 100 rows selected the tip is shown and no bill opens, whether or not the operation
        // succeeded.
        int size = ((ListView) this.getView()).getSelectedRows().size();
        if (size > 100 && HRStringUtils.equals(operateKey, "memquit")) {
            this.getView().showTipNotification(ResManager.loadKDString("最多可选择100条数据执行。", "ProjectMemberListPlugin_12", "hr-ptmm-formplugin", new Object[0]));
            return;
        }

        // Any null or failed result ends here, so the block below runs only after success.
        if (args.getOperationResult() == null || !args.getOperationResult().isSuccess()) {
            return;
        }
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            // New permission is verified before any data is gathered for the bill.
            if (HRStringUtils.equals(operateKey, "memquit")) {

                // 校验新增权限
                TeamMemberBillPermCommon.getInstance().verifyNewPerm();

                // 退出
                // 如果选择了成员
                List<QuitMemberInfo> quitMemberInfos = Lists.newArrayListWithExpectedSize(16);
                // Primary keys are cast straight to Long, so the list's keys must be Long values.
                List<Long> selRowIds = this.getSelectedRows().stream().map((ListSelectedRow row) -> (Long) row.getPrimaryKeyValue())
                        .collect(Collectors.toList());
                // With no rows selected the tree decides: a null node adds nothing, so the bill
                // opens with an empty quitMember list.
                if (CollectionUtils.isEmpty(selRowIds)) {
                    // 未选择成员，即需要按照树节点展示成员
                    // 判断当前左侧树选择的项目团队
                    Object treeClickTeamId = this.getCurrentNodeId();
                    LOGGER.info("ProjectMemberListPlugin treeClickTeamId:{}", treeClickTeamId);
                    if (treeClickTeamId != null) {
                        // 查询项目团队是否存在
                        long projectTeamId = Long.parseLong(String.valueOf(treeClickTeamId));
                        DynamicObjectCollection projectTeam = QueryServiceHelper.query("haos_projteambaseinfo", "id,enable",
                                new QFilter[]{new QFilter("id", "=", projectTeamId)});
                        // If no team row is found, one entry with no team id and an empty member
                        // list is added; if the team exists, the user must also pass the data
                        // permission check before the team id is set.
                        if (projectTeam.size() == 0) {
                            // 不指定项目团队
                            QuitMemberInfo quitMemberInfo = new QuitMemberInfo();
                            quitMemberInfo.setTeamMemberIdList(Lists.newArrayListWithExpectedSize(16));
                            quitMemberInfos.add(quitMemberInfo);
                        } else {
                            // 校验项目团队数据权限
                            if (!this.checkPermWithDataAndBU(treeClickTeamId)) {
                                this.getView().showTipNotification(ResManager.loadKDString("没有该项目团队权限，请检查。", "ProjectMemberListPlugin_11",
                                        "hr-ptmm-formplugin", new Object[0]));
                                return;
                            }
                            QuitMemberInfo quitMemberInfo = new QuitMemberInfo();
                            quitMemberInfo.setProjectTeamId(Long.parseLong((String) treeClickTeamId));
                            quitMemberInfo.setTeamMemberIdList(Lists.newArrayListWithExpectedSize(16));
                            quitMemberInfos.add(quitMemberInfo);
                        }
                    }
                } else {
                    // 已选择数据 查询相应的数据
                    DynamicObject[] teamMembers = TeamMemberRepository.getInstance()
                            .query("projectteam,projectmember,servicestate",
                                    new QFilter[]{new QFilter("id", "in", selRowIds)});
                    // 判断选中的数据来自多个项目，无法创建项目成员维护单据
                    Set<String> projectNames = Sets.newHashSetWithExpectedSize(16);
                    // Project names are gathered from the selected members; for example, members
                    // from two different projects give a set of size 2, so only a confirm box is
                    // shown and no bill opens.
                    Arrays.stream(teamMembers).forEach((DynamicObject teamMember) -> {
                        projectNames.add(teamMember.getString("projectmember.projectname"));
                    });

                    if (1 < projectNames.size()) {
                        String tip = ResManager.loadKDString("所选成员来自多个项目，无法创建项目成员维护单据。请检查所选择成员。",
                                "ProjectMemberListPlugin_10", "hr-ptmm-formplugin", new Object[0]);
                        this.getView().showConfirm(tip, MessageBoxOptions.OK);
                        return;
                    }
                    // Members are grouped by team id: members 11 and 12 in team 5 and member 13 in
                    // team 7 give {5: [11, 12], 7: [13]}, which becomes two QuitMemberInfo
                    // entries. HashMap order is not defined, so the entries can come in any order.
                    Map<Long, List<Long>> team2MemsMap = Maps.newHashMapWithExpectedSize(16);
                    Arrays.stream(teamMembers).forEach((DynamicObject teamMember) -> {
                        if (team2MemsMap.containsKey(teamMember.getLong("projectteam.id"))) {
                            List<Long> mems = team2MemsMap.get(teamMember.getLong("projectteam.id"));
                            // 添加成员
                            mems.add(teamMember.getLong("id"));
                        } else {
                            team2MemsMap.put(teamMember.getLong("projectteam.id"), Lists.newArrayList(teamMember.getLong("id")));
                        }
                    });
                    /**
                     * 将Map的数据放到List<QuitMemberInfo>
                     */
                    for (Map.Entry<Long, List<Long>> entry : team2MemsMap.entrySet()) {
                        QuitMemberInfo quitMemberInfo = new QuitMemberInfo();
                        quitMemberInfo.setProjectTeamId(entry.getKey());
                        quitMemberInfo.setTeamMemberIdList(entry.getValue());
                        quitMemberInfos.add(quitMemberInfo);
                    }
                }
                // The new bill opens in add-new status in a main-page tab; the quitMember custom
                // parameter carries the entries built above for the bill to read.
                BillShowParameter billShowParameter = new BillShowParameter();
                // 打开项目成员维护单据
                billShowParameter.setFormId("ptmm_teammemberbill");
                billShowParameter.setCustomParam("customHREntityNumber", "ptmm_teammemberbill");
                billShowParameter.setCustomParam("customHRPermItemId", "47156aff000000ac");
                billShowParameter.setCustomParam("custom_parent_f7_prop", "projectteam");
                // 退出信息合集
                billShowParameter.setCustomParam("quitMember", quitMemberInfos);
                billShowParameter.setBillStatus(BillOperationStatus.ADDNEW);
                billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                this.getView().showForm(billShowParameter);
            }
        }
    }

    /**
     * 获取左侧树选择的项目团队id
     */
    private Object getCurrentNodeId() {
        // Returns the tree's current node id only when there is a tree view, a node is selected
        // and that id exists in haos_projteambaseinfo; otherwise it returns null.
        ListView view = (ListView) this.getView();
        ITreeListView treeListView = view.getTreeListView();
        if (treeListView != null) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper("haos_projteambaseinfo");
            Object currentNodeId = treeListView.getTreeModel().getCurrentNodeId();
            if (currentNodeId == null) {
                return null;
            } else {
                boolean exists = helper.isExists(currentNodeId);
                if (exists) {
                    return currentNodeId;
                }
            }
        }
        return null;
    }

    /**
     * 是否有基于项目团队提交按对应权限过滤的权限
     */
    private boolean checkPermWithDataAndBU(Object currentNodeId) {

        // The filter starts as the always-true 1 = 1, so when the permission service returns no
        // rule, only the id condition limits the query.
        QFilter permFilter = new QFilter("1", "=", 1);
        String appIdHaos = "217WYC/L9U7E"; // 项目团队应用ID
        // Asks the hrcs data permission service for the current user's rule on the projectteam
        // property of ptmm_teammemberbill; any rule returned is added to permFilter with and.
        QFilter qFilter = (QFilter) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSDataPermissionService"
                , "getDataRuleForBdProp", new Object[]{RequestContext.get().getCurrUserId(), appIdHaos,
                        "ptmm_teammemberbill", "projectteam", "47150e89000000ac", null});
        Optional.ofNullable(qFilter).ifPresent(permFilter::and);
        long projectTeamId = Long.parseLong(String.valueOf(currentNodeId));
        DynamicObjectCollection projectTeam = QueryServiceHelper.query("haos_projteambaseinfo", "id,enable",
                new QFilter[]{new QFilter("id", "=", projectTeamId), permFilter});
        // The team counts as permitted when at least one row matches both its id and the
        // permission filter.
        return !projectTeam.isEmpty();
    }

    // 把退出日期置空
    @Override
    public void beforePackageData(BeforePackageDataEvent event) {
        // In lookup mode rows are left as they are; otherwise every row whose servicestate is not
        // C, including a null state, has its quitdate cleared before the page is sent, matching
        // the state-based filtering in setFilter.
        super.beforePackageData(event);

        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        boolean lookUp = listShowParameter.isLookUp();

        // 选择成员F7不处理退出日期
        if (!lookUp) {
            for (DynamicObject pageDatum : event.getPageData()) {
                String serviceState = pageDatum.getString("servicestate");
                // 不是退出状态
                if (!"C".equals(serviceState)) {
                    pageDatum.set("quitdate", null);
                }
            }
        }
    }
}

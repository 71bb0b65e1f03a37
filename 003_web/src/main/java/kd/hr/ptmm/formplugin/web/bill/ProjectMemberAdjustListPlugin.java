/*
 * Drives the list page for project member maintenance bills: it sorts the list newest first, opens
 * bills for creating or viewing, shows per-category member change details, and runs a two-stage
 * delete. Clicking one of the five count columns reloads the clicked bill's matching entry rows.
 * Those rows are flattened into string maps and passed to a modal tips form whose caption carries
 * the project name, category and row count. Deleting goes from beforeDoOperation through
 * deleteBills, which validates and asks for confirmation, to confirmCallBack, which calls
 * deleteBill to validate again and run the platform delete. The selected list rows are the shared
 * state read at each of these delete steps.
 */
package kd.hr.ptmm.formplugin.web.bill;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.hr.ptmm.business.domain.repository.TeamMemberBillRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.service.ITeamMemBillValidateService;
import kd.hr.ptmm.business.domain.validator.DyObjValidateContext;
import kd.hr.ptmm.business.domain.validator.ValidateProducer;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.util.AppLogUtils;
import kd.hr.ptmm.common.util.PropUtils;
import kd.hr.ptmm.formplugin.web.common.PtmmShowPageUtil;
import kd.hr.ptmm.formplugin.web.common.TeamMemListPluginCommon;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * 项目成员维护调整业务处理
 */

public class ProjectMemberAdjustListPlugin extends HRCoreBaseBillList implements ProjectTeamBillConstants, TeamMemListPluginCommon {

    /**
     * Shared logger; within this class only beforeDoOperation writes to it.
     */
    public static final Log log = LogFactory.getLog(ProjectMemberAdjustListPlugin.class);

    /**
     * Callback id that links the single-bill delete confirmation raised in deleteBills to the Yes
     * branch of confirmCallBack; both places must use the same value.
     */
    private static final String CALLBACK_KEY_DELETE = "callback_delete";
    /**
     * Key of the list delete operation; beforeDoOperation always cancels it after calling
     * deleteBills, so the platform never deletes directly on this key.
     */
    private static final String OP_DONOTHING_DELETELIST = "donothing_deletelist";
    /**
     * Maps operation keys to the adjustrsntype value given to a new bill; only "new" is looked up,
     * giving 1010. It is built with ImmutableMap, so any put throws.
     */
    private static Map<String, Long> ADJ_TYPE_MAP =
        ImmutableMap.of("new", 1010L, "roleadjust", 1020L, "memquit", 1030L);

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        // Newest bills come first in the list.
        setFilterEvent.setOrderBy("createtime desc");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        log.info("ProjectMemberAdjustListPlugin beforeDoOperation");
        // The cast assumes this plugin sits on a list page; the operation key read below decides
        // which branches run.
        IListView listView = (IListView) this.getView();
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // 删除前先校验所选数据是否仍存在
        if (HRStringUtils.equals(operateKey, OP_DONOTHING_DELETELIST)) {
            // Primary keys are cast to Long, so the list is assumed to use long ids; an empty
            // selection gives an empty "in" list.
            List<Long> selRowIds = listView.getSelectedRows().stream().map(row -> (Long) row.getPrimaryKeyValue()).collect(Collectors.toList());
            boolean exists = TeamMemberBillRepository.getInstance().isExists(new QFilter("id", "in", selRowIds));
            // If the repository reports no matching bill, for example after another user deleted
            // it, the operation is cancelled with a refresh hint before any validation runs.
            if (!exists) {
                listView.showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面。", "ProjectMemberAdjustListPlugin_0", "hr-ptmm-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
        }

        // Both handled keys cancel the event, so the platform's own handling of them never runs;
        // any other key passes through unchanged.
        switch (operateKey) {
            case OP_DONOTHING_DELETELIST:
                // deleteBills only validates and prompts; the delete itself happens later in
                // deleteBill, once the user confirms.
                deleteBills();
                args.setCancel(true);
                break;
            case "new":
                // Opens a blank maintenance bill in a new main tab; adjustrsntype is passed as
                // text ("1010" from ADJ_TYPE_MAP), and custom_parent_f7_prop names projectteam for
                // the opened form.
                BillShowParameter billShowParameter = new BillShowParameter();
                billShowParameter.setFormId("ptmm_teammemberbill");
                billShowParameter.setCustomParam("adjustrsntype", String.valueOf(ADJ_TYPE_MAP.get(operateKey)));
                billShowParameter.setCustomParam("custom_parent_f7_prop", "projectteam");
                billShowParameter.setBillStatus(BillOperationStatus.ADDNEW);
                billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                this.getView().showForm(billShowParameter);
                args.setCancel(true);
                break;
            default:
                break;
        }
    }


    /**
     * Hyperlink handler for the list. The five count columns are cancelled here because
     * listRowClick handles them from the focused field. A bill number click is also cancelled and
     * replaced by opening the bill read-only in a new tab.
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getFieldName();
        Set<String> adjustNums = Sets.newHashSet("adjustnum", "adjustnumquit", "adjustnumadd", "adjustnumadj", "adjustnumend");
        if (adjustNums.contains(fieldName)) {
            args.setCancel(true);
        }
        if ("billno".equals(fieldName)) {
            args.setCancel(true);
            BillList list = (BillList) args.getHyperLinkClickEvent().getSource();
            Object primaryKeyValue = list.getFocusRowPkId();
            //校验本次数据是否存在，可能已经删除
            DynamicObject dynamicObject = TeamMemberBillRepository.getInstance().queryOriginalOneByPk("billno", primaryKeyValue);
            if (dynamicObject == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("您要读取的项目成员维护数据在系统中不存在，可能已经被删除。", "ProjectMemberAdjustListPlugin_11", "hr-ptmm-formplugin", new Object[0]));
                return;
            }
            BillListHyperLinkClickEvent event = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
            ListSelectedRow currentRow = event.getCurrentRow();
            // The form opens on the clicked row's key, while the caption uses the bill number just
            // read from the repository.
            Object pk = currentRow.getPrimaryKeyValue();

            BillShowParameter billShowParameter = new BillShowParameter();
            billShowParameter.setCustomParam("custom_parent_f7_prop", "projectteam");
            billShowParameter.setFormId("ptmm_teammemberbill");
            // Locale.ROOT keeps formatting independent of the server's default locale; %s is
            // filled with the bill number, e.g. B001.
            billShowParameter.setCaption(String.format(Locale.ROOT, ResManager.loadKDString("项目成员维护-%s", "ProjectMemberAdjustListPlugin_12", "hr-ptmm-formplugin", new Object[0])
                    , dynamicObject.getString("billno")));
            billShowParameter.setPkId(pk);
            billShowParameter.setStatus(OperationStatus.VIEW);
            billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(billShowParameter);
        }
    }


    @Override
    public void listRowClick(ListRowClickEvent evt) {
        BillList billList = (BillList) evt.getSource();
        // The focused field tells which column was clicked and selects which entry of the bill is
        // shown.
        String focusField = billList.getEntryState().getFocusField();
        ListSelectedRow currentListSelectedRow = evt.getCurrentListSelectedRow();
        if (currentListSelectedRow != null) {
            DynamicObject bill = TeamMemberBillRepository.getInstance()
                    .queryOne(currentListSelectedRow.getPrimaryKeyValue());
            // If the clicked bill no longer exists, the click does nothing.
            if (bill == null) {
                return;
            }
            String projectName = bill.getString("projectname");
            // Each handler returns true only when its entry has no rows, and then nothing is
            // shown; since nothing follows the switch, returning and breaking both end the method.
            switch (focusField) {
                case "adjustnum":
                    if (adjustNumHandle(bill, projectName)) return;
                    break;
                case "adjustnumquit":
                    if (adjustNumQuitHandle(bill, projectName)) return;
                    break;
                case "adjustnumadd":
                    if (adjustNumAddHandle(bill, projectName)) return;
                    break;
                case "adjustnumadj":
                    if (adjustNumAdjHandle(bill, projectName)) return;
                    break;
                case "adjustnumend":
                    if (adjustNumEndHandle(bill, projectName)) return;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the member quit rows of the bill in the ptmm_tmbillquittips form. It re-queries the
     * bill by id with only the quit entry fields, and bills[0] relies on the bill loaded in
     * listRowClick still existing. Unlike the other handlers, each row's role text also lists the
     * member's other roles, which are fetched in one batch query.
     */
    private boolean adjustNumQuitHandle(DynamicObject bill, String projectName) {
        List<Map<String, String>> result = Lists.newArrayListWithExpectedSize(16);
        String queryProperties = String.join(",", Lists.newArrayList("memberquitentry.personbaseq",
                "memberquitentry.quitdate", "memberquitentry.projectrole"));
        DynamicObject[] bills = TeamMemberBillRepository.getInstance()
                .query(queryProperties, new QFilter[]{new QFilter("id", "=", bill.getLong("id"))});
        DynamicObject[] entries = bills[0].getDynamicObjectCollection("memberquitentry").toArray(new DynamicObject[0]);
        if (entries != null && entries.length != 0) {
            String formId = "ptmm_tmbillquittips";
            FormShowParameter formShowParameter = getFormShowParameter(formId);
            formShowParameter.setCaption(getColumnName(projectName,
                    ResManager.loadKDString("成员退出", "ProjectMemberAdjustListPlugin_7", "hr-ptmm-formplugin", new Object[0]),
                    entries.length));

            // Collects the distinct team member ids of all quit rows, so other roles are read with
            // one query instead of one per row.
            Set<Long> teamMemberIds = Sets.newHashSetWithExpectedSize(16);
            for (DynamicObject entry : entries) {
                teamMemberIds.add(entry.getLong(PropUtils.getIdDot("personbaseq")));
            }
            DynamicObject[] teamMemRoleList = TeamMemberRoleRepository.getInstance()
                    .listOtherRole(teamMemberIds);
            // Groups the other-role records by their teammember id so each quit row can look up
            // its own list; a member with no other roles has no key and gets null.
            Map<Long, List<DynamicObject>> otherRoleMaps = Arrays.stream(teamMemRoleList)
                    .collect(Collectors.groupingBy(dy -> dy.getLong(PropUtils.getIdDot("teammember"))));

            for (DynamicObject entry : entries) {
                Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
                resultMap.put("name", entry.getDynamicObject("personbaseq.person").getString("name"));
                resultMap.put("number", entry.getDynamicObject("personbaseq.person").getString("number"));
                resultMap.put("team", entry.getString("personbaseq.projectteam.name"));
                DynamicObject projectRoleD = entry.getDynamicObject("personbaseq")
                        .getDynamicObject("projectrole");
                // The main role is read from the team member record, not from the entry's own
                // projectrole field.
                String projectRole = projectRoleD.getString("name");
                List<DynamicObject> otherRoles = otherRoleMaps.get(entry.getLong("personbaseq.id"));
                String otherRole = null;
                if (!CollectionUtils.isEmpty(otherRoles)) {
                    List<String> soleNames = otherRoles.stream()
                            .map(sole -> sole.getString(PropUtils.getNameDot("projectrole")))
                            .collect(Collectors.toList());
                    // Null role names are skipped in the join. Example: main role PM with other
                    // roles Dev and QA gives "PM,Dev,QA"; with no other roles the text is just
                    // "PM".
                    otherRole = CollectionUtils.isEmpty(soleNames) ? "" :
                            Joiner.on(',').skipNulls().join(soleNames);
                }
                String role = HRStringUtils.isEmpty(otherRole) ? projectRole : projectRole + ',' + otherRole;
                resultMap.put("role", role);
                // Dates are written with the ISO date pattern (year-month-day).
                resultMap.put("quitdate", DateFormatUtils.format(entry.getDate("quitdate"), DateFormatUtils.ISO_DATE_FORMAT.getPattern()));
                result.add(resultMap);
            }
            // The target form receives the row list under "result" and the adjust type "1030",
            // which is the value ADJ_TYPE_MAP holds for memquit. The map keys set above are what
            // the form gets, so renaming one changes its input.
            formShowParameter.setCustomParam("result", result);
            formShowParameter.setCustomParam("adjustType", "1030");
            this.getView().showForm(formShowParameter);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shows the role additions (memberadjjentry) in ptmm_tmbilladjustaddtips with adjust type
     * "1021". Map keys carry an "a" suffix, and team and role come straight from the entry's
     * person and role fields, with no other-role lookup.
     */
    private boolean adjustNumAddHandle(DynamicObject bill, String projectName) {
        List<Map<String, String>> result = Lists.newArrayListWithExpectedSize(16);
        String queryProperties = String.join(",", Lists.newArrayList("memberadjjentry.personbaseadja",
                "memberadjjentry.projectroleadja", "memberadjjentry.effectdateadja"));
        DynamicObject[] bills = TeamMemberBillRepository.getInstance()
                .query(queryProperties, new QFilter[]{new QFilter("id", "=", bill.getLong("id"))});
        DynamicObject[] entries = bills[0].getDynamicObjectCollection("memberadjjentry").toArray(new DynamicObject[0]);
        if (entries != null && entries.length != 0) {
            for (DynamicObject dynamicObject : entries) {
                Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
                resultMap.put("namea", dynamicObject.getDynamicObject("personbaseadja.person").getString("name"));
                resultMap.put("numbera", dynamicObject.getDynamicObject("personbaseadja.person").getString("number"));
                resultMap.put("teama", dynamicObject.getDynamicObject("personbaseadja.projectteam").getString("name"));
                resultMap.put("rolea", dynamicObject.getDynamicObject("projectroleadja").getString("name"));
                resultMap.put("roleadjusteffectdate", DateFormatUtils.format(dynamicObject.getDate("effectdateadja"), DateFormatUtils.ISO_DATE_FORMAT.getPattern()));
                result.add(resultMap);
            }
            // The caption is built after the rows, but its count comes from the entries array, so
            // the order of these steps does not matter.
            String formId = "ptmm_tmbilladjustaddtips";
            FormShowParameter formShowParameter = getFormShowParameter(formId);
            formShowParameter.setCaption(getColumnName(projectName,
                    ResManager.loadKDString("项目任职新增", "ProjectMemberAdjustListPlugin_8", "hr-ptmm-formplugin", new Object[0]),
                    entries.length));
            formShowParameter.setCustomParam("result", result);
            formShowParameter.setCustomParam("adjustType", "1021");
            this.getView().showForm(formShowParameter);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shows the role adjustment rows (memberadjaentry) in ptmm_tmbilladjusttips with adjust type
     * "1022". Team and role are the entry's new values (projectteamadjnew, projectroleadjnew), not
     * the ones on the person record.
     */
    private boolean adjustNumAdjHandle(DynamicObject bill, String projectName) {
        List<Map<String, String>> result = Lists.newArrayListWithExpectedSize(16);
        String queryProperties = String.join(",", Lists.newArrayList("memberadjaentry.personbaseadj",
                "memberadjaentry.projectteamadjnew", "memberadjaentry.projectroleadjnew", "memberadjaentry.effectdateadj"));
        DynamicObject[] bills = TeamMemberBillRepository.getInstance()
                .query(queryProperties, new QFilter[]{new QFilter("id", "=", bill.getLong("id"))});
        DynamicObject[] entries = bills[0].getDynamicObjectCollection("memberadjaentry").toArray(new DynamicObject[0]);
        if (entries != null && entries.length != 0) {
            for (DynamicObject dynamicObject : entries) {
                Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
                resultMap.put("namead", dynamicObject.getDynamicObject("personbaseadj.person").getString("name"));
                resultMap.put("numberad", dynamicObject.getDynamicObject("personbaseadj.person").getString("number"));
                resultMap.put("teamad", dynamicObject.getDynamicObject("projectteamadjnew").getString("name"));
                resultMap.put("rolead", dynamicObject.getDynamicObject("projectroleadjnew").getString("name"));
                resultMap.put("adjusteffectdatead", DateFormatUtils.format(dynamicObject.getDate("effectdateadj"), DateFormatUtils.ISO_DATE_FORMAT.getPattern()));
                result.add(resultMap);
            }
            String formId = "ptmm_tmbilladjusttips";
            FormShowParameter formShowParameter = getFormShowParameter(formId);
            formShowParameter.setCaption(getColumnName(projectName,
                    ResManager.loadKDString("角色调整", "ProjectMemberAdjustListPlugin_9", "hr-ptmm-formplugin", new Object[0]),
                    entries.length));
            formShowParameter.setCustomParam("result", result);
            formShowParameter.setCustomParam("adjustType", "1022");
            this.getView().showForm(formShowParameter);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shows role endings (memberadjqentry) in ptmm_tmbilladjustendtips with adjust type "1023".
     * Team and role are read through the person record, which gives the role being ended.
     */
    private boolean adjustNumEndHandle(DynamicObject bill, String projectName) {
        List<Map<String, String>> result = Lists.newArrayListWithExpectedSize(16);
        String queryProperties = String.join(",", Lists.newArrayList("memberadjqentry.personbaseadjq", "memberadjqentry.effectdateadjq"));
        DynamicObject[] bills = TeamMemberBillRepository.getInstance()
                .query(queryProperties, new QFilter[]{new QFilter("id", "=", bill.getLong("id"))});

        DynamicObject[] entries = bills[0].getDynamicObjectCollection("memberadjqentry").toArray(new DynamicObject[0]);
        if (entries != null && entries.length != 0) {
            for (DynamicObject dynamicObject : entries) {
                Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
                resultMap.put("nameq", dynamicObject.getDynamicObject("personbaseadjq.person").getString("name"));
                resultMap.put("numberq", dynamicObject.getDynamicObject("personbaseadjq.person").getString("number"));
                resultMap.put("teamq", dynamicObject.getDynamicObject("personbaseadjq.projectteam").getString("name"));
                resultMap.put("roleq", dynamicObject.getDynamicObject("personbaseadjq.projectrole").getString("name"));
                resultMap.put("adjusteffectdateq", DateFormatUtils.format(dynamicObject.getDate("effectdateadjq"), DateFormatUtils.ISO_DATE_FORMAT.getPattern()));
                result.add(resultMap);
            }
            String formId = "ptmm_tmbilladjustendtips";
            FormShowParameter formShowParameter = getFormShowParameter(formId);
            formShowParameter.setCaption(getColumnName(projectName,
                    ResManager.loadKDString("角色任职结束", "ProjectMemberAdjustListPlugin_10", "hr-ptmm-formplugin", new Object[0]),
                    entries.length));
            formShowParameter.setCustomParam("result", result);
            formShowParameter.setCustomParam("adjustType", "1023");
            this.getView().showForm(formShowParameter);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shows the member join rows in ptmm_tmbilladdtips with adjust type "1010", the value
     * ADJ_TYPE_MAP holds for "new". Names and numbers are read as dotted properties built by
     * PropUtils rather than through nested objects.
     */
    private boolean adjustNumHandle(DynamicObject bill, String projectName) {
        List<Map<String, String>> result = Lists.newArrayListWithExpectedSize(16);
        String queryProperties = String.join(",", Lists.newArrayList("memberjoinentry.personfield",
                "memberjoinentry.projectteamadd", "memberjoinentry.projectrole", "memberjoinentry.projectroleother",
                "memberjoinentry.joinstartdate"));
        DynamicObject[] bills = TeamMemberBillRepository.getInstance()
                .query(queryProperties, new QFilter[]{new QFilter("id", "=", bill.getLong("id"))});
        DynamicObject[] entries = bills[0].getDynamicObjectCollection("memberjoinentry").toArray(new DynamicObject[0]);
        if (entries != null && entries.length != 0) {
            String formId = "ptmm_tmbilladdtips";
            FormShowParameter formShowParameter = getFormShowParameter(formId);
            formShowParameter.setCaption(getColumnName(projectName,
                    ResManager.loadKDString("成员新增", "ProjectMemberAdjustListPlugin_6", "hr-ptmm-formplugin", new Object[0]),
                    entries.length));
            for (DynamicObject entry : entries) {
                Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
                resultMap.put("name", entry.getString(PropUtils.getNameDot("personfield")));
                resultMap.put("number", entry.getString(PropUtils.getNumberDot("personfield")));
                resultMap.put("team", entry.getString(PropUtils.getNameDot("projectteamadd")));
                String role = entry.getString(PropUtils.getNameDot("projectrole"));
                DynamicObjectCollection otherRoles =
                        entry.getDynamicObjectCollection("projectroleother");
                if (!CollectionUtils.isEmpty(otherRoles)) {
                    List<String> names = otherRoles.stream()
                            .map(sole -> sole.getDynamicObject("fbasedataid").getString("name"))
                            .collect(Collectors.toList());
                    String otherRole = CollectionUtils.isEmpty(names) ? "" :
                            Joiner.on(',').skipNulls().join(names);
                    // Appends the other roles to the main role; e.g. "PM" plus Dev and QA gives
                    // "PM,Dev,QA".
                    role = role + "," + otherRole;
                }
                resultMap.put("role", role);
                resultMap.put("adddate", DateFormatUtils.format(entry.getDate("joinstartdate"), DateFormatUtils.ISO_DATE_FORMAT.getPattern()));
                result.add(resultMap);
            }
            formShowParameter.setCustomParam("result", result);
            formShowParameter.setCustomParam("adjustType", "1010");
            this.getView().showForm(formShowParameter);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds the shared modal used by all the tips forms, floating at the right-center of the
     * control keyed btntreefilter in a 560 by 360px box. Callers set the caption and params on the
     * returned object.
     */
    private FormShowParameter getFormShowParameter(String formId) {
        FormShowParameter formShowParameter = new FormShowParameter();
        OpenStyle openStyle = formShowParameter.getOpenStyle();
        openStyle.setShowType(ShowType.Modal);
        openStyle.setFloatingDirection(FloatingDirection.RightCenter);
        openStyle.setTargetKey("btntreefilter");
        StyleCss cssValue = new StyleCss();
        cssValue.setWidth("560");
        cssValue.setHeight("360px");
        openStyle.setInlineStyleCss(cssValue);
        formShowParameter.setFormId(formId);
        return formShowParameter;
    }

    /**
     * Builds the tips caption as project, underscore, category, then the row count in full-width
     * brackets; e.g. project Alpha, category text X and 3 rows give "Alpha_X（3）".
     */
    private String getColumnName(String project, String adjustTypeName, int length) {
        return project + "_" + adjustTypeName + "（" + length + "）";
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Only a Yes on the single-bill delete confirmation deletes; any other callback or answer,
        // including Cancel, refreshes the list.
        if (CALLBACK_KEY_DELETE.equals(messageBoxClosedEvent.getCallBackId())
                && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {
            deleteBill();
        } else {
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * 删除前置
     */
    private void deleteBills() {
        // Loads the selected bills with the field set that deleteBill also loads, so both steps
        // validate the same data.
        DynamicObject[] bills = initData();
        String curAppId = this.getView().getFormShowParameter().getAppId();
        // Validates each selected bill for deletion in the current app; each returned context
        // carries one bill and its validation results.
        List<DyObjValidateContext> dyObjValidateContexts = ITeamMemBillValidateService.getInstance().batchDeleteValidate(Arrays.asList(bills), ValidateProducer.init(Arrays.asList(bills)), curAppId);
        // With several contexts, a summary page lists failures and passes. With exactly one, a
        // failure is shown as a notification and a pass asks for confirmation. With none, nothing
        // is shown.
        if (dyObjValidateContexts.size() > 1) {
            this.handleBills(dyObjValidateContexts, "ptmm_deleteconfirm");
        } else if (dyObjValidateContexts.size() == 1) {
            List<DyObjValidateContext> errors = dyObjValidateContexts.stream().filter(temp -> temp.getValidatorContext().getValidateResult().size() > 0).collect(Collectors.toList());
            if (!errors.isEmpty()) {
                // Only the first validation message of the failing bill is shown.
                this.getView().showErrorNotification(errors.get(0).getValidatorContext().getFirValidateResultStr());
            } else {
                this.getView()
                        .showConfirm(ResManager.loadKDString("选中的记录删除后将无法恢复，是否继续？", "ProjectMemberAdjustListPlugin_1", "hr-ptmm-formplugin", new Object[0]),
                                MessageBoxOptions.OKCancel, new ConfirmCallBackListener(CALLBACK_KEY_DELETE, this));
            }
        }
    }

    /**
     * 加载删除数据
     */
    private DynamicObject[] initData() {
        ListSelectedRowCollection listSelectedData = this.getSelectedRows();
        Object[] primaryKeyValues = listSelectedData.getPrimaryKeyValues();
        // These are the only properties requested for the selected bills, by primary key.
        String queryProperties = String.join(",", Lists.newArrayList("id", "billno", "adjuststatus"
                , "projectteam", "adjustnum", "adjustnumadd", "adjustnumadj", "adjustnumend", "adjustnumquit"));
        return TeamMemberBillRepository.getInstance()
                .query(queryProperties, new QFilter[]{new QFilter("id", "in", primaryKeyValues)});
    }

    /**
     * Splits contexts into failures and passing ids; a context counts as failed when it has at
     * least one validation result. Example: three bills with one failure give one error and two
     * ids.
     */
    private void handleBills(List<DyObjValidateContext> dyObjValidateContexts, String confirmPageId) {
        List<DyObjValidateContext> errors = new ArrayList<>();
        List<Long> successIds = new ArrayList<>();
        for (DyObjValidateContext dyObjValidateContext : dyObjValidateContexts) {
            if (dyObjValidateContext.getValidatorContext().getValidateResult().size() > 0) {
                errors.add(dyObjValidateContext);
                continue;
            }
            successIds.add(dyObjValidateContext.getDynamicObject().getLong("id"));
        }
        String billTypeName = ResManager.loadKDString("项目成员维护单", "ProjectMemberAdjustListPlugin_5", "hr-ptmm-formplugin", new Object[0]);
        String keyWord = ResManager.loadKDString("删除", "ProjectMemberAdjustListPlugin_2", "hr-ptmm-formplugin", new Object[0]);
        // All contexts, the errors and the passing ids go to the summary page, together with the
        // localized bill type name and the delete keyword for its text.
        PtmmShowPageUtil.showMulConfirmPage(dyObjValidateContexts, errors, successIds.toArray(), confirmPageId, billTypeName, keyWord, this.getView());
    }

    /**
     * Runs the actual delete after the user confirms. It re-reads the selection and validates
     * again, because the bills may have changed while the dialog was open; if any bill fails,
     * nothing is deleted.
     */
    private void deleteBill() {
        ListSelectedRowCollection listSelectedRowCollection = this.getSelectedRows();
        Object[] primaryKeyValues = listSelectedRowCollection.getPrimaryKeyValues();

        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        String billFormId = listShowParameter.getBillFormId();

        DynamicObject[] bills = initData();
        String curAppId = this.getView().getFormShowParameter().getAppId();
        List<DyObjValidateContext> dyObjValidateContexts = ITeamMemBillValidateService.getInstance().batchDeleteValidate(Arrays.asList(bills), ValidateProducer.init(Arrays.asList(bills)), curAppId);
        List<DyObjValidateContext> errors = dyObjValidateContexts.stream().filter(temp -> temp.getValidatorContext().getValidateResult().size() > 0).collect(Collectors.toList());
        // Stops before deletion on the first failing bill and shows only that bill's first
        // message.
        if (!errors.isEmpty()) {
            this.getView().showErrorNotification(errors.get(0).getValidatorContext().getFirValidateResultStr());
            return;
        }

        OperateOption operateOption = OperateOption.create();
        // Passes the current app id to the delete operation through the currbizappid variable.
        operateOption.setVariableValue("currbizappid", curAppId);
        OperationResult operationResult = OperationServiceHelper.
                executeOperate("delete", billFormId, primaryKeyValues, operateOption);

        // When handleOpResult returns true the method ends here, so no log entry or success
        // message follows.
        if (handleOpResult(this.getView(), operationResult)) {
            return;
        }

        String opName = ResManager.loadKDString("删除", "ProjectMemberAdjustListPlugin_2", "hr-ptmm-formplugin", new Object[0]);
        // The log entry uses the bill number of the first selected row.
        String opDesc = String.format(ResManager.loadKDString("编号%s，删除成功", "ProjectMemberAdjustListPlugin_3", "hr-ptmm-formplugin", new Object[0]),
                listSelectedRowCollection.get(0).getBillNo());
        AppLogUtils.record(billFormId, opName, opDesc);

        this.getView().showSuccessNotification(ResManager.loadKDString("删除成功", "ProjectMemberAdjustListPlugin_4", "hr-ptmm-formplugin", new Object[0]));
        // Reloading the list makes the deleted rows disappear.
        this.getView().invokeOperation("refresh");
    }

}

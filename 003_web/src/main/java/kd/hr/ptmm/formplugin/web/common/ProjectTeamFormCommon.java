package kd.hr.ptmm.formplugin.web.common;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.TabPage;
import kd.bos.form.control.EntryGrid;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.service.cert.HRCertValidateServiceHelper;
import kd.hr.ptmm.business.domain.repository.TeamMemberRepository;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.status.dto.ValidateMsg;
import kd.hr.ptmm.business.domain.status.dto.ValidateResDto;
import kd.hr.ptmm.common.bean.QuitMemberInfo;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.constants.member.TeamMemberConstants;
import kd.hr.ptmm.common.enums.AdjustTypeEnum;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;
import kd.hr.ptmm.common.util.PtmmJSONUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * @description 表单插件通用方法抽象
 */
public class ProjectTeamFormCommon implements TeamMemberConstants, ProjectTeamBillConstants {

    /**
     * Maps each entry grid key to the tab page that shows it. ImmutableMap keeps insertion order,
     * so the loops over it always visit the tabs in this order. A tab is visible only when its
     * entry has rows.
     */
    public static final Map<String, String> TAB_ENTRY_MAP = ImmutableMap.of(
            "memberjoinentry", "memberjoin_tab",
            "memberadjjentry", "rolejoin_tab",
            "memberadjaentry", "roleadjust_tab",
            "memberadjqentry", "rolequit_tab",
            "memberquitentry", "memberquit_tab"
    );

    private static final Log log = LogFactory.getLog(ProjectTeamFormCommon.class);

    public void visibleTab(IFormView view) {
        // if all valuable entry is empty, show no data flex direct.
        AtomicBoolean showNoEntryDataFlex = new AtomicBoolean(true);
        // A lambda cannot assign a local variable, so the AtomicBoolean carries the result out. It
        // stays true only if all five entries are empty.
        TAB_ENTRY_MAP.forEach((entry, tab) -> {
            EntryGrid entryGrid = view.getControl(entry);
            boolean flag = entryGrid.getEntryData().getDataEntitys().length != 0;
            if (flag) {
                showNoEntryDataFlex.set(false);
            }
            view.setVisible(flag, tab);
        });
        // The placeholder flex and the tab container are shown in opposite states: the placeholder
        // appears only when no entry has rows, and the tab container only when at least one does.
        view.setVisible(showNoEntryDataFlex.get(), "noentrydata_flex");
        view.setVisible(!showNoEntryDataFlex.get(), "tabap");
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final ProjectTeamFormCommon INSTANCE = new ProjectTeamFormCommon();
    }

    private ProjectTeamFormCommon() {
    }

    public static ProjectTeamFormCommon getInstance() {
        return ProjectTeamFormCommon.Holder.INSTANCE;
    }

    /**
     * @param dataEntity DynamicObject
     * @param propKeys   属性标识
     * @description 设置实体和属性数据状态为未变更。
     */
    public static void setBizChanged(DynamicObject dataEntity, final String... propKeys) {

        // Shorthand that marks the listed properties as not changed.
        setBizChanged(dataEntity, false, propKeys);
    }

    /**
     * @param dataEntity DynamicObject
     * @param propKeys   属性标识
     * @param isChanged  bizChanged
     * @description 设置实体和属性数据状态变更状态。
     */
    public static void setBizChanged(DynamicObject dataEntity, boolean isChanged, final String... propKeys) {

        // The state is applied first to the header properties and then to the same keys in every
        // row of every entry collection. Keys that a level does not define are skipped there.
        DataEntityState dataEntityState = dataEntity.getDataEntityState();
        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        for (String propKey : propKeys) {
            IDataEntityProperty property = properties.get(propKey);
            if (property != null) {
                dataEntityState.setBizChanged(property.getOrdinal(), isChanged);
                // for a base data property, the companion "_id" property gets the same state
                if (property instanceof BasedataProp) {
                    // A base data field has a companion "_id" property. Both ordinals must get the
                    // same state, or the id alone would still read as changed.
                    property = properties.get(propKey + "_id");
                    Optional.ofNullable(property).ifPresent(p -> dataEntityState.setBizChanged(p.getOrdinal(),
                            isChanged));
                }
            }
        }

        List<ICollectionProperty> collectionProperties = properties.getCollectionProperties(false);
        for (ICollectionProperty collectionProperty : collectionProperties) {
            if (collectionProperty instanceof EntryProp) {
                String entryKey = collectionProperty.getName();
                DynamicObjectCollection entryColl = dataEntity.getDynamicObjectCollection(entryKey);
                entryPropertyBizChange(isChanged, entryColl, propKeys);
            }
        }
    }

    /**
     * An empty or null collection leaves nothing to update.
     */
    private static void entryPropertyBizChange(boolean isChanged, DynamicObjectCollection entryColl, final String[] propKeys) {
        if (CollectionUtils.isNotEmpty(entryColl)) {
            for (DynamicObject entryDynamicObject : entryColl) {
                DataEntityState entryEntityState = entryDynamicObject.getDataEntityState();
                for (String propKey : propKeys) {
                    DataEntityPropertyCollection entityProperties =
                            entryColl.getDynamicObjectType().getProperties();
                    IDataEntityProperty prop = entityProperties.get(propKey);
                    if (prop != null) {
                        entryEntityState.setBizChanged(prop.getOrdinal(), isChanged);
                    }

                    // if this is a base data prop, its "_id" property gets the same state
                    if (prop instanceof BasedataProp) {
                        IDataEntityProperty propId = entityProperties.get(propKey + "_id");
                        if (propId != null) {
                            entryEntityState.setBizChanged(propId.getOrdinal(), isChanged);
                        }
                    }
                }
            }
        }
    }

    /**
     * @param validateResDtos validateRes
     * @description 将校验结果转换为数据表格行
     */
    public Pair<List<Map<String, Object>>, List<Map<String, Object>>> convertValidateRes(List<ValidateResDto> validateResDtos) {
        List<Map<String, Object>> errorDataList = new ArrayList<>();
        List<Map<String, Object>> warnDataList = new ArrayList<>();
        for (ValidateResDto validateResDto : validateResDtos) {
            StringBuilder errorDataMsgSb = new StringBuilder();
            StringBuilder warnDataMsgSb = new StringBuilder();
            for (ValidateMsg msg : validateResDto.getMsgs()) {
                if ("error".equals(msg.getMsgType())) {
                    errorDataMsgSb.append(msg.getMsgInfo());
                } else {
                    warnDataMsgSb.append(msg.getMsgInfo());
                }
            }
            if (errorDataMsgSb.length() > 0) {
                // Error rows get "否" for issubmit, meaning the change cannot be submitted. Warning
                // rows get "是".
                Map<String, Object> errorData = getOneLineData(validateResDto, errorDataMsgSb.toString(), ResManager.loadKDString("否", "ProjectTeamFormCommon_1", "hr-ptmm-formplugin"));
                errorDataList.add(errorData);
            }
            if (warnDataMsgSb.length() > 0) {
                Map<String, Object> warnData = getOneLineData(validateResDto, warnDataMsgSb.toString(), ResManager.loadKDString("是", "ProjectTeamFormCommon_0", "hr-ptmm-formplugin"));
                warnDataList.add(warnData);
            }
        }
        return Pair.of(errorDataList, warnDataList);
    }

    private Map<String, Object> getOneLineData(ValidateResDto validateResDto, String msg, String isSubmit) {
        String adjustType = validateResDto.getAdjustType();
        String personNum = validateResDto.getPersonNum();
        String personName = validateResDto.getPersonName();
        String teamName = validateResDto.getTeamName();
        String roleName = validateResDto.getRoleName();

        Map<String, Object> errorData = Maps.newHashMapWithExpectedSize(16);
        // The row keeps both the raw adjust type code and its display name.
        errorData.put("adjusttypename", AdjustTypeEnum.getEnumByCode(adjustType).getName());
        errorData.put("adjusttype", adjustType);
        errorData.put("number", personNum);
        errorData.put("name", personName);
        errorData.put("projectteam", teamName);
        errorData.put("projectrole", roleName);
        errorData.put("issubmit", isSubmit);
        errorData.put("msg", msg);
        return errorData;
    }

    /**
     * @param validateRes 校验结果Json
     * @description 获取校验结果转换后的表格行数据
     */
    public Pair<List<Map<String, Object>>, List<Map<String, Object>>> getValidateResult(String validateRes) {
        // The anonymous subclass keeps the generic element type at runtime, so the list elements
        // deserialize as ValidateResDto.
        TypeReference<List<ValidateResDto>> typeReference = new TypeReference<List<ValidateResDto>>() {
        };
        List<ValidateResDto> validateResDtos = PtmmJSONUtils.deserialize(validateRes, typeReference);
        return ProjectTeamFormCommon.getInstance().convertValidateRes(validateResDtos);
    }

    /**
     * @param model IDataModel
     * @return String 项目名称
     * @description 获取项目名称本地文本
     */
    public String getProjectName(IDataModel model) {
        DynamicObject dataEntity = model.getDataEntity();
        ILocaleString projectName = dataEntity.getLocaleString("projectname");
        // Returns "" when the field holds no localized value.
        if (Objects.isNull(projectName)) {
            return "";
        }
        return projectName.getLocaleValue();
    }

    /**
     * @param model IDataModel
     * @return String 项目名称
     * @description 获取项目名称字符串
     */
    public String getProjectNameStr(IDataModel model) {
        DynamicObject dataEntity = model.getDataEntity();
        return dataEntity.getString("projectname");
    }

    /**
     * @param model IDataModel
     * @description 获取项目级项目团队标识
     */
    public long getRootProjectTeamId(IDataModel model) {
        DynamicObject dataEntity = model.getDataEntity();
        DynamicObject projectTeam = dataEntity.getDynamicObject("projectteam");
        if (HRObjectUtils.isEmpty(projectTeam)) {
            // 0 means no project team is selected.
            return 0;
        }
        return projectTeam.getLong("rootprojectteam.id");
    }

    /**
     * @param model IDataModel
     * @return String 项目标识
     * @description 获取项目级项目团队项目标识
     */
    public String getRootProjectIdentify(IDataModel model) {
        DynamicObject dataEntity = model.getDataEntity();
        DynamicObject projectTeam = dataEntity.getDynamicObject("projectteam");
        if (HRObjectUtils.isEmpty(projectTeam)) {
            return "";
        }
        // Returns "" when no team is selected. Returns null when the service map has no entry for
        // the root team id.
        long teamId = projectTeam.getLong("rootprojectteam.id");
        Map<Long, String> projectIdentify = PTMMServiceFactory.projectTeamService.listProjectTeamProjectIdentify(Collections.singleton(teamId));
        return projectIdentify.get(teamId);
    }

    /**
     * 证件校验
     * @param personId 成员
     * @return 校验消息
     */
    public String getCertValidateMsg(Long personId) {
        String busMsg = ResManager.loadKDString("加入团队", "ProjectTeamFormCommon_2", "hr-ptmm-formplugin");
        return HRCertValidateServiceHelper.getValidataMsg(personId, busMsg);
    }

    /**
     * 页面是否由 "项目团队"页面进入
     * @param formView 当前视图实例
     * @return boolean
     */
    public boolean isPageFromProjectTeam(IFormView formView) {
        FormShowParameter showParameter = formView.getFormShowParameter();
        // Only the presence of the parameter matters, not its value.
        return Objects.nonNull(showParameter.getCustomParam("projectTeamId"));
    }

    /**
     * 页面是否带入了退出成员信息
     * @param formView 当前视图实例
     * @return boolean
     */
    public boolean isPageFromTeamMember(IFormView formView) {
        FormShowParameter showParameter = formView.getFormShowParameter();
        Object quitMember = showParameter.getCustomParam("quitMember");
        return Objects.nonNull(quitMember);
    }

    /**
     * 获取页面带入的退出成员信息，只保留在岗成员
     * @param formView 当前视图实例
     * @return 页面成员信息
     */
    public Optional<QuitMemberInfo> getQuitMemberInfo(IFormView formView) {
        FormShowParameter showParameter = formView.getFormShowParameter();
        Object quitMember = showParameter.getCustomParam("quitMember");
        if (Objects.isNull(quitMember)) {
            return Optional.empty();
        }
        // The parameter is a JSON array with one entry per project team.
        List<QuitMemberInfo> quitMemberInfoList = JSONObject.parseArray(quitMember.toString(), QuitMemberInfo.class);
        if (kd.bos.orm.util.CollectionUtils.isEmpty(quitMemberInfoList)) {
            return Optional.empty();
        }
        // Members from more than one team cannot be carried into the form. The user gets a tip and
        // nothing is returned.
        if (quitMemberInfoList.size() > 1) {
            formView.showTipNotification(ResManager.loadKDString("所选成员来自多个项目团队，无法带入成员信息。", "ProjectMemberCommonPlugin_6", "hr-ptmm-formplugin"));
            return Optional.empty();
        } else {
            QuitMemberInfo quitMemberInfo = quitMemberInfoList.get(0);
            // 项目成员是否在岗
            QFilter qFilter = new QFilter("id", "in", quitMemberInfo.getTeamMemberIdList());
            quitMemberInfo.setTeamMemberIdList(Arrays.stream(TeamMemberRepository.getInstance().query("servicestate", qFilter.toArray()))
                    .filter(teamMemberDO -> HRStringUtils.equals(teamMemberDO.getString("servicestate"), PersonServiceStatusEnum.SERVING.getCode()))
                    .map(dynamicObject -> dynamicObject.getLong("id"))
                    .collect(Collectors.toList()));
            return Optional.of(quitMemberInfo);
        }
    }

    /***
     * 更新TAB标签页头数量
     * @param view 当前视图实例
     */
    public void updateTabCount(IFormView view) {
        TAB_ENTRY_MAP.forEach((entryKey, tabKey) -> {
            EntryGrid entryGrid = view.getControl(entryKey);
            // The count is the number of row entities in each grid.
            updateTabDataCount(view, tabKey, entryGrid.getEntryData().getDataEntitys().length);
        });
    }

    /***
     * 更新TAB标签页头数量
     * @param view 当前视图实例
     * @param entryKey 当前分录KEY
     */
    public void updateTabDataCount(IFormView view, final String entryKey) {
        // entryKey must be a key of TAB_ENTRY_MAP, otherwise the tab key is null.
        String curTabKey = TAB_ENTRY_MAP.get(entryKey);
        EntryGrid entryGrid = view.getControl(entryKey);
        // Here the count comes from the grid's "rowcount" data value, which must be present and an
        // Integer for the unboxing cast.
        int size = (int) entryGrid.getEntryData().getData().get("rowcount");
        updateTabDataCount(view, curTabKey, size);
    }

    private void updateTabDataCount(IFormView view, String curTabKey, int size) {
        TabPage curTab = view.getControl(curTabKey);
        // The size fills the %s in the tab caption. For example, 3 rows on memberjoin_tab give
        // "成员新增（3）". An unknown tab key gets an empty caption.
        curTab.setText(ResManager.getLocaleString(String.format(getTabDesc(curTabKey), size), "", "hr-ptmm-formplugin"));
    }

    private String getTabDesc(String tabKey) {
        String tabDesc;
        switch (tabKey) {
            case "memberjoin_tab":
                tabDesc = ResManager.loadKDString("成员新增（%s）", "ProjectMemberAdjustPlugin_8", "hr-ptmm-formplugin");
                break;
            case "rolejoin_tab":
                tabDesc = ResManager.loadKDString("项目任职新增（%s）", "ProjectMemberAdjustPlugin_0", "hr-ptmm-formplugin");
                break;
            case "roleadjust_tab":
                tabDesc = ResManager.loadKDString("角色调整（%s）", "ProjectMemberAdjustPlugin_1", "hr-ptmm-formplugin");
                break;
            case "rolequit_tab":
                tabDesc = ResManager.loadKDString("角色任职结束（%s）", "ProjectMemberAdjustPlugin_2", "hr-ptmm-formplugin");
                break;
            case "memberquit_tab":
                tabDesc = ResManager.loadKDString("成员退出（%s）", "ProjectMemberAdjustPlugin_9", "hr-ptmm-formplugin");
                break;
            default:
                tabDesc = "";
        }
        return tabDesc;
    }

    /**
     * 设置实体行字段为空
     * @param model IDataModel
     * @param rowIndex 行index
     * @param fields 字段标识
     */
    public static void setEntryFilesNull(IDataModel model, int rowIndex, String... fields) {
        for (String field : fields) {
            // Clears each listed field on the entry row at rowIndex through the model, so the
            // normal value change handling runs.
            model.setValue(field, null, rowIndex);
        }
    }
}

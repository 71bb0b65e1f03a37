/*
 * Fills the entry tables of a project-team bill from imported Excel rows, with a subclass
 * supplying the work for each of five change types (member join, role join, role adjust, role
 * quit, member quit). supplementDataToEntry runs the steps in a fixed order: group the rows by
 * change type, collect the codes each row uses, query the matching base data by code, resolve the
 * results into ids, query team members, member roles and superiors, then write the rows into the
 * model. The maps held in the fields pass data between these steps. Each step reads what the steps
 * before it stored, so the order cannot change.
 */
package kd.hr.ptmm.formplugin.web.bill.impt;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.service.impl.common.PtmmMultiSheetUtils;
import kd.hr.ptmm.common.bean.ImportBillDataSupplementParam;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.entity.VidPropTypeConfig;
import kd.hr.ptmm.common.enums.AdjustTypeEnum;
import kd.hr.ptmm.common.enums.VidPropType;
import kd.hr.ptmm.common.util.MapUtils;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

public abstract class AbstractProjectMemberEntryWrite implements ProjectTeamBillConstants, IProjectMemberEntryWrite {
    /**
     * Used only by addFieldDate to record cells it cannot parse as dates.
     */
    private static final Log log = LogFactory.getLog(AbstractProjectMemberEntryWrite.class);
    /**
     * Import rows grouped by change type; the subclass parse and padding methods read the group
     * for their own type.
     */
    private Map<AdjustTypeEnum ,List<ImportBillData>> importBillDataGroup;
    /**
     * Collector of codes and id keys; the subclass parse methods fill it, and queryDataByNumber
     * and queryDataByNumberQueryResult read it.
     */
    private ImportBillDataSupplementParam importBillDataNumbers;
    /**
     * Person objects keyed by the person code as written in Excel; replaced wholesale by
     * queryDataByNumber.
     */
    private Map<String, DynamicObject> personMap;
    /**
     * Project teams keyed by Excel team code; filled by queryDataByNumber.
     */
    private Map<String, DynamicObject> projectTeamMap;
    /**
     * Project roles keyed by role code; filled by queryDataByNumber.
     */
    private Map<String, DynamicObject> projectRoleMap;
    /**
     * Adjust reasons keyed by reason code; filled by queryDataByNumber.
     */
    private Map<String, DynamicObject> adjustReasonMap;
    /**
     * Employee position and org relations keyed by person id; only persons found in personMap are
     * queried, so codes with no match get no entry.
     */
    private Map<Long, Map<String, Object>> personOrgInfos ;
    /**
     * Existing team members keyed by (person id, team id).
     */
    private Map<Pair<Long, Long>, DynamicObject> teamMemberMap;
    /**
     * Existing member roles keyed by (person id, team id, role id).
     */
    private Map<Triple<Long, Long, Long>, DynamicObject> teamMemberRoleMap;
    /**
     * Built at declaration rather than in the constructor; each superior query replaces the whole
     * map, keyed by (role id, team id).
     */
    private Map<Pair<Long, Long>, List<DynamicObject>> superiorByRoleAndTeam = Maps.newHashMap();
    /**
     * Maps a project role value from Excel to a work role object; stays null until
     * supplementDataToEntry sets it, and getStrValue needs it for role keys.
     */
    private Map<String, DynamicObject> projectRoleToWorkRoleNumberMap;

    /**
     * Cell keys whose Excel value is a project role; getStrValue swaps such a value for the number
     * of the mapped work role.
     */
    private static final Set<String> PROJECT_ROLE_ENTRY_KEY = ImmutableSet.of("projectrole", "projectroleadja",
            "projectroleadj", "projectroleadjnew", "projectroleadjq", "projectroleq");

    /**
     * Starts every map empty, so the getters return non-null maps before any query runs; the
     * project-role map is not set here.
     */
    public AbstractProjectMemberEntryWrite() {
        this.importBillDataGroup = Maps.newHashMap();
        this.importBillDataNumbers = new ImportBillDataSupplementParam();
        this.personMap = Maps.newHashMap();
        this.projectTeamMap = Maps.newHashMap();
        this.projectRoleMap = Maps.newHashMap();
        this.adjustReasonMap = Maps.newHashMap();
        this.personOrgInfos = Maps.newHashMap();
        this.teamMemberMap = Maps.newHashMap();
        this.teamMemberRoleMap = Maps.newHashMap();
    }

    /**
     * Reads the "data" object of an import record; the member-join page builds its row through
     * PtmmMultiSheetUtils, while any other page key returns the nested object under that key,
     * which is null if the key is absent.
     */
    protected static JSONObject getDataRow(ImportBillData importBillDatum,String pageKey) {
        JSONObject data = (JSONObject)importBillDatum.getData().get("data");
        if (HRStringUtils.equals(pageKey, "ptmm_entrymemberjoin")) {
            return PtmmMultiSheetUtils.getMemberJoinJson(data);
        }
        return (JSONObject)data.get(pageKey);
    }

    @Override
    public void supplementDataToEntry(AbstractFormDataModel model,
                             List<ImportBillData> importBillDataList, Map<String,DynamicObject> projectRole2WorkRoleMap) {
        // Must come before the parse step, because getStrValue looks up role values in this map
        // while the subclasses read the rows.
        setProjectRoleToWorkRoleNumberMap(projectRole2WorkRoleMap);
        initParam(importBillDataList);
        // 解析 excel
        parseExcelDataAndPaddingEntryData(model);
    }

    /**
     * Creates a fresh collector each time it runs, so a second import does not carry over codes
     * from an earlier one.
     */
    protected void initParam(List<ImportBillData> importBillDataList) {
        //根据变动类型分组申请单数据
        Map<AdjustTypeEnum, List<ImportBillData>> importBillDataListConvert = convertImportBillDataList(importBillDataList);
        // Groups by the entry type that ProjectTeamImportCommon.getEntryType returns; a type with
        // no rows has no key in the map.
        setImportBillDataGroup(importBillDataListConvert);
        // 初始化 根据excel编码执行全集查询参数
        initSupplementParam(importBillDataList.size());
    }

    /**
     * 解析excel 业务数据 并填充到单据体
     * @param model 数据模型
     */
    protected void parseExcelDataAndPaddingEntryData(AbstractFormDataModel model) {
        // 根据excel编码获取基础数据
        processExcelNumber();

        // 解析 根据编码查询结果的数据ID
        processBaseByNumberResult();

        // 上述业务数据进行填充到单据体
        entryPaddingData(model);

    }

    /**
     * 根据excel编码获取基础数据
     */

    private void processExcelNumber(){
        // 解析 加入成员
        parseNumberParamMemberJoin();
        // 解析 加入角色
        parseNumberParamRoleJoin();
        // 解析 角色调整
        parseNumberParamRoleAdjust();
        // 解析 角色退出
        parseNumberParamRoleQuit();
        // 解析 撤出成员
        parseNumberParamMemberQuit();
        // 根据编码查询基础数据
        queryDataByNumber();
    }


    /**
     * 解析 根据编码查询结果的数据ID
     */
    private void processBaseByNumberResult(){
        // 解析 加入成员
        parseBaseByNumberResultMemberJoin();
        // 解析 加入角色
        parseBaseByNumberResultRoleJoin();
        // 解析 角色调整
        parseBaseByNumberResultRoleAdjust();
        // 解析 角色退出
        parseBaseByNumberResultRoleQuit();
        // 解析 撤出成员
        parseBaseByNumberResultMemberQuit();
        // 查询基础数据
        queryDataByNumberQueryResult();
        // 解析 撤出成员的上级
        parseBaseQuitSuperiorByNumberResultMemberQuit();
        // 再次查询撤出成员的上级
        queryDataQuitMemberByNumberQueryResult();
    }

    /**
     *     上述业务数据进行填充到单据体
     * @param model 数据模型
     */
    private void entryPaddingData(AbstractFormDataModel model){
        // 解析 加入成员
        entryPaddingDataMemberJoin(model);
        // 解析 加入角色
        entryPaddingDataRoleJoin(model);
        // 解析 角色调整
        entryPaddingDataRoleAdjust(model);
        // 解析 角色退出
        entryPaddingDataRoleQuit(model);
        // 解析 撤出成员
        entryPaddingDataMemberQuit(model);
    }

    /**
     * 申请单数据根据变动类型分组
     * @param importBillDataList 申请单数据
     * @return 按变动类型分组的数据
     */
    private Map<AdjustTypeEnum,List<ImportBillData>> convertImportBillDataList(List<ImportBillData> importBillDataList){
        // 根据变动类型 进行分组
        return importBillDataList.stream().collect(Collectors.groupingBy(ProjectTeamImportCommon::getEntryType));
    }

    /**
     * 初始化 根据excel编码执行全集查询参数
     * @param size 数据条数
     */
    private void initSupplementParam(int size) {
        // Each set, list and map is sized to the row count, since each row adds at most a few
        // codes; all eight start empty, and the subclass parse methods fill them.
        ImportBillDataSupplementParam dataNumbers = new ImportBillDataSupplementParam();

        // setPersonNumbers
        dataNumbers.setPersonNumbers(Sets.newHashSetWithExpectedSize(size));
        // setAdjustReasonNumbers
        dataNumbers.setAdjustReasonNumbers(Sets.newHashSetWithExpectedSize(size));
        // setProjectTeamNumbers
        dataNumbers.setProjectTeamNumbers(Sets.newHashSetWithExpectedSize(size));
        // setProjectRoleNumbers
        dataNumbers.setProjectRoleNumbers(Sets.newHashSetWithExpectedSize(size));
        // setOrgInfoRoleNumbers
        dataNumbers.setOrgInfoRoleNumbers(Sets.newHashSetWithExpectedSize(size));
        // setSuperiorRoleTeam
        dataNumbers.setSuperiorRoleTeam(Maps.newHashMapWithExpectedSize(size));
        // setTeamMemberKeys
        dataNumbers.setTeamMemberKeys(Lists.newArrayListWithExpectedSize(size));
        // setTeamMemberRoleKeys
        dataNumbers.setTeamMemberRoleKeys(Lists.newArrayListWithExpectedSize(size));

        setImportBillDataNumbers(dataNumbers);
    }


    /**
     * 解析 加入成员
     */
    abstract void parseNumberParamMemberJoin();
    /**
     * 解析 加入角色
     */
    abstract void parseNumberParamRoleJoin();
    /**
     * 解析 角色调整
     */
    abstract void parseNumberParamRoleAdjust();
    /**
     * 解析 角色退出
     */
    abstract void parseNumberParamRoleQuit();
    /**
     * 解析 撤出成员
     */
    abstract void parseNumberParamMemberQuit();

    /**
     * 解析 加入成员
     */
    abstract void parseBaseByNumberResultMemberJoin();
    /**
     * 解析 加入角色
     */
    abstract void parseBaseByNumberResultRoleJoin();
    /**
     * 解析 角色调整
     */
    abstract void parseBaseByNumberResultRoleAdjust();
    /**
     * 解析 角色退出
     */
    abstract void parseBaseByNumberResultRoleQuit();
    /**
     * 解析 撤出成员
     */
    abstract void parseBaseByNumberResultMemberQuit();

    /**
     * 解析 撤出成员上级
     */
    abstract void parseBaseQuitSuperiorByNumberResultMemberQuit();

    /**
     * 查询上述在excel添加的编码对应的基础数据
     */
    private void queryDataByNumber() {
        //person
        Map<String, DynamicObject> personMap = PTMMServiceFactory.hrpiService.personMapByNumber(getImportBillDataNumbers().getPersonNumbers());

        // The stored map holds only the codes the service found; an unknown person code simply has
        // no key, and later lookups for it return null.
        setPersonMap(personMap);
        //projectTeam
        Map<String, DynamicObject> projectTeamMap = PTMMServiceFactory.projectTeamService.projectTeamMapByNumber(getImportBillDataNumbers().getProjectTeamNumbers());
        // Team codes that were not found are left out in the same way, and addFieldBase then skips
        // them.
        setProjectTeamMap(projectTeamMap);
        //projectRole
        Map<String, DynamicObject> projectRoleMap = PTMMServiceFactory.workRoleHrService.projectRoleMapByNumber(getImportBillDataNumbers().getProjectRoleNumbers());
        setProjectRoleMap(projectRoleMap);
        //adjustReason 按编码
        Map<String, DynamicObject> adjustReasonMap = PTMMServiceFactory.adjustReasonService
            .adjustReasonMapByNumber(getImportBillDataNumbers().getAdjustReasonNumbers());
        // After this point the four code maps are in place for the subclass resolve methods, which
        // turn codes into ids.
        setAdjustReasonMap(adjustReasonMap);

        // 查询员工任职信息
        List<Long> personIds = personMap.values().stream().map(obj -> obj.getLong("id")).collect(Collectors.toList());
        Map<Long, Map<String, Object>> empPosOrgRelations = PTMMServiceFactory.hrpiService.listEmployeePositionOrgRelationsMapByPersonId(personIds);
        // setOrgInfo later reads one person's entry from this map, using the person id as the key.
        setPersonOrgInfos(empPosOrgRelations);
    }

    /**
     * 根据查询结果的数据ID查询团队成员、成员角色及上级数据
     */
    private void queryDataByNumberQueryResult(){
        // Reads the keys that the subclass resolve methods added after the first query ran.
        ImportBillDataSupplementParam importBillDataNumbers = getImportBillDataNumbers();
        //projectTeamMember 按人员和团队
        DynamicObject[] teamMemberObjs = PTMMServiceFactory.teamMemberService.listTeamMemberByPersonAndTeam(importBillDataNumbers.getTeamMemberKeys());
        // The key is (person.id, projectteam.id); the merge function keeps the first object, so
        // duplicate rows from the service do not make toMap throw.
        Map<Pair<Long, Long>, DynamicObject> teamMemberMap = Arrays.stream(teamMemberObjs).collect(Collectors.toMap(obj -> Pair.of(obj.getLong("person.id"), obj.getLong("projectteam.id")), Function.identity(), (v1, v2) -> v1));
        setTeamMemberMap(teamMemberMap);
        // projectTeamMemberRole 按人员、团队和角色
        DynamicObject[] teamMemberRoles = PTMMServiceFactory.teamMemberService.listTeamMemberRoleTriple(importBillDataNumbers.getTeamMemberRoleKeys());
        // This record uses underscore field names (person_id, projectteam_id, projectrole_id);
        // duplicates keep the first object, as above.
        Map<Triple<Long, Long, Long>, DynamicObject> teamMemberRoleMap = Arrays.stream(teamMemberRoles).collect(Collectors.toMap(obj -> Triple.of(obj.getLong("person_id"), obj.getLong("projectteam_id"), obj.getLong("projectrole_id")), Function.identity(), (v1, v2) -> v1));
        setTeamMemberRoleMap(teamMemberRoleMap);
        // 按角色和团队查询上级
        Map<Pair<Long, Long>, List<DynamicObject>> superiorByRoleAndTeam = PTMMServiceFactory.workRoleHrService.getSuperiorByRoleAndTeam(importBillDataNumbers.getSuperiorRoleTeam());
        // The first superior lookup, using the (role, team) pairs collected so far.
        setSuperiorByRoleAndTeam(superiorByRoleAndTeam);
    }

    /**
     * 再次按角色和团队查询撤出成员的上级信息
     */
    private void queryDataQuitMemberByNumberQueryResult(){
        // 按角色和团队查询上级
        Map<Pair<Long, Long>, List<DynamicObject>> superiorByRoleAndTeam = PTMMServiceFactory.workRoleHrService.getSuperiorByRoleAndTeam(getImportBillDataNumbers().getSuperiorRoleTeam());
        // Runs after parseBaseQuitSuperiorByNumberResultMemberQuit, with the same collector, which
        // that method may have extended; the result replaces the earlier map instead of merging
        // into it.
        setSuperiorByRoleAndTeam(superiorByRoleAndTeam);
    }

    /**
     * 上述业务数据进行填充到单据体
     * @param model 数据模型
     */
    abstract void entryPaddingDataMemberJoin(AbstractFormDataModel model);
    /**
     * 上述业务数据进行填充到单据体
     * @param model 数据模型
     */
    abstract void entryPaddingDataRoleJoin(AbstractFormDataModel model);
    /**
     * 上述业务数据进行填充到单据体
     * @param model 数据模型
     */
    abstract void entryPaddingDataRoleAdjust(AbstractFormDataModel model);
    /**
     * 上述业务数据进行填充到单据体
     * @param model 数据模型
     */
    abstract void entryPaddingDataRoleQuit(AbstractFormDataModel model);
    /**
     * 上述业务数据进行填充到单据体
     * @param model 数据模型
     */
    abstract void entryPaddingDataMemberQuit(AbstractFormDataModel model);

    /**
     * Returns the live collector, so subclasses add codes straight into its sets and lists.
     */
    public ImportBillDataSupplementParam getImportBillDataNumbers() {
        return importBillDataNumbers;
    }

    public void setImportBillDataNumbers(ImportBillDataSupplementParam importBillDataNumbers) {
        this.importBillDataNumbers = importBillDataNumbers;
    }



    /**
     * For each configured type, reads the person-info value named by PROP_TYPE_KEY_STR for that
     * type plus "_id" (a mapped key "x" reads "x_id") and writes it to the first entry field in
     * that type's list. An empty or null personInfos writes nothing, and each list must hold at
     * least one field name.
     */
    protected void setOrgInfo(TableValueSetter tableValueSetter, Map<String, Object> personInfos, Map<VidPropType, List<String>> vidPropConfigMap) {
        vidPropConfigMap.forEach((valType, propList) -> {
            if (MapUtils.isNotEmpty(personInfos)) {
                String personInfoKey = VidPropTypeConfig.PROP_TYPE_KEY_STR.get(valType);
                Object val = personInfos.get(personInfoKey + "_id");
                String entryKey = propList.get(0);
                // Adds the value even when it is null, because the key is missing from
                // personInfos.
                tableValueSetter.addField(entryKey, val);
            }
        });
    }


    /**
     * Writes the text value under the same key it was read from.
     */
    protected void addFieldStr(JSONObject dataRow, TableValueSetter tableValueSetter, String key) {
        String strVal = getStrValue(dataRow, key);
        tableValueSetter.addField(key, strVal);
    }

    /**
     * Turns a cell into text whatever its shape, and never returns null.
     */
    protected String getStrValue(JSONObject data,String key){
        Object val = data.get(key);

        // An object cell names its own value field: "importprop" holds the name of the property to
        // read, so {"importprop":"number","number":"R01"} gives "R01".
        if (val instanceof JSONObject) {
            JSONObject valJson = (JSONObject) val;
            String importKey = String.valueOf(valJson.get("importprop"));
            // String.valueOf turns a missing property into the text "null" rather than null.
            String excelVal = String.valueOf(valJson.get(importKey));
            if (PROJECT_ROLE_ENTRY_KEY.contains(key)) {
                // For role keys, the map needs an entry for every role value found in the Excel
                // file.
                DynamicObject dynamicObject = getProjectRoleToWorkRoleNumberMap().get(excelVal);
                excelVal = dynamicObject.getString("number");
            }
            return excelVal;
        }else{
            // Plain cells: null becomes "", and any other value becomes its string form, so 5
            // becomes "5".
            return Objects.isNull(val) ? "" : String.valueOf(val);
        }
    }

    /**
     * Parses the cell text as a date with HRDateTimeUtils.
     */
    protected void addFieldDate(JSONObject dataRow, TableValueSetter tableValueSetter, String key) {
        String dateVal = getStrValue(dataRow, key);
        try {
            tableValueSetter.addField(key, HRDateTimeUtils.parseDate(dateVal));
        } catch (ParseException e) {
            log.error("addFieldDate error, key:{} val:{}", key, dateVal);
        }
    }

    protected void addFieldBoolean(JSONObject dataRow, TableValueSetter tableValueSetter, String key) {
        String booleanVal = getStrValue(dataRow,key);
        // Boolean.parseBoolean accepts only "true", ignoring case, so "TRUE" gives "1", while "1",
        // "yes" or "" give "0".
        tableValueSetter.addField(key, Boolean.parseBoolean(booleanVal) ? "1" : "0");
    }

    /**
     * Use when the Excel key and the entry field have the same name.
     */
    protected void addFieldBase(JSONObject dataRow, TableValueSetter tableValueSetter, String key,Map<String, DynamicObject> valMap) {
        this.addFieldBase(dataRow, tableValueSetter, key, valMap, key);
    }

    /**
     * Looks up the cell text as a code in valMap and writes the matching object's id to entryKey;
     * an unknown code leaves the field unset.
     */
    protected void addFieldBase(JSONObject dataRow, TableValueSetter tableValueSetter, String excelKey,Map<String, DynamicObject> valMap,String entryKey) {
        String jsonNumber = getStrValue(dataRow, excelKey);
        Optional.ofNullable(valMap.get(jsonNumber))
                .ifPresent(obj -> tableValueSetter.addField(entryKey, obj.getLong("id")));
    }

    /**
     * Works like addFieldBase but returns the id instead of writing it; 0 means the code was empty
     * or not found, so callers can test for 0.
     */
    protected long getBaseId(JSONObject dataRow, String excelKey,Map<String, DynamicObject> valMap) {
        String jsonNumber = getStrValue(dataRow, excelKey);
        DynamicObject dynamicObject = valMap.get(jsonNumber);
        // HRObjectUtils.isEmpty covers the null that a missing code gives.
        if (HRObjectUtils.isEmpty(dynamicObject)) {
            return 0;
        }
        return dynamicObject.getLong("id");
    }

    /**
     * Empty until initParam runs, then replaced with the grouped rows.
     */
    public Map<AdjustTypeEnum, List<ImportBillData>> getImportBillDataGroup() {
        return importBillDataGroup;
    }

    public void setImportBillDataGroup(Map<AdjustTypeEnum, List<ImportBillData>> importBillDataGroup) {
        this.importBillDataGroup = importBillDataGroup;
    }

    public Map<String, DynamicObject> getPersonMap() {
        return personMap;
    }

    public void setPersonMap(Map<String, DynamicObject> personMap) {
        this.personMap = personMap;
    }

    public Map<String, DynamicObject> getProjectTeamMap() {
        return projectTeamMap;
    }

    public void setProjectTeamMap(Map<String, DynamicObject> projectTeamMap) {
        this.projectTeamMap = projectTeamMap;
    }

    public Map<String, DynamicObject> getProjectRoleMap() {
        return projectRoleMap;
    }

    public void setProjectRoleMap(Map<String, DynamicObject> projectRoleMap) {
        this.projectRoleMap = projectRoleMap;
    }

    public Map<Long, Map<String, Object>> getPersonOrgInfos() {
        return personOrgInfos;
    }

    public void setPersonOrgInfos(Map<Long, Map<String, Object>> personOrgInfos) {
        this.personOrgInfos = personOrgInfos;
    }

    public Map<Pair<Long, Long>, DynamicObject> getTeamMemberMap() {
        return teamMemberMap;
    }

    public void setTeamMemberMap(Map<Pair<Long, Long>, DynamicObject> teamMemberMap) {
        this.teamMemberMap = teamMemberMap;
    }

    public Map<Triple<Long, Long, Long>, DynamicObject> getTeamMemberRoleMap() {
        return teamMemberRoleMap;
    }

    public void setTeamMemberRoleMap(Map<Triple<Long, Long, Long>, DynamicObject> teamMemberRoleMap) {
        this.teamMemberRoleMap = teamMemberRoleMap;
    }

    public Map<String, DynamicObject> getAdjustReasonMap() {
        return adjustReasonMap;
    }

    public void setAdjustReasonMap(Map<String, DynamicObject> adjustReasonMap) {
        this.adjustReasonMap = adjustReasonMap;
    }

    public Map<Pair<Long, Long>, List<DynamicObject>> getSuperiorByRoleAndTeam() {
        return superiorByRoleAndTeam;
    }

    /**
     * Replaces the reference; no data is merged with the previous map.
     */
    public void setSuperiorByRoleAndTeam(Map<Pair<Long, Long>, List<DynamicObject>> superiorByRoleAndTeam) {
        this.superiorByRoleAndTeam = superiorByRoleAndTeam;
    }


    /**
     * Null until supplementDataToEntry sets it, so getStrValue cannot be used on role keys before
     * then.
     */
    public Map<String, DynamicObject> getProjectRoleToWorkRoleNumberMap() {
        return projectRoleToWorkRoleNumberMap;
    }

    public void setProjectRoleToWorkRoleNumberMap(Map<String, DynamicObject> projectRoleToWorkRoleNumberMap) {
        this.projectRoleToWorkRoleNumberMap = projectRoleToWorkRoleNumberMap;
    }

}

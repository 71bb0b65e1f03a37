/*
 * Maintains the version history of team member roles through the shared history model service.
 * Creation turns each input BO into a new history record, fills in person name and number,
 * resolves version ids by start date, turns basedata ids into objects and fills the owning admin
 * org from the project team before saving. Changes run a caller-supplied query, such as one of the
 * three queryForChangeBy methods, may move each record's effective date, clone every record under
 * a new id and save the clones as a new version. Every save goes through invokeHisModelService
 * inside a required transaction that is rolled back on any failure.
 */
package kd.hr.ptmm.business.domain.service.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.common.api.EnumResponseCode;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.bo.TeamMemberRoleHisBO;
import kd.hr.ptmm.business.domain.repository.ProjectTeamRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleHisRepository;
import kd.hr.ptmm.business.domain.service.ChangeMemberHisFunc;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.service.TeamMemberRoleHisService;
import kd.hr.ptmm.business.domain.vid.UpdateVidDto;
import kd.hr.ptmm.common.constants.member.TeamMemberRoleHisConstants;
import kd.hr.ptmm.common.enums.PersonServiceStatusEnum;
import kd.hr.ptmm.common.enums.VidPropType;
import kd.hr.ptmm.common.util.PropUtils;
import kd.hr.ptmm.common.util.PtmmDateUtils;

import org.apache.http.util.Asserts;

public class TeamMemberRoleHisServiceImpl implements TeamMemberRoleHisService, TeamMemberRoleHisConstants {

    /**
     * Single repository for the role history entity. Its entity name drives id generation and the
     * history model call, and its empty objects are the templates for new and cloned records.
     */
    private static final TeamMemberRoleHisRepository REPOSITORY = new TeamMemberRoleHisRepository();

    private static final Log LOG = LogFactory.getLog(TeamMemberRoleHisServiceImpl.class);

    /**
     * Maps each version-id property type to the history record fields that carry it. It is filled
     * once in the static block and handed to the vid update in doUpdateVid.
     */
    private static final Map<VidPropType, List<String>> PROP_TYPE_LIST_HASH_MAP = Maps.newHashMapWithExpectedSize(3);

    static {
        PROP_TYPE_LIST_HASH_MAP.put(VidPropType.PROJECT_TEAM, ImmutableList.of("projectteam"));
        PROP_TYPE_LIST_HASH_MAP.put(VidPropType.PROJECT_ROLE, ImmutableList.of("projectrole"));
        PROP_TYPE_LIST_HASH_MAP.put(VidPropType.WORK_ROLE, ImmutableList.of("workrole"));
    }

    /**
     * 查询项目团队历史数据
     * 判断标准：
     * 1.变更生效时间 小于 开始日期(startdate)
     * 2.变更生效时间 大于 开始日期(startdate) 小于 结束日期(enddate)
     *
     *
     * @param projectTeamIdList 要变更的项目团队id
     * @param bSed 变更生效日期
     * @return 项目团队历史[DynamicObject]
     */
    @Override
    public DynamicObject[] queryForChangeByProjectTeam(List<Long> projectTeamIdList, LocalDate bSed) {
        // An empty or null id list fails the assertion with an IllegalStateException before any
        // query runs. Only non-current versions with data status 1 or 2 are loaded, and
        // filterHisDO decides which of them the change date affects.
        Asserts.check(!CollectionUtils.isEmpty(projectTeamIdList), "projectTeamIdList");
        logInfo("queryForChangeByProjectTeam", projectTeamIdList);
        QFilter isCurrentQFilter = new QFilter("iscurrentversion", "=", '0');
        QFilter dataStatusQFilter = new QFilter("datastatus", "in", Lists.newArrayList("1", "2"));
        QFilter projectTeamQFilter = new QFilter("projectteamboid", "in", projectTeamIdList);
        DynamicObject[] dynamicObjects = REPOSITORY.loadDynamicObjectArray(new QFilter[]{projectTeamQFilter,
            dataStatusQFilter, isCurrentQFilter});
        return this.filterHisDO(bSed, dynamicObjects);
    }

    /**
     * 查询项目角色历史数据
     * 判断标准：
     * 1.变更生效时间 小于 开始日期(startdate)
     * 2.变更生效时间 大于 开始日期(startdate) 小于 结束日期(enddate)
     * 3.服务状态为离职
     *
     * @param projectRoleIdList 要变更的项目角色ID
     * @param bSed 变更生效日期
     * @return 项目角色历史[DynamicObject]
     */
    @Override
    public DynamicObject[] queryForChangeByProjectRole(List<Long> projectRoleIdList, LocalDate bSed) {
        // The query has the same shape as the project team lookup but is keyed on the project role
        // version id. The final selection, including the exited service state case, happens in
        // filterHisDO.
        Asserts.check(!CollectionUtils.isEmpty(projectRoleIdList), "projectRoleIdList");
        logInfo("queryForChangeByProjectRole", projectRoleIdList);
        QFilter currentQFilter = new QFilter("iscurrentversion", "=", '0');
        QFilter dataStatusQFilter = new QFilter("datastatus", "in", Lists.newArrayList("1", "2"));
        QFilter projectRoleQFilter = new QFilter("projectroleboid", "in", projectRoleIdList);
        DynamicObject[] dynamicObjects = REPOSITORY.loadDynamicObjectArray(new QFilter[]{currentQFilter,
            projectRoleQFilter, dataStatusQFilter});
        return filterHisDO(bSed, dynamicObjects);
    }

    /**
     * 查询人员角色变更数据
     * 判断标准
     * 1.生效日期(bsed) <= 变更日期 <= 失效日期(bsled) 且 "是否当前版本"=false
     * 2.首次生效日期 > 变更日期 且 "是否当前版本"=true
     * <p>
     * 其他条件：
     * 1.服务状态为 在岗
     * 2.数据状态 为：1、2
     *
     * @param teamMemberRoleIdList 要变更的人员角色ID列表
     * @param bSed 变更生效日期
     * @return 符合条件的人员角色数据
     */
    @Override
    public DynamicObject[] queryForChangeByTeamMemberRole(List<Long> teamMemberRoleIdList, LocalDate bSed) {
        Asserts.check(!CollectionUtils.isEmpty(teamMemberRoleIdList), "teamMemberRoleIdList");
        logInfo("queryForChangeByTeamMemberRole", teamMemberRoleIdList);
        // Example with bSed 2023-05-01: a non-current version running from 2023-04-01 to
        // 2023-06-30 matches this scene, while one ending 2023-04-30 does not.
        QFilter scene_1QF = new QFilter("iscurrentversion", "=", '0')
            .and(new QFilter("bsed", "<=", bSed).and(new QFilter("bsled", ">=", bSed)));
        // A current version matches only when it first takes effect after the change date, e.g.
        // firstbsed 2023-07-01 for bSed 2023-05-01. A current version already in force is not
        // returned.
        QFilter scene_2QF = new QFilter("iscurrentversion", "=", '1')
            .and(new QFilter("firstbsed", ">", bSed));
        // The two scenes are ORed together, and the result is ANDed with the id, serving state and
        // data status filters below.
        QFilter qFilter = scene_1QF.or(scene_2QF);
        QFilter memberRoleQFilter = new QFilter("teammemberrole", "in", teamMemberRoleIdList);
        QFilter serviceQFilter = new QFilter("servicestate", "=", PersonServiceStatusEnum.SERVING.getCode());
        QFilter dataStatusQFilter = new QFilter("datastatus", "in", Lists.newArrayList("1", "2"));
        return REPOSITORY.loadDynamicObjectArray(new QFilter[]{qFilter, memberRoleQFilter, serviceQFilter,
            dataStatusQFilter});
    }

    /**
     * 创建人员角色历史
     * <p>
     * 示例
     * <pre class="code">
     *      TeamMemberRoleHisBO teamMemberRoleHisBO = new TeamMemberRoleHisBO();
     *      //项目团队标识
     *      teamMemberRoleHisBO.setProjectTeamId(-1L);
     *      //项目角色标识
     *      teamMemberRoleHisBO.setProjectRoleId(-1L);
     *      //工作角色标识
     *      teamMemberRoleHisBO.setWorkRoleId(-1L);
     *      //项目成员标识
     *      teamMemberRoleHisBO.setProjectMemberId(-1L);
     *      //项目团队成员标识
     *      teamMemberRoleHisBO.setTeamMemberId(-1L);
     *      //团队成员角色标识
     *      teamMemberRoleHisBO.setTeamMemberRoleId(-1L);
     *      //是否团队主角色
     *      teamMemberRoleHisBO.setTeamMainRole(true);
     *      //开始时间
     *      teamMemberRoleHisBO.setStartDate(DateUtils.parse("2023-01-01 00:00:00"));
     *      //结束时间
     *      teamMemberRoleHisBO.setEndDate(DateUtils.parse("9999-12-31 00:00:00"));
     *      //服务状态
     *      teamMemberRoleHisBO.setServiceState(PersonServiceStatusEnum.SERVING.getCode());
     *      //所属管理组织
     *      teamMemberRoleHisBO.setBelongAdminOrgId(0L);
     *      //是否第一责任人
     *      teamMemberRoleHisBO.setPrincipal(true);
     *      //项目名称
     *      teamMemberRoleHisBO.setProjectName("projectName");
     *      //人员标识
     *      teamMemberRoleHisBO.setPersonId(-1L);
     *      //项目团队版本者编码
     *      teamMemberRoleHisBO.setProjectTeamBoId(-1L);
     *      //项目角色版本管理
     *      teamMemberRoleHisBO.setProjectRoleBoId(-1L);
     *      //项目标识
     *      teamMemberRoleHisBO.setProjectIdentify("projectIdentify");
     * </pre>
     *
     * @param teamMemberRoleHisBOList 人员角色历史BO
     */
    @Override
    public void createRoleHisObj(List<TeamMemberRoleHisBO> teamMemberRoleHisBOList) {
        // Validation runs first, so a missing required value aborts before any id is generated or
        // anything is written.
        checkRoleHisBO(teamMemberRoleHisBOList);
        logInfo("createRoleHisObj.param", teamMemberRoleHisBOList);
        // Persons are fetched in one cached batch keyed by the BO person ids. A person missing
        // from the map only leaves name and number unset on that record.
        Object[] personIdArr = teamMemberRoleHisBOList.stream().map(TeamMemberRoleHisBO::getPersonId).toArray();
        Map<Object, DynamicObject> personDOMap = BusinessDataServiceHelper.loadFromCache(personIdArr, "hrpi_person");
        List<DynamicObject> dynamicObjectList = new ArrayList<>(teamMemberRoleHisBOList.size());
        // One id per BO is reserved up front and assigned by list position, so idArr[i] belongs to
        // the i-th BO.
        long[] idArr = ORM.create().genLongIds(REPOSITORY.getEntityName(), teamMemberRoleHisBOList.size());
        for (int i = 0; i < teamMemberRoleHisBOList.size(); i++) {
            TeamMemberRoleHisBO teamMemberRoleHisBO = teamMemberRoleHisBOList.get(i);
            DynamicObject dynamicObject = REPOSITORY.generateEmptyDynamicObject();
            dynamicObject.set("id", idArr[i]);
            dynamicObject.set("projectteam", teamMemberRoleHisBO.getProjectTeamId());
            dynamicObject.set("projectrole", teamMemberRoleHisBO.getProjectRoleId());
            dynamicObject.set("workrole", teamMemberRoleHisBO.getWorkRoleId());
            dynamicObject.set("projectmember", teamMemberRoleHisBO.getProjectMemberId());
            dynamicObject.set("teammember", teamMemberRoleHisBO.getTeamMemberId());
            dynamicObject.set("teammemberrole", teamMemberRoleHisBO.getTeamMemberRoleId());
            dynamicObject.set("isteammainrole", teamMemberRoleHisBO.getTeamMainRole());
            dynamicObject.set("startdate", teamMemberRoleHisBO.getStartDate());
            dynamicObject.set("enddate", teamMemberRoleHisBO.getEndDate());
            dynamicObject.set("servicestate", teamMemberRoleHisBO.getServiceState());
            dynamicObject.set("belongadminorg", teamMemberRoleHisBO.getBelongAdminOrgId());
            dynamicObject.set("isprincipal", teamMemberRoleHisBO.getPrincipal());
            dynamicObject.set("projectname", teamMemberRoleHisBO.getProjectName());
            dynamicObject.set("person", teamMemberRoleHisBO.getPersonId());
            dynamicObject.set("projectteamboid", teamMemberRoleHisBO.getProjectTeamBoId());
            dynamicObject.set("projectroleboid", teamMemberRoleHisBO.getProjectRoleBoId());
            dynamicObject.set("projectidentify", teamMemberRoleHisBO.getProjectIdentify());
            DynamicObject personDO = personDOMap.get(teamMemberRoleHisBO.getPersonId());
            if (Objects.nonNull(personDO)) {
                dynamicObject.set("name", personDO.getString("name"));
                dynamicObject.set("number", personDO.getString("number"));
            }
            // The effective date starts out equal to the role's start date.
            dynamicObject.set("bsed", teamMemberRoleHisBO.getStartDate());
            dynamicObjectList.add(dynamicObject);
        }
        // Vid resolution runs while the basedata fields still hold the Long ids set above.
        // updateBeforeSave then turns those Longs into objects and fills the admin org, and only
        // the prepared list is saved as a version.
        doUpdateVid(dynamicObjectList);
        updateBeforeSave(dynamicObjectList);
        invokeHisModelService(dynamicObjectList);
    }

    /**
     * 人员项目角色历史数据变更
     * 当变更日期在生效日期(bsed)与失效日期(bsled)之间时，以变更日期作为新的生效日期
     * <pre class="code">
     *        ChangeMemberHisFunc<DynamicObject[]> changeMemberHisFunc1 =
     *                 () -> service.queryForChangeByTeamMemberRole(projectMemberIdList, bSed);
     *
     *        ChangeMemberHisFunc<DynamicObject[]> changeMemberHisFunc2 =
     *                 () -> service.queryForChangeByProjectRole(projectRoleIdList, bSed);
     *
     *        ChangeMemberHisFunc<DynamicObject[]> changeMemberHisFunc3 =
     *                 () -> service.queryForChangeByProjectTeam(projectTeamIds, bSed);
     *        //若要替换功能公式,自定义func即可
     *        ChangeMemberHisFunc<DynamicObject[]> changeMemberHisFunc4 =
     *                 () -> {return queryForChangeByValid()};
     *
     *        service.changeRoleHisVersion(changeMemberHisFunc1);
     *        service.changeRoleHisVersion(changeMemberHisFunc2);
     *        service.changeRoleHisVersion(changeMemberHisFunc3);
     *        service.changeRoleHisVersion(changeMemberHisFunc4);
     *
     * </pre>
     *
     * @param bSed 历史变更日期
     * @param func 变更方法。即queryForChangeBy XXXXX
     */

    @Override
    public void changeRoleHisVersion(Date bSed, ChangeMemberHisFunc<DynamicObject[]> func) {
        // Both arguments are required. The change date is reduced to its LocalDate and converted
        // back to a Date, so the comparison below uses that day-level value rather than bSed's own
        // time of day.
        Asserts.notNull(func, "ChangeMemberHisFunc");
        Asserts.notNull(bSed, "business effect date");
        LocalDate bSedLocalDate = PtmmDateUtils.date2LocalDate(bSed);
        long bSedTime = HRDateTimeUtils.localDate2Date(bSedLocalDate).getTime();
        DynamicObject[] teamMemberRoleHisDOArr = func.execute();
        // A null or empty query result only logs a warning, and nothing is saved.
        if (Objects.isNull(teamMemberRoleHisDOArr) || teamMemberRoleHisDOArr.length == 0) {
            logWarn("changeRoleHisVersion_noData:{}", PtmmDateUtils.now());
            return;
        }
        LOG.info("changeRoleHisVersion bSed:{}, teamMemberRoleHis:{}", bSed,
            Arrays.stream(teamMemberRoleHisDOArr).map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        List<DynamicObject> dynamicObjectList = Arrays.stream(teamMemberRoleHisDOArr).map(dynamicObject -> {
            long originalBSedTime = dynamicObject.getDate("bsed").getTime();
            long originalBSledTime = dynamicObject.getDate("bsled").getTime();
            // Only records whose effective range contains the change date, bounds included, get
            // bSed as their new effective date. E.g. with bsed 2023-01-01, bsled 2023-12-31 and
            // change date 2023-05-01, bsed moves to 2023-05-01, while a record starting 2023-06-01
            // keeps its bsed. The raw bSed is written, not the day-level value.
            if (bSedTime >= originalBSedTime && bSedTime <= originalBSledTime) {
                dynamicObject.set("bsed", bSed);
            }
            // Each record gets the single-object preparation, which converts Long basedata values
            // but does not fill the admin org. A clone with a fresh id is what gets saved.
            updateBeforeSave(dynamicObject);
            return getCloneDataForHisModel(dynamicObject);
        }).collect(Collectors.toList());
        invokeHisModelService(dynamicObjectList);
    }

    /**
     * 人员项目角色历史数据变更(批量)
     *
     * @param funcList 根据业务场景构建的方法列表
     * @see TeamMemberRoleHisService#changeRoleHisVersion(Date, ChangeMemberHisFunc)
     */
    @Override
    public void changeRoleHisVersion(List<ChangeMemberHisFunc<DynamicObject[]>> funcList) {
        // Runs every query in list order and merges the results. Unlike the dated overload, no
        // bsed is moved here, so records are saved with whatever values the queries returned.
        Asserts.check(!CollectionUtils.isEmpty(funcList), "ChangeMemberHisFunc");
        List<DynamicObject> dynamicObjects = funcList.stream().map(func -> Arrays.asList(func.execute())).flatMap(Collection::stream).collect(Collectors.toList());
        // An empty merged list only logs a warning.
        if (CollectionUtils.isEmpty(dynamicObjects)) {
            logWarn("changeRoleHisVersion_noData:{}", PtmmDateUtils.now());
            return;
        }
        LOG.info("changeRoleHisVersion teamMemberRoleHis:{}", dynamicObjects.stream()
            .map(dy -> dy.getLong("id")).collect(Collectors.toList()));
        List<DynamicObject> dynamicObjectList = dynamicObjects.stream().map(dynamicObject -> {
            updateBeforeSave(dynamicObject);
            return getCloneDataForHisModel(dynamicObject);
        }).collect(Collectors.toList());
        invokeHisModelService(dynamicObjectList);
    }

    @Override
    public void updateBeforeSave(List<DynamicObject> dynamicObjects) {
        // Runs the interface's default list preparation first, then fills the owning admin org
        // from each record's project team.
        TeamMemberRoleHisService.super.updateBeforeSave(dynamicObjects);
        // 按项目团队填充所属管理组织
        fillBelongAdminOrgInfo(dynamicObjects);
    }

    private void fillBelongAdminOrgInfo(List<DynamicObject> dynamicObjects) {
        // Collects the projectteam values as stored, either loaded objects or plain Long ids, and
        // resolves them all in one query.
        List<Object> projectTeamList = dynamicObjects.stream().map(dy -> dy.get("projectteam")).collect(Collectors.toList());
        Map<Long, Long> belongAdminOrg = getBelongAdminOrg(projectTeamList);
        // Every returned team is matched against every record, so the cost grows with teams times
        // records. Records whose team is absent from the result keep their current belongadminorg.
        belongAdminOrg.forEach((projectTeam, adminOrg) -> {
            for (DynamicObject dynamicObject : dynamicObjects) {
                Object projectTeamObj = dynamicObject.get("projectteam");
                // A value that is neither a DynamicObject nor a Long stays at 0 and matches only
                // if a team with id 0 was returned.
                long projectTeamId = 0L;
                if (projectTeamObj instanceof DynamicObject) {
                    projectTeamId = ((DynamicObject) projectTeamObj).getLong("id");
                }

                if (projectTeamObj instanceof Long) {
                    projectTeamId = (long) projectTeamObj;
                }

                if (projectTeamId == projectTeam) {
                    dynamicObject.set("belongadminorg", adminOrg);
                }
            }
        });

    }

    @Override
    public void updateBeforeSave(DynamicObject dynamicObject) {
        TeamMemberRoleHisService.super.updateBeforeSave(dynamicObject);
        // A null record is left as it is after the default preparation.
        if (Objects.isNull(dynamicObject)) {
            return;
        }
        // 基础资料属性值为 Long 时替换为只带 id 的基础资料对象
        dynamicObject.getDynamicObjectType().getProperties().stream()
            .filter(prop -> prop instanceof BasedataProp).forEach(prop -> {
                Object value = prop.getValue(dynamicObject);
                // For each basedata property whose value is still a bare Long id, the Long is
                // replaced by a new object of the property's base entity that carries only that
                // id. Values that are already objects or are null stay untouched.
                if (value instanceof Long) {
                    DynamicObject temp = BusinessDataServiceHelper.newDynamicObject(((BasedataProp) prop).getBaseEntityId());
                    temp.set("id", value);
                    dynamicObject.set(prop.getName(), temp);
                }
            });

    }

    private Map<Long, Long> getBelongAdminOrg(List<Object> projectTeamObjList) {
        // Reduces each projectteam value to an id: objects give their id, Longs are used as they
        // are, and anything else becomes 0.
        QFilter projectTeamQFilter = new QFilter("id", "in", projectTeamObjList.stream().map(obj -> {
            if (obj instanceof DynamicObject) {
                return ((DynamicObject) obj).getLong("id");
            }

            if (obj instanceof Long) {
                return (Long) obj;
            }

            return 0L;
        }).collect(Collectors.toList()));

        // Only belongadminorg is selected. The map key is the team id and the value is the admin
        // org id read through PropUtils.getIdDot; a duplicate team id keeps the first row.
        DynamicObject[] projectTeamDOList = ProjectTeamRepository.getInstance().query("belongadminorg", projectTeamQFilter.toArray());
        return Arrays.stream(projectTeamDOList).collect(Collectors.toMap(projectTeamDO -> projectTeamDO.getLong("id"), projectTeamDO -> projectTeamDO.getLong(PropUtils.getIdDot("belongadminorg")), (v1, v2) -> v1));
    }

    private void invokeHisModelService(List<DynamicObject> dynamicObjectList) {
        // Each call saves the given records as a new version of the role history entity, effective
        // immediately, as one atomic operation and without an event id.
        final HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        hisVersionParamBo.setHisDyns(dynamicObjectList.toArray(new DynamicObject[0]));
        hisVersionParamBo.setEffImmediately(true);
        hisVersionParamBo.setAtomicTrans(true);
        hisVersionParamBo.setEntityNumber(REPOSITORY.getEntityName());
        hisVersionParamBo.setOperateType(EnumHisOperateType.SAVE_VERSION.getType());
        hisVersionParamBo.setEventId(null);

        // Joins or opens a required transaction. A non-success code, a null response or any other
        // exception marks it for rollback, is logged and is rethrown to the caller.
        try (TXHandle txHandle = TX.required("invokeHisModelService")) {
            try {
                final HisResponse<VersionChangeRespData> response = HisModelController.getInstance().hisVersionChange(hisVersionParamBo);
                Objects.requireNonNull(response);
                if (!HRStringUtils.equals(response.getCode(), EnumResponseCode.SUCCESS.getCode())) {
                    throw new KDBizException(String.format(Locale.ROOT, "invoke hisChangeService error：%s1", response.getErrorMessage()));
                }
            } catch (Exception e) {
                txHandle.markRollback();
                logError("invokeHisModelService", e);
                throw e;
            }
        }

    }

    /**
     * Selects the loaded versions affected by the change date bSed. A HashSet collects the
     * matches, so a record meeting several conditions is returned once, and the result does not
     * keep the input order.
     */
    private DynamicObject[] filterHisDO(LocalDate bSed,
            DynamicObject[] dynamicObjects) {
        Set<DynamicObject> dynamicObjectSet = new HashSet<>(dynamicObjects.length);
        for (DynamicObject dynamicObject : dynamicObjects) {
            LocalDate startLocalDate = PtmmDateUtils.date2LocalDate(dynamicObject.getDate("startdate"));
            // A version whose role starts after the change date is kept even though the range
            // check below then skips it.
            if (bSed.isBefore(startLocalDate)) {
                dynamicObjectSet.add(dynamicObject);
            }
            LocalDate endLocalDate;
            // A missing end date counts as the system max date, so an open-ended role is in range
            // for any change date on or after its start.
            if (Objects.isNull(dynamicObject.getDate("enddate"))) {
                endLocalDate = PtmmDateUtils.date2LocalDate(HRDateTimeUtils.getSysMaxDate());
            } else {
                endLocalDate = PtmmDateUtils.date2LocalDate(dynamicObject.getDate("enddate"));
            }
            // The remaining checks apply only when startdate <= bSed <= enddate; otherwise the
            // record is skipped.
            if (!PtmmDateUtils.isEqualOrBefore(bSed, endLocalDate)
                || !PtmmDateUtils.isEqualOrBefore(startLocalDate, bSed)) {
                continue;
            }
            LocalDate originBSed = PtmmDateUtils.date2LocalDate(dynamicObject.getDate("bsed"));
            LocalDate originBSLed = PtmmDateUtils.date2LocalDate(dynamicObject.getDate("bsled"));
            // Example: startdate 2023-01-01, no end date, bsed 2023-03-01, bsled 2023-06-30 and
            // bSed 2023-04-15 pass the range check, and the record is kept here because bSed falls
            // inside its effective range.
            if (PtmmDateUtils.isEqualOrBefore(originBSed, bSed)
                && PtmmDateUtils.isEqualOrBefore(bSed, originBSLed)) {
                dynamicObjectSet.add(dynamicObject);
            }
            // Versions that take effect after the change date are kept.
            if (bSed.isBefore(originBSed)) {
                dynamicObjectSet.add(dynamicObject);
            }
            // An exited person's version is kept when the change date is on or before its bsed.
            if (PtmmDateUtils.isEqualOrBefore(bSed, originBSed)
                && HRStringUtils.equals(PersonServiceStatusEnum.EXITED.getCode(),
                dynamicObject.getString("servicestate"))) {
                dynamicObjectSet.add(dynamicObject);
            }
            if (PtmmDateUtils.isEqualOrBefore(endLocalDate, bSed)) {

            }
        }
        return dynamicObjectSet.toArray(new DynamicObject[]{});
    }

    private void checkRoleHisBO(List<TeamMemberRoleHisBO> teamMemberRoleHisBOList) {
        // The list must be non-empty, and every BO must carry project team, work role, project
        // member, team member role, project name and person. The first missing value throws an
        // IllegalStateException from Asserts.
        Asserts.check(!CollectionUtils.isEmpty(teamMemberRoleHisBOList),
            "teamMemberRoleHisBOList not empty");
        for (TeamMemberRoleHisBO teamMemberRoleHisBO : teamMemberRoleHisBOList) {
            Asserts.notNull(teamMemberRoleHisBO.getProjectTeamId(), "projectteam");
            Asserts.notNull(teamMemberRoleHisBO.getWorkRoleId(), "projectrole");
            Asserts.notNull(teamMemberRoleHisBO.getProjectMemberId(), "projectmember");
            Asserts.notNull(teamMemberRoleHisBO.getTeamMemberRoleId(), "teammemberrole");
            Asserts.notNull(teamMemberRoleHisBO.getProjectName(), "projectname");
            Asserts.notNull(teamMemberRoleHisBO.getPersonId(), "person");
        }
    }

    private void doUpdateVid(List<DynamicObject> teamMemberRoleHisDOList) {
        // Records are grouped by the LocalDate of their startdate, with today used when the start
        // date is missing. The groups are passed together with the property mapping to the vid
        // service.
        UpdateVidDto updateVidDto = new UpdateVidDto();
        updateVidDto.setDynamicObjectList(teamMemberRoleHisDOList)
            .setPropMapping(PROP_TYPE_LIST_HASH_MAP)
            .setObjValidDateMapping(teamMemberRoleHisDOList.stream()
                .collect(Collectors.groupingBy(dy -> {
                    Date date = dy.getDate("startdate");
                    if (Objects.isNull(date)) {
                        return LocalDate.now();
                    }
                    return PtmmDateUtils.date2LocalDate(date);
                })));
        PTMMServiceFactory.updateVidService.updateHistoryVid(updateVidDto);
    }

    private DynamicObject getCloneDataForHisModel(DynamicObject dynamicObject) {
        // The clone gets every value copied from the source and then a freshly generated id, so
        // the history model receives a new record instead of the loaded one. The source object
        // keeps its own id.
        String entityName = REPOSITORY.getEntityName();
        DynamicObject clone = REPOSITORY.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dynamicObject, clone, true);
        clone.set("id", ORM.create().genLongId(entityName));
        return clone;
    }

    private void logInfo(String key, Object value) {
        // The key becomes runtime class name, key and a {} placeholder, e.g.
        // TeamMemberRoleHisServiceImpl:createRoleHisObj:{}. A subclass name appears instead when
        // the method is called through a subclass.
        String logKey = String.join(":", this.getClass().getSimpleName(), key, "{}");
        LOG.info(logKey, value);
    }

    private void logError(String key, Object value) {
        // Unlike logInfo, no placeholder is appended here. A caller that wants the value formatted
        // puts {} in its key itself, as changeRoleHisVersion does for its warning.
        String logKey = String.join(":", this.getClass().getSimpleName(), key);
        LOG.error(logKey, value);
    }

    private void logWarn(String key, Object value) {
        String logKey = String.join(":", this.getClass().getSimpleName(), key);
        LOG.warn(logKey, value);
    }

}

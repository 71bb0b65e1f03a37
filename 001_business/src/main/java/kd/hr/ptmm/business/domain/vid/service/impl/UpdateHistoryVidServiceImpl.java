/*
 * Repoints reference fields on the objects carried by an UpdateVidDto so they hold history-version
 * records instead of business-object ids. updateHistoryVid sorts the dto's propMapping keys by
 * VidPropType.getOrder and runs the handler registered for each key in the constructor's map. Most
 * handlers collect the referenced ids with getIds, look up version ids (through a remote call via
 * InvokeHandler at the current date, or through a repository query for each valid date), then
 * replace each field with a getHisDynamicObject stub. Every handler writes directly into the dto's
 * objects, so the changes are made in place. Any exception raised while handling a dto is wrapped
 * in a KDBizException.
 */
package kd.hr.ptmm.business.domain.vid.service.impl;

import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.Assert;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.ptmm.business.domain.repository.ProjectRoleRepository;
import kd.hr.ptmm.business.domain.repository.ProjectTeamRepository;
import kd.hr.ptmm.business.domain.repository.WorkRoleHrRepository;
import kd.hr.ptmm.business.domain.service.invoke.InvokeHandler;
import kd.hr.ptmm.business.domain.service.invoke.InvokeParam;
import kd.hr.ptmm.business.domain.vid.UpdateVidDto;
import kd.hr.ptmm.business.domain.vid.service.UpdateHistoryVidService;
import kd.hr.ptmm.common.enums.VidPropType;
import kd.hr.ptmm.common.util.PtmmDateUtils;

import org.apache.http.util.Asserts;

/**
 * 更新变动记录中各个维度的(除bo的版本号外)生效日期数据
 */
public class UpdateHistoryVidServiceImpl implements UpdateHistoryVidService {

    private static final Log LOG = LogFactory.getLog(UpdateHistoryVidServiceImpl.class);
    /**
     * Key used both as the DynamicObject property name and as the key in service result maps; in
     * results it holds the version id.
     */
    private static final String ID = "id";
    /**
     * Result-map key holding the business-object id, which is matched against the id currently
     * stored in a field.
     */
    private static final String BOID = "boid";
    /**
     * Property read only by the new-history-model handler; it gives the version id directly, with
     * no lookup.
     */
    private static final String SOURCE_VID = "sourcevid";
    /**
     * Handler registry filled once in the constructor. Insertion order does not decide execution
     * order, because updateHistoryVid sorts the keys by getOrder before dispatching.
     */
    private final Map<VidPropType, MyConsumer<UpdateVidDto>> map = Maps.newLinkedHashMapWithExpectedSize(
            VidPropType.values().length);

    /**
     * Each handler is a method reference bound to this instance, so a single service object serves
     * all dimensions.
     */
    public UpdateHistoryVidServiceImpl() {
        // The struct handler reads the ADMIN_ORG fields, not its own mapping entry. If the
        // admin-org handler ran first, those fields would already hold version ids, so the
        // getOrder values of the two types matter.
        map.put(VidPropType.ADMIN_ORG_STRUCT, this::updateOrgStructRelateInfo);
        map.put(VidPropType.ADMIN_ORG, this::updateAdminOrgRelateInfo);
        map.put(VidPropType.POSITION, this::updatePositionRelateInfo);
        map.put(VidPropType.STAND_POSITION, this::updateStandPositionRelateInfo);
        map.put(VidPropType.NEW_HISTORY_MODEL, this::updateNewHistoryModelRelateInfo);
        map.put(VidPropType.JOB, this::updateJobRelateInfo);
        map.put(VidPropType.PROJECT_TEAM, this::updateProjectTeamInfo);
        map.put(VidPropType.PROJECT_ROLE, this::updateProjectRoleInfo);
        map.put(VidPropType.WORK_ROLE, this::updateWorkRoleInfo);
    }

    @Override
    public void updateHistoryVid(List<UpdateVidDto> vidDtoList) {
        // A null or empty list is a no-op.
        if (CollectionUtils.isEmpty(vidDtoList)) {
            return;
        }
        LOG.info("updateHistoryVidList: {}", vidDtoList);
        // Dtos are processed one by one in list order. An exception in one dto stops the loop, but
        // the dtos before it stay modified.
        vidDtoList.forEach(this::updateHistoryVid);
    }

    @Override
    public void updateHistoryVid(UpdateVidDto vidDto) {
        LOG.info("updateHistoryVid:{}", vidDto);
        Assert.notNull(vidDto, "vidDto");
        // A dto with no objects is skipped with a warning before propMapping is checked, so such a
        // dto may have an empty mapping.
        if (CollectionUtils.isEmpty(vidDto.getDynamicObjectList())) {
            LOG.warn("dynamicObjectList is null, record chain,vidDto:{}", vidDto);
            return;
        }
        // Asserts.check throws IllegalStateException when the mapping is empty. Because it sits
        // outside the try block, that exception is not wrapped in KDBizException.
        Asserts.check(!CollectionUtils.isEmpty(vidDto.getPropMapping()), "propMapping");
        try {
            LOG.info("updateHistoryVid:{}", vidDto.toString());
            // Only the dimensions present in propMapping are handled, lowest order first. A key
            // with no registered handler makes map.get return null, and the resulting exception is
            // wrapped below.
            vidDto.getPropMapping().keySet().stream().sorted(Comparator.comparing(VidPropType::getOrder))
                    .forEach(vidPropType -> map.get(vidPropType).consumer(vidDto));
        } catch (Exception exception) {
            LOG.error("updateHistoryVid error: ", exception);
            // The caught exception is kept as the cause; the user-facing message is loaded from
            // the resource bundle.
            throw new KDBizException(exception, new ErrorCode("UpdateHistoryVidServiceImpl.updateHistoryVid",
                    ResManager.loadKDString("更新调整单切片数据异常，请稍后再试。", "UpdateHistoryVidServiceImpl_0", "hr-ptmm-business")));
        }

    }

    /**
     * 更新行政组织
     * @param updateVidDto dto
     */
    private void updateAdminOrgRelateInfo(UpdateVidDto updateVidDto) {
        List<String> properties = updateVidDto.getPropMapping().get(VidPropType.ADMIN_ORG);
        // The id list keeps duplicates and follows the order of objects and then properties; see
        // getIds.
        List<Long> adminOrgIdList = getIds(updateVidDto.getDynamicObjectList(), properties);
        if (CollectionUtils.isEmpty(adminOrgIdList)) {
            return;
        }
        // The result is keyed by the admin org id as a String, with each value a map holding at
        // least "id" and "vid".
        Map<String, Map<String, Object>> map = (Map<String, Map<String, Object>>) InvokeHandler.getInstance()
                .invokeService(INVOKE_PARAM_ADMIN_ORG, adminOrgIdList, PtmmDateUtils.now());
        if (CollectionUtils.isEmpty(map)) {
            return;
        }
        // The field must hold a DynamicObject whose id string matches a result key. For example, a
        // field with id 1001 and the result entry "1001" -> {vid: 2002} becomes a haos_adminorghr
        // stub with id 2002. Fields without a matching entry are left unchanged.
        updateVidDto.getDynamicObjectList().forEach(dy ->
                properties.forEach(prop ->
                        Optional.ofNullable(dy.getDynamicObject(prop))
                            .flatMap(dynamicObject -> Optional.ofNullable(map.get(dynamicObject.getString("id"))))
                                .ifPresent(adminOrgInfo -> {
                                    LOG.info("prop_key:{}", prop);
                                    dy.set(prop, getHisDynamicObject("haos_adminorghr", adminOrgInfo.get("vid")));
                                    LOG.info("update AdminOrg id:{}, vid:{}", adminOrgInfo.get("id"),
                                            adminOrgInfo.get("vid"));
                                })));
    }

    /**
     * 更新组织结构
     * @param updateVidDto dto
     */
    private void updateOrgStructRelateInfo(UpdateVidDto updateVidDto) {
        // The struct dimension has no field list of its own. It takes its source ids from the
        // ADMIN_ORG fields and writes its result into a sibling field named by relatedPropMapping.
        List<String> adminOrgProps = updateVidDto.getPropMapping().get(VidPropType.ADMIN_ORG);
        List<Long> adminOrgIdList = getIds(updateVidDto.getDynamicObjectList(), adminOrgProps);
        if (CollectionUtils.isEmpty(adminOrgIdList)) {
            return;
        }
        // Same id list and date as the admin-org query, plus an extra Boolean.TRUE argument.
        Map<String, Map<String, Object>> map = (Map<String, Map<String, Object>>) InvokeHandler.getInstance()
                .invokeService(INVOKE_PARAM_ADMIN_ORG_STRUCT, adminOrgIdList, PtmmDateUtils.now(), Boolean.TRUE);
        if (CollectionUtils.isEmpty(map)) {
            return;
        }
        updateVidDto.getDynamicObjectList().forEach(dy ->
                adminOrgProps.forEach(adminOrgProp ->
                        Optional.ofNullable(dy.getDynamicObject(adminOrgProp))
                                .flatMap(subDy -> Optional.ofNullable(map.get(String.valueOf(subDy.getLong(ID)))))
                                .ifPresent(structInfo -> {
                                    Object adminOrgStructVid = structInfo.get("adminorgstructvid");
                                    Map<String, String> relatedPropMapping = updateVidDto.getRelatedPropMapping();
                                    // A missing mapping skips only the current admin-org field,
                                    // not the whole dto.
                                    if (Objects.isNull(relatedPropMapping) || Objects.isNull(relatedPropMapping.get(adminOrgProp))) {
                                        LOG.warn("update AdminOrgStruct getRelatedPropMapping error prop:{}, mapping:{} ",
                                                adminOrgProp, relatedPropMapping);
                                        return;
                                    }
                                    String adminOrgStructProp = relatedPropMapping.get(adminOrgProp);
                                    // Unlike the other handlers, this stores the raw version value
                                    // from "adminorgstructvid", not a stub object.
                                    dy.set(adminOrgStructProp, adminOrgStructVid);
                                    LOG.info("update AdminOrgStruct adminOrgId:{}, structVid:{}", structInfo.get(ID),
                                            adminOrgStructVid);
                                })));
    }

    /**
     * Position history comes back nested as data -> hisdata, a list of maps each holding boid and
     * id.
     */
    private void updatePositionRelateInfo(UpdateVidDto updateVidDto) {
        List<String> positionProps = updateVidDto.getPropMapping().get(VidPropType.POSITION);
        List<Long> positionIds = getIds(updateVidDto.getDynamicObjectList(), positionProps);
        // getIds never returns null, so an empty check is enough here.
        if (positionIds.isEmpty()) {
            return;
        }
        Map<String, Object> map = (Map<String, Object>) InvokeHandler.getInstance()
                .invokeService(INVOKE_PARAM_POSITION, positionIds, PtmmDateUtils.now());
        if (CollectionUtils.isEmpty(map)) {
            return;
        }
        Map<String, List<Map<String, Object>>> data = (Map<String, List<Map<String, Object>>>) map.get("data");
        if (null == data) {
            LOG.warn("UpdateHistoryVidService.position data is null");
            return;
        }
        List<Map<String, Object>> hisData = data.get("hisdata");
        if (null == hisData) {
            LOG.warn("UpdateHistoryVidService.position hisdata is null");
            return;
        }
        // Collectors.toMap without a merge function throws on a duplicate boid or a null id, and
        // that exception is wrapped by updateHistoryVid. Keys are String.valueOf(boid), so boid
        // 500 becomes "500", which matches the getString(ID) lookup below.
        Map<String, Object> groupByBoId = hisData.stream()
                .collect(Collectors.toMap(dataInfo -> String.valueOf(dataInfo.get(BOID)), dataInfo -> dataInfo.get(ID)));
        // Each field whose id has a history row is replaced with an hbpm_positionhr stub; other
        // fields are left unchanged.
        updateVidDto.getDynamicObjectList().forEach(dy -> positionProps.forEach(prop ->{
            Optional.ofNullable(dy.getDynamicObject(prop)).ifPresent(dynamicObject -> {
                String id = dynamicObject.getString(ID);
                Object vid = groupByBoId.get(id);
                if (Objects.isNull(vid)) {
                    return;
                }
                dy.set(prop, getHisDynamicObject("hbpm_positionhr", vid));
                LOG.info("update position id:{}, vid:{}", id, vid);
            });
        }));
    }

    /**
     * Same pattern as positions, except the service returns the history rows directly under "data"
     * as a list.
     */
    private void updateStandPositionRelateInfo(UpdateVidDto updateVidDto) {
        List<String> standPositionProps = updateVidDto.getPropMapping().get(VidPropType.STAND_POSITION);
        List<Long> standPositionParams = getIds(updateVidDto.getDynamicObjectList(), standPositionProps);
        if (CollectionUtils.isEmpty(standPositionParams)) {
            return;
        }
        Map<String, Object> map = (Map<String, Object>) InvokeHandler.getInstance()
                .invokeService(INVOKE_PARAM_STAND_POSITION, standPositionParams, PtmmDateUtils.now());
        if (CollectionUtils.isEmpty(map)) {
            return;
        }
        Object data = map.get("data");

        if (Objects.isNull(data)) {
            LOG.warn("UpdateHistoryVidService.standPosition data is null");
            return;
        }
        // This cast assumes "data" is a list of maps; any other shape throws, and the exception is
        // wrapped by the caller.
        List<Map<String, Object>> resultList = (List<Map<String, Object>>) data;
        // As with positions, a duplicate boid or a null id makes toMap throw.
        Map<String, Object> groupByBoId = resultList.stream()
                .collect(Collectors.toMap(dataInfo -> String.valueOf(dataInfo.get(BOID)), dataInfo -> dataInfo.get(ID)));
        updateVidDto.getDynamicObjectList().forEach(dy -> standPositionProps.forEach(prop ->{
            Optional.ofNullable(dy.getDynamicObject(prop)).ifPresent(dynamicObject -> {
                String id = dynamicObject.getString(ID);
                Object vid = groupByBoId.get(id);
                if (Objects.isNull(vid)) {
                    return;
                }
                dy.set(prop, getHisDynamicObject("hbpm_stposition", vid));
                LOG.info("update standardPosition id:{}, vid:{}", id, vid);
            });
        }));
    }

    /**
     * No lookup is needed here: each referenced object carries its own version id in sourcevid.
     * The objects are processed in parallel, and each task writes only to its own object.
     */
    private void updateNewHistoryModelRelateInfo(UpdateVidDto updateVidDto) {
        List<String> properties = updateVidDto.getPropMapping().get(VidPropType.NEW_HISTORY_MODEL);
        updateVidDto.getDynamicObjectList().parallelStream().forEach(dy -> properties.forEach(prop -> {
            DynamicObject fieldDy = dy.getDynamicObject(prop);
            Optional.ofNullable(fieldDy)
                    .filter(filterDy -> Objects.nonNull(filterDy.getDynamicObjectType().getProperty(SOURCE_VID))).ifPresent(
                            dynamicObject -> {
                                // The stub keeps the field's own entity name. For example, a field
                                // of some entity with id 10 and sourcevid 7 becomes a stub of that
                                // entity with id 7.
                                dy.set(prop,
                                        getHisDynamicObject(fieldDy.getDataEntityType().getName(), fieldDy.get(SOURCE_VID)));
                                if (LOG.isDebugEnabled()) {
                                    LOG.debug("update newHistoryModel id:{}, vid:{}", fieldDy.getLong(ID),
                                            fieldDy.getLong(SOURCE_VID));
                                }
                            });
        }));
    }

    /**
     * Same pattern as standard positions: the "data" list maps boid to id, and fields are replaced
     * with hbjm_jobhr stubs.
     */
    private void updateJobRelateInfo(UpdateVidDto updateVidDto) {
        List<String> jobProps = updateVidDto.getPropMapping().get(VidPropType.JOB);
        List<Long> jobParams = getIds(updateVidDto.getDynamicObjectList(), jobProps);
        if (CollectionUtils.isEmpty(jobParams)) {
            return;
        }
        Map<String, Object> returnData = (Map<String, Object>) InvokeHandler.getInstance()
                .invokeService(INVOKE_PARAM_JOB, jobParams, PtmmDateUtils.now());
        if (CollectionUtils.isEmpty(returnData)) {
            return;
        }
        Object dataObj = returnData.get("data");
        if (Objects.isNull(dataObj)) {
            return;
        }
        List<Map<String, Object>> data = (List<Map<String, Object>>) dataObj;

        // A duplicate boid or a null id in the job rows makes toMap throw.
        Map<String, Object> boId2Id = data.stream()
                .collect(Collectors.toMap(map -> String.valueOf(map.get(BOID)), map -> map.get(ID)));

        updateVidDto.getDynamicObjectList().forEach(dy -> {
            jobProps.forEach(prop -> {
                // 判断属性是否为空
                Optional.ofNullable(dy.getDynamicObject(prop)).ifPresent(dynamicObject -> {
                    String boId = dynamicObject.getString(ID);
                    Object vid = boId2Id.get(boId);
                    if (Objects.isNull(vid)) {
                        return;
                    }
                    dy.set(prop, getHisDynamicObject("hbjm_jobhr", vid));
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("update job id:{}, vid:{}", boId, vid);
                    }
                });
            });
        });
    }

    /**
     * Project teams are resolved per valid date rather than at the current date. The ids come from
     * every object in the dto, but only the objects listed under each date in objValidDateMapping
     * are updated.
     */
    private void updateProjectTeamInfo(UpdateVidDto updateVidDto) {
        List<String> projectTeamProps = updateVidDto.getPropMapping().get(VidPropType.PROJECT_TEAM);
        List<Long> projectTeamIdList = getIds(updateVidDto.getDynamicObjectList(), projectTeamProps);
        if (CollectionUtils.isEmpty(projectTeamIdList)) {
            return;
        }
        Map<LocalDate, List<DynamicObject>> objValidDateMapping = updateVidDto.getObjValidDateMapping();
        if (CollectionUtils.isEmpty(objValidDateMapping)) {
            return;
        }
        objValidDateMapping.forEach((validDate, dyList) -> {
            // One repository query is made per distinct valid date, each using the full id list.
            DynamicObject[] projectTeamDOList = ProjectTeamRepository.getInstance().queryHis(projectTeamIdList, validDate);
            // When the history query returns several rows for one boid, the merge function keeps
            // the first.
            Map<Long, Long> boId2Id = Arrays.stream(projectTeamDOList)
                    .collect(Collectors.toMap(dynamicObject -> dynamicObject.getLong(BOID),
                            dynamicObject -> dynamicObject.getLong(ID), (d1, d2) -> d1));
            dyList.forEach(dynamicObject -> {
                projectTeamProps.forEach(prop -> {
                    Optional.ofNullable(dynamicObject.get(prop)).ifPresent(object -> {
                        // The field may hold a DynamicObject or a bare Long id; getIdLong handles
                        // both.
                        Long boId = getIdLong(object);
                        Long id = boId2Id.get(boId);
                        if (Objects.isNull(id)) {
                            return;
                        }
                        LOG.info("update projectTeam id:{}, vid:{}", boId, id);
                        // For example, if field boid 300 maps to history id 301, the field becomes
                        // a project-team stub with id 301.
                        dynamicObject.set(prop, getHisDynamicObject(ProjectTeamRepository.getInstance().getEntityNumber(), id));
                    });
                });
            });
        });
    }

    /**
     * Returns the id of a DynamicObject, the value itself for a Long, and null for any other type.
     */
    private static Long getIdLong(Object object) {
        Long boId = null;
        if (object instanceof DynamicObject) {
            boId = ((DynamicObject)object).getLong(ID);
        }
        if (object instanceof Long) {
            boId = (Long) object;
        }
        return boId;
    }

    /**
     * Mirrors updateProjectTeamInfo, with project-role history queried per valid date. Duplicate
     * boids keep the first row.
     */
    private void updateProjectRoleInfo(UpdateVidDto updateVidDto) {
        List<String> projectRoleProps = updateVidDto.getPropMapping().get(VidPropType.PROJECT_ROLE);
        List<Long> projectRoleIdList = getIds(updateVidDto.getDynamicObjectList(), projectRoleProps);
        if (CollectionUtils.isEmpty(projectRoleIdList)) {
            return;
        }
        Map<LocalDate, List<DynamicObject>> objValidDateMapping = updateVidDto.getObjValidDateMapping();
        if (CollectionUtils.isEmpty(objValidDateMapping)) {
            return;
        }
        objValidDateMapping.forEach((validDate, dyList) -> {
            DynamicObject[] projectRoleDOs = ProjectRoleRepository.getInstance().queryHis(projectRoleIdList, validDate);
            Map<Long, Long> boId2Id = Arrays.stream(projectRoleDOs)
                    .collect(Collectors.toMap(dynamicObject -> dynamicObject.getLong(BOID),
                            dynamicObject -> dynamicObject.getLong(ID), (d1, d2) -> d1));
            dyList.forEach(dynamicObject -> {
                projectRoleProps.forEach(prop -> {
                    Optional.ofNullable(dynamicObject.get(prop)).ifPresent(object -> {
                        Long boId = getIdLong(object);
                        Long id = boId2Id.get(boId);
                        if (Objects.isNull(id)) {
                            return;
                        }
                        LOG.info("update projectRole id:{}, vid:{}", boId, id);
                        // The stub entity comes from the repository's getEntityName, where the
                        // project-team handler uses getEntityNumber.
                        dynamicObject.set(prop, getHisDynamicObject(ProjectRoleRepository.getInstance().getEntityName(), id));
                    });
                });
            });
        });
    }

    /**
     * Mirrors updateProjectTeamInfo for work roles: one history query per valid date, and only the
     * objects listed under that date are updated.
     */
    private void updateWorkRoleInfo(UpdateVidDto updateVidDto) {
        List<String> workRoleProps = updateVidDto.getPropMapping().get(VidPropType.WORK_ROLE);
        List<Long> workRoleIdList = getIds(updateVidDto.getDynamicObjectList(), workRoleProps);
        if (CollectionUtils.isEmpty(workRoleIdList)) {
            return;
        }
        Map<LocalDate, List<DynamicObject>> objValidDateMapping = updateVidDto.getObjValidDateMapping();
        if (CollectionUtils.isEmpty(objValidDateMapping)) {
            return;
        }
        objValidDateMapping.forEach((validDate, dyList) -> {
            DynamicObject[] workRoleDOs = WorkRoleHrRepository.getInstance().queryHis(workRoleIdList, validDate);
            Map<Long, Long> boId2Id = Arrays.stream(workRoleDOs)
                    .collect(Collectors.toMap(dynamicObject -> dynamicObject.getLong(BOID),
                            dynamicObject -> dynamicObject.getLong(ID), (d1, d2) -> d1));
            dyList.forEach(dynamicObject -> {
                workRoleProps.forEach(prop -> {
                    Optional.ofNullable(dynamicObject.get(prop)).ifPresent(object -> {
                        Long boId = getIdLong(object);
                        Long id = boId2Id.get(boId);
                        if (Objects.isNull(id)) {
                            return;
                        }
                        LOG.info("update workRole id:{}, vid:{}", boId, id);
                        // Fields whose boid had no history row at that date are left as they were.
                        dynamicObject.set(prop, getHisDynamicObject(WorkRoleHrRepository.getInstance().getEntityName(), id));
                    });
                });
            });
        });
    }

    /**
     * Collects referenced ids across all objects and the given properties, in object-then-property
     * order and keeping duplicates. Null fields and values that are neither DynamicObject nor Long
     * add nothing. The result is never null, so callers use an empty list to mean there is nothing
     * to resolve.
     */
    private List<Long> getIds(List<DynamicObject> dynamicObjects, List<String> properties) {
        List<Long> idList = new ArrayList<>(dynamicObjects.size());
        dynamicObjects.forEach(dynamicObject ->
                // 取出关联关系属性中的id
                properties.forEach(prop ->
                        // 判断属性是否为空
                        Optional.ofNullable(dynamicObject.get(prop)).ifPresent(obj -> {
                            // 判断属性是否为动态对象
                            if (obj instanceof DynamicObject) {
                                DynamicObject subDy = (DynamicObject) obj;
                                idList.add(subDy.getLong(ID));
                            }
                            // 判断属性是否为长整型
                            if (obj instanceof Long) {
                                Long subObj = (Long) obj;
                                idList.add(subObj);
                            }
                        })));
        return idList;
    }

    /**
     * 获取版本号为指定值的动态对象
     * @param entityId 动态对象实体Id
     * @param vid 版本号
     * @return DynamicObject
     */
    private DynamicObject getHisDynamicObject(String entityId, Object vid) {
        // Builds a reference stub: an empty object of the given entity whose only assigned value
        // is its id, set to the version id, so the parent field now points at that version. The
        // other properties keep whatever defaults generateEmptyDynamicObject gives them.
        DynamicObject dynamicObject = new HRBaseServiceHelper(entityId).generateEmptyDynamicObject();
        dynamicObject.set(ID, vid);
        return dynamicObject;
    }

    /**
     * Descriptor passed to InvokeHandler by the admin-org handler, together with the id list and
     * the current date.
     */
    private static final InvokeParam INVOKE_PARAM_ADMIN_ORG = new InvokeParam("hrmp", "haos",
            "IHAOSBatchAdminOrgInfoQueryService", "adminOrgInfoQuery");

    /**
     * Descriptor used by the struct handler. Its call adds Boolean.TRUE after the date.
     */
    private static final InvokeParam INVOKE_PARAM_ADMIN_ORG_STRUCT = new InvokeParam("hrmp", "haos",
            "IHAOSBatchAdminOrgStructQueryService", "adminOrgStructQuery");

    /**
     * Descriptor used by the position handler, whose reply is read as data -> hisdata.
     */
    private static final InvokeParam INVOKE_PARAM_POSITION = new InvokeParam("hrmp", "hbpm",
            "IPositionService", "queryPositionHis");

    /**
     * Descriptor used by the standard-position handler, whose reply holds a list under "data".
     */
    private static final InvokeParam INVOKE_PARAM_STAND_POSITION = new InvokeParam("hrmp", "hbpm",
            "IStandardPositionQueryService", "queryStandardPosition");


    /**
     * Descriptor used by the job handler, whose reply holds a list under "data".
     */
    private static final InvokeParam INVOKE_PARAM_JOB = new InvokeParam("hrmp", "hbjm",
            "IHBJMHisVerService", "selectJobHisinfo");

    /**
     * Single-method callback type, so each private handler can be stored in the registry and
     * invoked with a dto.
     */
    @FunctionalInterface
    private interface MyConsumer<TT extends UpdateVidDto> {

        void consumer(TT vidDto);

    }

}

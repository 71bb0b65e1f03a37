/*
 * Shared base for assemblers that turn team member and team member role entities into HRPI
 * records. On join, subclasses call the generate methods to build new dep emp, project member,
 * person role and project member record objects, each open-ended to the system max date. On quit
 * or role change, they load existing records with the query methods, pick the one matching a
 * member or role with the filter methods, and pass it to an invalid or update method. Those
 * methods change the passed object in place and then return a copy of it with a new id, built by
 * getCloneDataForHisModel.
 */
package kd.hr.ptmm.business.domain.sync.assemble;

import com.google.common.base.Joiner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.ptmm.business.domain.repository.DepEmpRepository;
import kd.hr.ptmm.business.domain.repository.HrpiProjectMemberRecordRepository;
import kd.hr.ptmm.business.domain.repository.HrpiProjectMemberRepository;
import kd.hr.ptmm.business.domain.repository.PersonRoleRepository;
import kd.hr.ptmm.business.domain.repository.TeamMemberRoleRepository;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.business.domain.sync.dto.AssembleRequestData;
import kd.hr.ptmm.business.domain.sync.dto.AssembleResponseData;

import org.apache.http.util.Asserts;

public abstract class AbsAssembleServiceImpl implements AssembleService {
    private final static Log LOG = LogFactory.getLog(AbsAssembleServiceImpl.class);

    @Override
    public List<AssembleResponseData> assembleData(List<AssembleRequestData> assembleRequestDataList) {
        // Throws an IllegalStateException whose message is "syncDtoList" on a null or empty list;
        // it then returns null, so subclasses call it only for this check and build their own
        // result.
        Asserts.check(!CollectionUtils.isEmpty(assembleRequestDataList), "syncDtoList");
        return null;
    }

    /**
     * 生成任职经历信息集
     *
     * @param teamMemberDO 团队成员dataEntity
     * @param employeeDO   雇员dataEntity
     * @param cmpEmpDO     管理范围dataEntity
     * @return 任职经历dataEntity
     */
    protected DynamicObject generateDepEmpDO(DynamicObject teamMemberDO, DynamicObject employeeDO, DynamicObject cmpEmpDO) {
        //获取任职经历对象
        DynamicObject depEmpDO = DepEmpRepository.getInstance().generateEmptyDynamicObject();
        // The dep emp gets a freshly generated id, unlike the project member, which reuses the
        // team member id.
        depEmpDO.set("id", ORM.create().genLongId(DepEmpRepository.getInstance().getEntityName()));
        // bsed and startdate both take the join date; enddate and bsled are set below to the
        // system max date, leaving the record open.
        depEmpDO.set("bsed", teamMemberDO.getDate("joindate"));
        //得到人员
        depEmpDO.set("person", teamMemberDO.get("person"));
        depEmpDO.set("startdate", teamMemberDO.getDate("joindate"));
        // New records start with businessstatus "1"; the invalid methods later switch it to "2".
        depEmpDO.set("businessstatus", "1");
        depEmpDO.set("employee", employeeDO);
        depEmpDO.set("cmpemp", cmpEmpDO);
        //根据工作角色,得到岗位
        DynamicObject projectRoleDO = teamMemberDO.getDynamicObject("projectrole");
        // The lookup returns a map keyed by role id, so a role with no mapped position leaves
        // dutyworkroles null.
        Map<Long, Long> positionByWorkRole = PTMMServiceFactory.workRoleHrService.getPositionByWorkRole(Collections.singletonList(projectRoleDO));
        depEmpDO.set("dutyworkroles", positionByWorkRole.get(projectRoleDO.getLong("id")));
        //得到团队
        depEmpDO.set("orgteam", teamMemberDO.getDynamicObject("projectteam").getLong("id"));
        depEmpDO.set("otclassify", 1020L); //项目团队
        depEmpDO.set("adminorg", teamMemberDO.getDynamicObject("projectteam").get("belongadminorg"));

        Date sysMaxDate = HRDateTimeUtils.getSysMaxDate();
        depEmpDO.set("enddate", sysMaxDate);
        depEmpDO.set("bsled", sysMaxDate);
        depEmpDO.set("initstatus", "2");
        return depEmpDO;
    }

    /**
     * 生成项目成员
     *
     * @param teamMemberDO 团队成员
     * @param employeeDO   雇员dataEntity
     * @param cmpEmpDO     管理范围
     * @param depEmpDO     任职经历
     * @return 项目成员
     */
    protected DynamicObject generateHrpiProjectMemberDO(DynamicObject teamMemberDO, DynamicObject employeeDO, DynamicObject cmpEmpDO, DynamicObject depEmpDO) {
        DynamicObject hrpiProjectMember = HrpiProjectMemberRepository.getInstance().generateEmptyDynamicObject();
        // The project member id equals the team member id; getProjectMemberDOs and
        // filterProjectMember rely on this to find it later.
        hrpiProjectMember.set("id", teamMemberDO.getLong("id"));
        hrpiProjectMember.set("bsed", teamMemberDO.getDate("joindate"));
        hrpiProjectMember.set("person", teamMemberDO.get("person"));
        hrpiProjectMember.set("projectteam", teamMemberDO.get("projectteam"));
        DynamicObject projectRoleDO = teamMemberDO.getDynamicObject("projectrole");
        // Unlike the person role, which stores projectrole as is, the project member stores the
        // role converted by the work role service.
        hrpiProjectMember.set("projectrole", PTMMServiceFactory.workRoleHrService.getProjectRoleByWorkRole(projectRoleDO));
        hrpiProjectMember.set("businessstatus", "1");
        hrpiProjectMember.set("startdate", teamMemberDO.get("joindate"));
        hrpiProjectMember.set("employee", employeeDO);
        hrpiProjectMember.set("cmpemp", cmpEmpDO);
        hrpiProjectMember.set("depemp", depEmpDO);
        Date sysMaxDate = HRDateTimeUtils.getSysMaxDate();
        hrpiProjectMember.set("enddate", sysMaxDate);
        hrpiProjectMember.set("bsled", sysMaxDate);

        // 获取其他角色
        DynamicObject[] teamMemberRolesFromDB = TeamMemberRoleRepository.getInstance().getOtherRoleByTeamMember(teamMemberDO.getLong("id"));
        String otherRoleNames = getOtherTeamMemberRoleNames(teamMemberRolesFromDB);
        hrpiProjectMember.set("otherprojectrole", otherRoleNames);
        hrpiProjectMember.set("initstatus", "2");
        return hrpiProjectMember;
    }

    /**
     * 生成人员角色信息
     *
     * @param teamMemberRoleDO 团队成员角色
     * @param depEmpDO         任职经历
     * @param employee         雇员dataEntity
     * @param cmpEmp           管理范围
     * @return 人员角色
     */
    protected DynamicObject generatePersonRoleDO(DynamicObject teamMemberRoleDO, DynamicObject depEmpDO, DynamicObject employee, DynamicObject cmpEmp) {
        DynamicObject personRoleDO = PersonRoleRepository.getInstance().generateEmptyDynamicObject();
        // The person role gets a new id; filterPersonRoleRel finds it later through the team
        // member role's personrolerel reference.
        personRoleDO.set("id", ORM.create().genLongId(PersonRoleRepository.getInstance().getEntityName()));
        personRoleDO.set("bsed", teamMemberRoleDO.get("joindate"));
        personRoleDO.set("person", teamMemberRoleDO.get("person"));
        personRoleDO.set("depemp", depEmpDO);
        personRoleDO.set("startdate", teamMemberRoleDO.get("joindate"));
        personRoleDO.set("iseffective", "1");
        personRoleDO.set("businessstatus", "1");
        personRoleDO.set("employee", employee);
        personRoleDO.set("cmpemp", cmpEmp);
        // role takes the team member role's projectrole directly, and adminorg takes the whole
        // project team entity.
        personRoleDO.set("role", teamMemberRoleDO.get("projectrole"));
        DynamicObject projectTeamDO = teamMemberRoleDO.getDynamicObject("projectteam");
        personRoleDO.set("adminorg", projectTeamDO);
        Date sysMaxDate = HRDateTimeUtils.getSysMaxDate();
        personRoleDO.set("enddate", sysMaxDate);
        personRoleDO.set("bsled", sysMaxDate);
        personRoleDO.set("initstatus", "2");
        return personRoleDO;
    }

    /**
     * @return 项目成员工作角色历史
     */
    protected DynamicObject generateProjectMemberRecord(DynamicObject teamMemberRoleDO, DynamicObject employee) {
        DynamicObject dynamicObject = HrpiProjectMemberRecordRepository.getInstance().generateEmptyDynamicObject();
        // The record id equals the team member role id, which is what filterProjectMemberRecord
        // matches on.
        dynamicObject.set("id", teamMemberRoleDO.getLong("id"));
        dynamicObject.set("projectteam", teamMemberRoleDO.get("projectteam"));
        DynamicObject projectRoleDO = teamMemberRoleDO.getDynamicObject("projectrole");
        dynamicObject.set("projectrole", PTMMServiceFactory.workRoleHrService.getProjectRoleByWorkRole(projectRoleDO));
        dynamicObject.set("startdate", teamMemberRoleDO.get("joindate"));
        dynamicObject.set("person", teamMemberRoleDO.get("person"));
        dynamicObject.set("enddate", HRDateTimeUtils.getSysMaxDate());
        dynamicObject.set("employee", employee);
        // isprimary copies isteammainrole, so only the main role's record is flagged primary.
        dynamicObject.set("isprimary", teamMemberRoleDO.get("isteammainrole"));
        dynamicObject.set("initstatus", "2");
        return dynamicObject;
    }

    /**
     * 查询 depEmp
     *
     * @param depEmpIds depEmp ids
     * @return dynamicObjects
     */
    protected DynamicObject[] queryDepEmpDOs(List<Long> depEmpIds) {
        // Each query method passes the ids and its repository's entity name to
        // hrpiService.listInfoById.
        return PTMMServiceFactory.hrpiService.listInfoById(depEmpIds, DepEmpRepository.getInstance().getEntityName());
    }

    protected DynamicObject[] queryPersonRoleRels(List<Long> personRoleRelIds) {
        return PTMMServiceFactory.hrpiService.listInfoById(personRoleRelIds, PersonRoleRepository.getInstance().getEntityName());
    }

    protected DynamicObject[] getProjectMemberDOs(List<AssembleRequestData> requestDataList) {
        // Requests with no team member are skipped; the collected team member ids double as
        // project member ids.
        List<Long> projectMemberIdList = requestDataList.stream().filter(requestData -> Objects.nonNull(requestData.getTeamMemberDO())).map(requestData -> {
            DynamicObject teamMemberDO = requestData.getTeamMemberDO();
            return teamMemberDO.getLong("id");
        }).collect(Collectors.toList());

        return queryProjectMembers(projectMemberIdList);
    }

    protected DynamicObject[] queryProjectMembers(List<Long> idList) {
        return PTMMServiceFactory.hrpiService.listInfoById(idList, HrpiProjectMemberRepository.getInstance().getEntityName());
    }

    protected DynamicObject[] queryProjectMemberRecords(List<Long> idList) {
        return PTMMServiceFactory.hrpiService.listInfoById(idList, HrpiProjectMemberRecordRepository.getInstance().getEntityName());
    }

    protected DynamicObject invalidDepEmpDO(DynamicObject depEmpDO, DynamicObject teamMemberDO) {
        // The quit date goes into both bsed and enddate and businessstatus becomes "2"; the passed
        // object is changed as well as the returned copy.
        depEmpDO.set("bsed", teamMemberDO.getDate("quitdate"));
        depEmpDO.set("businessstatus", "2");
        depEmpDO.set("enddate", teamMemberDO.getDate("quitdate"));
        return this.getCloneDataForHisModel(depEmpDO);
    }

    protected DynamicObject invalidPersonRoleRelDO(DynamicObject dynamicObject, DynamicObject teamMemberRoleDO) {
        dynamicObject.set("bsed", teamMemberRoleDO.getDate("quitdate"));
        dynamicObject.set("businessstatus", "2");
        dynamicObject.set("enddate", teamMemberRoleDO.getDate("quitdate"));
        return this.getCloneDataForHisModel(dynamicObject);
    }

    protected DynamicObject invalidProjectMemberDO(DynamicObject projectMemberDO, DynamicObject teamMemberDO) {
        projectMemberDO.set("bsed", teamMemberDO.getDate("quitdate"));
        projectMemberDO.set("businessstatus", "2");
        projectMemberDO.set("enddate", teamMemberDO.getDate("quitdate"));
        return this.getCloneDataForHisModel(projectMemberDO);
    }

    protected DynamicObject invalidProjectMemberRecordDO(DynamicObject dynamicObject, DynamicObject teamMemberRoleDO) {
        // Only enddate is set here; businessstatus and bsed stay as they were.
        dynamicObject.set("enddate", teamMemberRoleDO.get("quitdate"));
        return getCloneDataForHisModel(dynamicObject);
    }

    protected DynamicObject updateProjectMemberOthRole(DynamicObject projectMemberDO, DynamicObject teamMemberDO) {
        // Other role names are rebuilt from the repository's current state rather than from the
        // caller's data.
        DynamicObject[] otherRoles = TeamMemberRoleRepository.getInstance().getOtherRoleByTeamMember(teamMemberDO.getLong("id"));

        // 执行更新
        String otherTeamMemberRoleNames = getOtherTeamMemberRoleNames(otherRoles);

        projectMemberDO.set("otherprojectrole", otherTeamMemberRoleNames);

        return getCloneDataForHisModel(projectMemberDO);
    }

    // region filter object

    protected DynamicObject filterProjectMemberRecord(DynamicObject[] projectMemberRecords, DynamicObject teamMemberRole) {
        long id = teamMemberRole.getLong("id");
        // Throws a RuntimeException when no record matches, whereas filterProjectMember returns
        // null for an empty array, a null member or no match.
        return Arrays.stream(projectMemberRecords).filter(projectMemberRecord -> projectMemberRecord.getLong("id") == id).findFirst().orElseThrow(() -> new RuntimeException("not find projectmemberrecord"));
    }

    protected DynamicObject filterProjectMember(DynamicObject[] projectMembers, DynamicObject teamMember) {
        if (projectMembers == null || projectMembers.length == 0 || Objects.isNull(teamMember)) {
            return null;
        }
        long id = teamMember.getLong("id");
        return Arrays.stream(projectMembers).filter(projectMember -> projectMember.getLong("id") == id).findFirst().orElse(null);
    }

    protected DynamicObject filterPersonRoleRel(DynamicObject[] personRoleRelDOs, DynamicObject teamMemberRole) {
        // Matches on the person role id held in the team member role's personrolerel reference;
        // returns null when none matches.
        long personRoleRelId = teamMemberRole.getLong("personrolerel.id");
        return Arrays.stream(personRoleRelDOs).filter(personRoleRelDO -> personRoleRelId == personRoleRelDO.getLong("id")).findFirst().orElse(null);
    }

    protected DynamicObject filterDepEmp(DynamicObject[] depEmpDOs, DynamicObject teamMember) {
        // The member's depemp reference must be set; a missing match throws a RuntimeException.
        long depEmpId = teamMember.getDynamicObject("depemp").getLong("id");
        return Arrays.stream(depEmpDOs).filter(depEmp -> depEmp.getLong("id") == depEmpId).findFirst().orElseThrow(() -> new RuntimeException("not find depemp"));
    }

    // endregion

    /**
     * 获取历史数据
     */
    private DynamicObject getCloneDataForHisModel(DynamicObject dynamicObject) {
        String entityName = dynamicObject.getDataEntityType().getName();
        // The copy is a new empty entity of the source's type, so it is a separate object from the
        // one passed in.
        DynamicObject clone = new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dynamicObject, clone, true);
        // sourcevid is cleared and a new id is assigned after copying, so the copy never keeps the
        // source's id.
        clone.set("sourcevid", null);
        clone.set("id", ORM.create().genLongId(entityName));
        return clone;
    }

    private String getOtherTeamMemberRoleNames(DynamicObject[] otherTeamMemberRoles) {
        // Each other role must have a projectrole; skipNulls drops null names, so names A, null
        // and B give "A,B", and an empty array gives "".
        List<String> otherRoleNames = Arrays.stream(otherTeamMemberRoles).map(otherTeamMemberRole -> {
            DynamicObject projectRoleDO = otherTeamMemberRole.getDynamicObject("projectrole");
            return projectRoleDO.getString("name");
        }).collect(Collectors.toList());
        return Joiner.on(',').skipNulls().join(otherRoleNames);
    }
}

/*
 * Finds, for a project team bill form, the entry rows whose project does not match the project
 * linked to the header's project team, and returns their zero-based row indexes per entry. The
 * constructor reads the form's data entity once. It also preloads a map from each team id that the
 * bill mentions to that team's project identify. verifyProjectIsChanged then runs five function
 * fields, one per entry, against the header's identify. Each one compares either a team's identify
 * from the preloaded map, or a project member's stored identify from a fresh query, and collects
 * the rows that differ.
 */
package kd.hr.ptmm.formplugin.web.bill.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.business.domain.repository.ProjectMemberRepository;
import kd.hr.ptmm.business.domain.service.PTMMServiceFactory;
import kd.hr.ptmm.common.constants.ProjectTeamBillConstants;
import kd.hr.ptmm.common.util.PropUtils;

import org.apache.http.util.Asserts;

/**
 * Build an instance only after the bill's teams are filled in. A team chosen afterwards is missing
 * from the preloaded map, so getProjectIdentifyFormTeam throws for it.
 */
public class VerifyProjectChangedService implements ProjectTeamBillConstants {

    /**
     * Kept so that joinMemberFun, roleQuitFun and memberQuitFun can re-read the data entity from
     * the model on each run.
     */
    private IFormView formView;

    /**
     * Snapshot taken at construction. It is read by initTeam2Identify, verifyProjectIsChanged,
     * roleJoinFun and roleAdjustFun.
     */
    private DynamicObject dynamicObject;

    /**
     * Team id to project identify. Only getProjectIdentifyFormTeam reads it, and that method
     * asserts the map is not empty.
     */
    private Map<Long, String> projectTeam2ProjectIdentify;

    public VerifyProjectChangedService(IFormView formView) {
        this.formView = formView;
        this.dynamicObject = formView.getModel().getDataEntity(true);

        // 提前把所有单据涉及到的项目团队关联的 projectIdentify 查询出来
        this.projectTeam2ProjectIdentify = initTeam2Identify(this.dynamicObject);
    }

    /**
     * Collects ids from the header team, each join row's team and each role-adjust row's new team,
     * because these are the only teams later resolved through the map. The set collapses
     * duplicates: header team 10 plus join rows with teams 10 and 11 gives {10, 11}.
     */
    private Map<Long, String> initTeam2Identify(DynamicObject dynamicObject) {
        Set<Long> projectTeamIdSet = new HashSet<>();
        projectTeamIdSet.add(dynamicObject.getLong(PropUtils.getIdDot("projectteam")));
        dynamicObject.getDynamicObjectCollection("memberjoinentry").forEach(
                dy -> projectTeamIdSet.add(dy.getLong(PropUtils.getIdDot("projectteamadd")))
        );
        dynamicObject.getDynamicObjectCollection("memberadjaentry").forEach(
                dy -> projectTeamIdSet.add(dy.getLong(PropUtils.getIdDot("projectteamadjnew")))
        );
        // One service call resolves all the collected teams at once, so checking rows never
        // queries team by team.
        return PTMMServiceFactory.projectTeamService.listProjectTeamProjectIdentify(projectTeamIdSet);
    }

    /**
     * 校验项目团队更换的时候，原先指定的项目成员行校验
     *
     * @return 分录标识与不匹配行号的映射
     */
    public Map<String, Integer[]> verifyProjectIsChanged() {
        // 项目团队为空直接返回，不需要校验
        DynamicObject projectTeamDO = this.dynamicObject.getDynamicObject("projectteam");
        // With no header team nothing is compared and no assertion can fire. Callers get an empty
        // map rather than five empty arrays.
        if (Objects.isNull(projectTeamDO)) {
            return Collections.emptyMap();
        }

        // 项目标识 identify
        String projectIdentify = getProjectIdentifyFormTeam(projectTeamDO);
        // Every one of the five entry keys is always put. An entry with no mismatches maps to an
        // empty array, not to a missing key.
        Map<String, Integer[]> map = new HashMap<>(5);

        // 加入
        map.put("memberjoinentry", joinMemberFun.apply(projectIdentify));
        // 角色加入
        map.put("memberadjjentry", roleJoinFun.apply(projectIdentify));
        // 角色调整
        map.put("memberadjaentry", roleAdjustFun.apply(projectIdentify));
        // 角色退出
        map.put("memberadjqentry", roleQuitFun.apply(projectIdentify));
        // 成员退出
        map.put("memberquitentry", memberQuitFun.apply(projectIdentify));
        return map;
    }

    /**
     * 项目人才-加入，根据项目团队获取 identify
     * 然后与表头上的 projectIdentify 不相等记录行号
     */
    Function<String, Integer[]> joinMemberFun = projectIdentify -> {
        // Reads the model again rather than the cached snapshot, so it sees the form's data at
        // call time.
        DynamicObject dataEntity = this.formView.getModel().getDataEntity(true);
        DynamicObjectCollection joinMemberEntry = dataEntity.getDynamicObjectCollection("memberjoinentry");
        List<Integer> rowIndex = new ArrayList<>(joinMemberEntry.size());
        for (int i = 0; i < joinMemberEntry.size(); i++) {
            DynamicObject joinMemberDO = joinMemberEntry.get(i);
            // A row with no team makes getProjectIdentifyFormTeam throw IllegalStateException from
            // Asserts.notNull.
            DynamicObject projectTeamDO = joinMemberDO.getDynamicObject("projectteamadd");
            // 获取单据分录中项目团队所属项目的 identify
            String identify = getProjectIdentifyFormTeam(projectTeamDO);

            // joinMember 相等离开行
            if (!HRStringUtils.equals(projectIdentify, identify)) {
                // With header identify "A", a row at index 2 whose team maps to "B" adds 2.
                rowIndex.add(i);
            }
        }
        // Indexes stay in entry order and are zero-based.
        return rowIndex.toArray(new Integer[0]);
    };

    /**
     * 角色加入 【memberadjjentry】
     * 1、从 joinRoleEntry 读取出来所有的项目人才 ID。拼接成一个过滤条件，根据过滤条件从项目人才中读取出 identify，
     * 2、然后与表头上的 projectIdentify 不相等记录行号
     */
    Function<String, Integer[]> roleJoinFun = projectIdentify -> {

        // 读取单据-角色加入分录上配置的项目成员
        DynamicObjectCollection roleJoinEntry = dynamicObject.getDynamicObjectCollection("memberadjjentry");
        // Member ids are gathered in row order so that one query covers the whole entry. Repeated
        // ids are kept and do no harm inside the in-filter.
        List<Long> projectMemberIdList = roleJoinEntry.stream().map(roleJoinDO -> {
            DynamicObject teamMemberDO = roleJoinDO.getDynamicObject("personbaseadja");
            return teamMemberDO.getLong(PropUtils.getIdDot("projectmember"));
        }).collect(Collectors.toList());
        // The returned array is not aligned with the id list, so each row below finds its member
        // by id.
        DynamicObject[] projectMemberDOArr = queryProjectMember(projectMemberIdList);

        List<Integer> rowIndex = new ArrayList<>(roleJoinEntry.size());
        for (int i = 0; i < roleJoinEntry.size(); i++) {
            DynamicObject joinRoleDO = roleJoinEntry.get(i);
            DynamicObject teamMemberDO = joinRoleDO.getDynamicObject("personbaseadja");
            long projectMemberId = teamMemberDO.getLong(PropUtils.getIdDot("projectmember"));

            Integer finalI = i;
            // A linear search per row. If the member is absent from the query result, the row is
            // never flagged, whatever its project is.
            Arrays.stream(projectMemberDOArr).filter(projectMemberDO -> projectMemberDO.getLong("id") == projectMemberId)
                    .findFirst().ifPresent(projectMemberDO -> {
                        String identify = projectMemberDO.getString("projectidentify");
                        // joinRole 相等离开行
                        if (!HRStringUtils.equals(identify, projectIdentify)) {
                            rowIndex.add(finalI);
                        }
                    });
        }
        return rowIndex.toArray(new Integer[0]);
    };

    /**
     * 角色调整。比较项目人员 和 新项目团队关联的项目标识。
     */
    Function<String, Integer[]> roleAdjustFun = projectIdentify -> {
        // 读取单据-角色调整分录上配置的项目成员
        DynamicObjectCollection roleAdjustEntry = dynamicObject.getDynamicObjectCollection("memberadjaentry");
        // Same gathering as roleJoinFun, but it reads the role-adjust member field
        // "personbaseadj".
        List<Long> projectMemberIdList = roleAdjustEntry.stream().map(roleAdjustDO -> {
            DynamicObject teamMemberDO = roleAdjustDO.getDynamicObject("personbaseadj");
            return teamMemberDO.getLong(PropUtils.getIdDot("projectmember"));
        }).collect(Collectors.toList());
        DynamicObject[] projectMemberDOArr = queryProjectMember(projectMemberIdList);

        List<Integer> rowIndex = new ArrayList<>(roleAdjustEntry.size());

        for (int i = 0; i < roleAdjustEntry.size(); i++) {
            DynamicObject roleAdjustDO = roleAdjustEntry.get(i);

            DynamicObject teamMemberRoleDO = roleAdjustDO.getDynamicObject("personbaseadj");
            // 获取分录中项目人员的 ID
            long projectMemberId = teamMemberRoleDO.getLong(PropUtils.getIdDot("projectmember"));

            // finalI lets the lambda and the team check below share this row's index.
            Integer finalI = i;
            Arrays.stream(projectMemberDOArr).filter(projectMemberDO -> projectMemberDO.getLong("id") == projectMemberId)
                    .findFirst().ifPresent(projectMemberDO -> {
                        String identify = projectMemberDO.getString("projectidentify");
                        // joinRole 相等离开行
                        if (!HRStringUtils.equals(identify, projectIdentify)) {
                            rowIndex.add(finalI);
                        }
                    });

            // 角色调整新项目团队
            DynamicObject projectTeamNewDO = roleAdjustDO.getDynamicObject("projectteamadjnew");
            // 获取单据分录中项目团队所属项目的 identify
            String projectIdentifyFormTeam = getProjectIdentifyFormTeam(projectTeamNewDO);
            // A row is flagged once even if both its member and its new team mismatch. With header
            // "A", member identify "B" and new team "C", index i is added only by the member
            // check. A row whose member matches but whose new team differs is still added here.
            if (!HRStringUtils.equals(projectIdentifyFormTeam, projectIdentify) && !rowIndex.contains(finalI)) {
                rowIndex.add(finalI);
            }
        }
        // Indexes can come from either check, but each row's index is decided within its own
        // iteration, so the array stays ascending.
        return rowIndex.toArray(new Integer[0]);
    };

    /**
     * 角色退出
     */
    Function<String, Integer[]> roleQuitFun = projectIdentify -> {

        // Like joinMemberFun, it reads the live model rather than the snapshot used by
        // roleJoinFun.
        DynamicObject dataEntity = this.formView.getModel().getDataEntity(true);
        DynamicObjectCollection roleQuitEntry = dataEntity.getDynamicObjectCollection("memberadjqentry");

        List<Long> projectMemberIdList = roleQuitEntry.stream().map(roleQuitDO -> {
            DynamicObject teamMemberDO = roleQuitDO.getDynamicObject("personbaseadjq");
            return teamMemberDO.getLong(PropUtils.getIdDot("projectmember"));
        }).collect(Collectors.toList());
        DynamicObject[] projectMemberDOArr = queryProjectMember(projectMemberIdList);

        List<Integer> rowIndex = new ArrayList<>(roleQuitEntry.size());
        for (int i = 0; i < roleQuitEntry.size(); i++) {
            DynamicObject roleQuitDO = roleQuitEntry.get(i);
            DynamicObject teamMemberRoleDO = roleQuitDO.getDynamicObject("personbaseadjq");
            long projectMemberId = teamMemberRoleDO.getLong(PropUtils.getIdDot("projectmember"));

            Integer finalI = i;
            // Only the member's stored identify is compared. Role-quit rows carry no team check
            // here.
            Arrays.stream(projectMemberDOArr).filter(projectMemberDO -> projectMemberDO.getLong("id") == projectMemberId)
                    .findFirst().ifPresent(projectMemberDO -> {
                        String identify = projectMemberDO.getString("projectidentify");
                        // joinRole 相等离开行
                        if (!HRStringUtils.equals(identify, projectIdentify)) {
                            rowIndex.add(finalI);
                        }
                    });
        }
        return rowIndex.toArray(new Integer[0]);
    };


    /**
     * 成员退出
     * 仅对仍能查询到的项目人员比较项目标识
     */
    Function<String, Integer[]> memberQuitFun = projectIdentify -> {

        // The member-quit entry is also read from the live model.
        DynamicObject dataEntity = this.formView.getModel().getDataEntity(true);
        DynamicObjectCollection memberQuitEntry = dataEntity.getDynamicObjectCollection("memberquitentry");

        List<Long> projectMemberIdList = memberQuitEntry.stream().map(memberQuitDO -> {
            DynamicObject teamMemberDO = memberQuitDO.getDynamicObject("personbaseq");
            return teamMemberDO.getLong(PropUtils.getIdDot("projectmember"));
        }).collect(Collectors.toList());
        DynamicObject[] projectMemberDOArr = queryProjectMember(projectMemberIdList);

        List<Integer> rowIndex = new ArrayList<>(memberQuitEntry.size());
        for (int i = 0; i < memberQuitEntry.size(); i++) {
            DynamicObject memberQuitDO = memberQuitEntry.get(i);
            DynamicObject teamMemberDO = memberQuitDO.getDynamicObject("personbaseq");
            long projectMemberId = teamMemberDO.getLong(PropUtils.getIdDot("projectmember"));

            Integer finalI = i;
            // A quitting member that the query no longer returns is skipped, so its row is never
            // reported.
            Arrays.stream(projectMemberDOArr).filter(projectMemberDO -> projectMemberDO.getLong("id") == projectMemberId)
                    .findFirst().ifPresent(projectMemberDO -> {
                        String identify = projectMemberDO.getString("projectidentify");
                        // memberQuit 相等离开行
                        if (!HRStringUtils.equals(identify, projectIdentify)) {
                            rowIndex.add(finalI);
                        }
                    });
        }
        return rowIndex.toArray(new Integer[0]);
    };


    /**
     * 根据查询条件获取项目人员
     *
     * @param projectMemberIdList 项目人员Id
     * @return 项目人员
     */
    private DynamicObject[] queryProjectMember(List<Long> projectMemberIdList) {
        // Filters members by id "in" the given list, so a single round trip serves every row of an
        // entry.
        QFilter qFilter = new QFilter("id", "in", projectMemberIdList);
        // Only the "projectidentify" property is requested, which is the one value the row checks
        // compare.
        return ProjectMemberRepository.getInstance().query("projectidentify", qFilter.toArray());
    }

    /**
     * 获取项目标识
     *
     * @param projectTeamDO 项目团队
     * @return 标识
     */
    private String getProjectIdentifyFormTeam(DynamicObject projectTeamDO) {
        // Each assertion throws IllegalStateException with the given label. This one fires on a
        // row or header without a team.
        Asserts.notNull(projectTeamDO, "projectTeamDO");
        // Guards against a map that was built empty, for example when the service returned nothing
        // for the bill's teams.
        Asserts.check(!CollectionUtils.isEmpty(projectTeam2ProjectIdentify), "projectTeam2ProjectIdentify");
        // Teams are looked up by their id, so the map built at construction must already hold this
        // team.
        String identify = projectTeam2ProjectIdentify.get(projectTeamDO.getLong("id"));
        // A team missing from the map, or one mapped to an empty identify, fails here instead of
        // being treated as a mismatch.
        Asserts.check(HRStringUtils.isNotEmpty(identify), "identify");
        return identify;
    }
}

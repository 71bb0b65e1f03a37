/*
 * Reads ptmm_teammember rows through a shared INSTANCE, with every query limited to current
 * versions. Members are looked up by id, by team and person, by project member, or by team. The
 * service state filter decides which rows count: state C is excluded by the methods whose comments
 * call the result not quit.
 */
package kd.hr.ptmm.business.domain.repository;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.collections.CollectionUtils;

//项目团队成员信息仓库
public class TeamMemberRepository extends HRBaseServiceHelper {

    private static final TeamMemberRepository INSTANCE = new TeamMemberRepository("ptmm_teammember");

    public TeamMemberRepository(String entityName) {
        super(entityName);
    }

    public static TeamMemberRepository getInstance() {
        return INSTANCE;
    }

    private QFilter getCurVersionQFilter() {
        return new QFilter("iscurrentversion", "=", "1");
    }

    /**
     * Rows in any service state come back, including C, together with the join and end bill
     * numbers.
     */
    public DynamicObject[] listTeamMember(List<Long> ids) {
        return query("id,person,projectteam,projectmember,projectrole,isprincipal,joindate,quitdate,"
                        + "joinbillno,endbillno,servicestate",
                new QFilter[]{new QFilter("id", "in", ids), getCurVersionQFilter()});
    }

    /**
     * 按项目团队及人员查询未离任的团队成员
     */
    public DynamicObject[] listTeamMember(List<Long> teamIds, List<Long> personIds) {
        QFilter teamQFilter = new QFilter("projectteam", "in", teamIds);
        QFilter personQFilter = new QFilter("person", "in", personIds);
        // Everything except state C is kept. The dotted fields load the team's belongadminorg and
        // the role's mainpeoincharge in the same query.
        QFilter serviceStateQFilter = new QFilter("servicestate", "!=", "C");
        return query("id,person,projectteam,projectteam.belongadminorg,projectrole,projectrole.mainpeoincharge,servicestate",
                new QFilter[]{teamQFilter, personQFilter, serviceStateQFilter, getCurVersionQFilter()});
    }

    /**
     * 项目成员下未离任的团队成员
     */
    public DynamicObject[] listNoQuitTeamMember(Set<Long> projectMemberIds) {
        // A null or empty set returns an empty array without querying.
        if (CollectionUtils.isEmpty(projectMemberIds)) {
            return new DynamicObject[0];
        }
        QFilter projectMemberQFilter = new QFilter("projectmember", "in", projectMemberIds);
        QFilter serviceStateQFilter = new QFilter("servicestate", "!=", "C");
        return query("id,servicestate,quitdate,projectmember",
                new QFilter[]{projectMemberQFilter, serviceStateQFilter, getCurVersionQFilter()});
    }

    public DynamicObject[] listByTeamIds(Set<Long> teamIds) {
        QFilter projectTeamIdsQFilter = new QFilter("projectteam", "in", teamIds);
        // Only state B is kept, which is narrower than the != C rule of the other methods. Each
        // row carries just team and person.
        QFilter serviceStateQFilter = new QFilter("servicestate", "in",
                Lists.newArrayList("B"));
        return query("projectteam,person", new QFilter[]{projectTeamIdsQFilter, serviceStateQFilter, getCurVersionQFilter()});
    }

}

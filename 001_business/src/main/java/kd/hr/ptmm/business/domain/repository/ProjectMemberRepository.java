/*
 * Reads ptmm_projectmember rows through a shared INSTANCE, with every query limited to current
 * versions. Three listProjectMember overloads look members up by project identifier, by id set, or
 * by project identifiers together with persons. Each overload selects a different column set, so
 * callers can read only the fields their overload loads.
 */
package kd.hr.ptmm.business.domain.repository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.collections.CollectionUtils;

//项目成员信息仓库
public class ProjectMemberRepository extends HRBaseServiceHelper {

    private static final ProjectMemberRepository INSTANCE = new ProjectMemberRepository("ptmm_projectmember");

    public ProjectMemberRepository(String entityName) {
        super(entityName);
    }

    public static ProjectMemberRepository getInstance() {
        return INSTANCE;
    }

    private QFilter getCurVersionQFilter() {
        return new QFilter("iscurrentversion", "=", "1");
    }

    /**
     * 按项目标识查询项目成员
     */
    public DynamicObject[] listProjectMember(String projectIdentify) {
        return query("id,person,projectidentify,projectname,projectnumber",
                new QFilter[]{new QFilter("projectidentify", "=", projectIdentify), getCurVersionQFilter()});
    }

    public DynamicObject[] listProjectMember(Set<Long> ids) {
        // A null or empty id set returns an empty array without querying.
        if (CollectionUtils.isEmpty(ids)) {
            return new DynamicObject[0];
        }
        return query("id,person,projectidentify,joindate,quitdate,servicestate",
                new QFilter[]{new QFilter("id", "in", ids), getCurVersionQFilter()});
    }

    /**
     * 按项目标识及人员查询项目成员
     */
    public DynamicObject[] listProjectMember(Collection<String> projectIdentifies, List<Long> personIds) {
        // Both filters apply together, so a row comes back only when its project identifier and
        // its person are each in the given collections. This overload also loads join date, quit
        // date and service state.
        QFilter projectIdentifyQFilter = new QFilter("projectidentify", "in", projectIdentifies);
        QFilter personQFilter = new QFilter("person", "in", personIds);
        return query("id,person,projectidentify,projectname,projectnumber,joindate,quitdate,servicestate",
                new QFilter[]{projectIdentifyQFilter, personQFilter, getCurVersionQFilter()});
    }

}

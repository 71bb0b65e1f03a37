/*
 * Repository for ptmm_teammemberbill reached through INSTANCE. It loads full bills that are
 * waiting to take effect, chosen by adjust status, and it lists the id, team and project name of
 * the bills that belong to one project team.
 */
package kd.hr.ptmm.business.domain.repository;

import com.google.common.collect.Lists;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.ptmm.common.enums.AdjustStatusEnum;

//团队成员调整单仓库
public class TeamMemberBillRepository extends HRBaseServiceHelper {

    private static final TeamMemberBillRepository INSTANCE = new TeamMemberBillRepository("ptmm_teammemberbill");

    public TeamMemberBillRepository(String entityName) {
        super(entityName);
    }

    public static TeamMemberBillRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 已审核且等待生效的调整单(含分录)
     * 调整状态为待处理(B)或处理中(D)，见 TeamMemberBillServiceImpl#updateStatusByRowStatus
     */
    public DynamicObject[] queryAlrSubmitBill() {
        // The two status codes come from AdjustStatusEnum ALREADYSUBMIT and WAITPROCESS. No
        // version or date filter is added, so every bill in either state is loaded.
        QFilter adjustStatusQFilter = new QFilter("adjuststatus", "in",
                Lists.newArrayList(AdjustStatusEnum.ALREADYSUBMIT.getCode(), AdjustStatusEnum.WAITPROCESS.getCode()));
        return loadDynamicObjectArray(new QFilter[]{adjustStatusQFilter});
    }

    /**
     * 按项目团队查询调整单
     */
    public DynamicObject[] listTeamMemberBill(long projectTeamId) {
        return query("id,projectteam,projectname", new QFilter[]{new QFilter("projectteam", "=", projectTeamId)});
    }

}

package kd.hr.ptmm.business.domain.service;

import kd.hr.ptmm.business.domain.adapter.TeamMemberRoleHisServiceAdapter;
import kd.hr.ptmm.business.domain.service.common.IAdjustReasonService;
import kd.hr.ptmm.business.domain.service.common.IHAOSService;
import kd.hr.ptmm.business.domain.service.common.IHPFSService;
import kd.hr.ptmm.business.domain.service.common.IHRPIService;
import kd.hr.ptmm.business.domain.service.common.IPTMMImportValidateService;
import kd.hr.ptmm.business.domain.service.common.IProjectRoleService;
import kd.hr.ptmm.business.domain.service.common.IProjectTeamService;
import kd.hr.ptmm.business.domain.service.common.IWorkRoleHrService;
import kd.hr.ptmm.business.domain.service.common.PersonAboutService;
import kd.hr.ptmm.business.domain.service.impl.ProAdjustServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.ProjectMemberServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.TeamMemberBillServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.TeamMemberRoleHisServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.TeamMemberServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.common.AdjustReasonServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.common.HAOSServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.common.HPFSServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.common.HRPIServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.common.PTMMImportValidateServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.common.PersonAboutServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.common.ProjectRoleServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.common.ProjectTeamServiceImpl;
import kd.hr.ptmm.business.domain.service.impl.common.WorkRoleHrServiceImpl;
import kd.hr.ptmm.business.domain.sync.SyncTeamMemberService;
import kd.hr.ptmm.business.domain.sync.impl.SyncTeamMemberServiceImpl;
import kd.hr.ptmm.business.domain.vid.service.UpdateHistoryVidService;
import kd.hr.ptmm.business.domain.vid.service.impl.UpdateHistoryVidServiceImpl;

/**
 * PTMM业务服务工厂，持有各业务服务的实现
 */
public class PTMMServiceFactory {

    /**
     * 团队成员调整单服务
     */
    public static ITeamMemberBillService teamMemberBillService = new TeamMemberBillServiceImpl();

    /**
     * 成员任职角色履历服务
     */
    public static TeamMemberRoleHisService memberRoleHisService = new TeamMemberRoleHisServiceImpl();

    /**
     * 成员任职角色与角色履历转换
     */
    public static TeamMemberRoleHisServiceAdapter roleHisServiceAdapter = new TeamMemberRoleHisServiceAdapter();

    /**
     * 团队成员同步服务
     */
    public static SyncTeamMemberService syncTeamMemberService = new SyncTeamMemberServiceImpl();

    /**
     * 历史版本vid回写服务
     */
    public static UpdateHistoryVidService updateVidService = new UpdateHistoryVidServiceImpl();

    /**
     * 跨项目调整服务
     */
    public static IProAdjustService proAdjustService = new ProAdjustServiceImpl();

    /**
     * 项目成员服务
     */
    public static IProjectMemberService projectMemberService = new ProjectMemberServiceImpl();

    /**
     * 团队成员服务
     */
    public static ITeamMemberService teamMemberService = new TeamMemberServiceImpl();

    /**
     * 项目团队服务
     */
    public static IProjectTeamService projectTeamService = new ProjectTeamServiceImpl();

    /**
     * 项目角色服务
     */
    public static IProjectRoleService projectRoleServcie = new ProjectRoleServiceImpl();

    /**
     * 工作角色服务
     */
    public static IWorkRoleHrService workRoleHrService = new WorkRoleHrServiceImpl();

    /**
     * 人员信息(hrpi)服务
     */
    public static IHRPIService hrpiService = new HRPIServiceImpl();

    /**
     * 组织(haos)服务
     */
    public static IHAOSService haosService = new HAOSServiceImpl();

    /**
     * 人事流程(hpfs)服务
     */
    public static IHPFSService hpfsService = new HPFSServiceImpl();

    /**
     * 调整原因服务
     */
    public static IAdjustReasonService adjustReasonService = new AdjustReasonServiceImpl();

    /**
     * 人员相关信息服务
     */
    public static PersonAboutService personService = new PersonAboutServiceImpl();

    /**
     * 导入校验服务
     */
    public static IPTMMImportValidateService importValidateService = new PTMMImportValidateServiceImpl();

}

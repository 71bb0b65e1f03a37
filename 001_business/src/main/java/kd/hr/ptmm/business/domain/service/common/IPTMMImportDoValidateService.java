package kd.hr.ptmm.business.domain.service.common;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.model.AuthorizedOrgTeamResult;
import kd.hr.ptmm.business.domain.impt.bo.ImportDataValidateBO;

/**
 * 项目成员导入逐行校验服务
 */
public interface IPTMMImportDoValidateService {

    /**
     * 加入项目校验
     */
    void addCheck(AuthorizedOrgTeamResult permResult, Map<String, Long> teamNum2Ids,
                  Map<String, String> teamNum2Pros, Map<String, DynamicObject> personMapByNumber, Map<String, DynamicObject> projectRoleMapByNumber, Map<String, DynamicObject> adjustReasonMapByNumber, ImportDataValidateBO param, JSONObject join);

    /**
     * 撤出项目校验
     */
    void exitCheck(AuthorizedOrgTeamResult permResult, Map<String, Long> teamNum2Ids,
                   Map<String, String> teamNum2Pros, Map<String, DynamicObject> personMapByNumber, Map<String, DynamicObject> projectRoleMapByNumber, Map<String, DynamicObject> adjustReasonMapByNumber, ImportDataValidateBO param, JSONObject exit, Map<String, List<DynamicObject>> teamMemMapByTeamNum);

    /**
     * 角色加入校验
     */
    void roleJoinCheck(AuthorizedOrgTeamResult permResult, Map<String, Long> teamNum2Ids,
                       Map<String, String> teamNum2Pros, Map<String, DynamicObject> personMapByNumber, Map<String, DynamicObject> projectRoleMapByNumber, Map<String, DynamicObject> adjustReasonMapByNumber, ImportDataValidateBO param, JSONObject roleJoin, Map<String, List<DynamicObject>> teamMemMapByTeamNum);

    /**
     * 角色调整校验
     */
    void roleAdjustCheck(AuthorizedOrgTeamResult permResult, Map<String, Long> teamNum2Ids,
                         Map<String, String> teamNum2Pros, Map<String, DynamicObject> personMapByNumber, Map<String, DynamicObject> projectRoleMapByNumber, Map<String, DynamicObject> adjustReasonMapByNumber, ImportDataValidateBO param, JSONObject roleAdjust, Map<String, List<DynamicObject>> teamRoleMapByTeamNum);

    /**
     * 角色退出校验
     */
    void roleQuitCheck(AuthorizedOrgTeamResult permResult, Map<String, Long> teamNum2Ids,
                       Map<String, String> teamNum2Pros, Map<String, DynamicObject> personMapByNumber, Map<String, DynamicObject> projectRoleMapByNumber, Map<String, DynamicObject> adjustReasonMapByNumber, ImportDataValidateBO param, JSONObject roleQuit, Map<String, List<DynamicObject>> teamRoleMapByTeamNum);

}

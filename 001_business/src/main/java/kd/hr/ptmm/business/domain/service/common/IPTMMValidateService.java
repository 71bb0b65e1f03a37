package kd.hr.ptmm.business.domain.service.common;

import java.util.List;

import kd.hr.ptmm.business.domain.status.dto.ValidateParamDto;
import kd.hr.ptmm.business.domain.status.dto.ValidateResDto;

/**
 * 项目成员校验服务
 */
public interface IPTMMValidateService {

    /**
     * 项目成员校验
     */
    List<ValidateResDto> projectMembersValidate(List<ValidateParamDto> validateParams);

    /**
     * 加入项目成员校验
     */
    List<ValidateResDto> addProjectMembersValidate(List<ValidateParamDto> validateParams);

    /**
     * 调整项目成员角色校验
     */
    List<ValidateResDto> editProjectMemberRolesValidate(List<ValidateParamDto> validateParams);

    /**
     * 撤出项目成员校验
     */
    List<ValidateResDto> outPojectMembersValidate(List<ValidateParamDto> validateParams);

}

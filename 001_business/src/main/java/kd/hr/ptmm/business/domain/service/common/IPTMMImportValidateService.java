package kd.hr.ptmm.business.domain.service.common;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.ptmm.business.domain.impt.bo.ImportDataValidateBO;

/**
 * 项目成员导入校验服务
 */
public interface IPTMMImportValidateService {

    /**
     * 导入数据校验，校验信息写入各BO的validateMsgList
     *
     * @param validateParams 导入数据
     * @param proRole2WorkRoles 项目角色编码 - 工作角色
     * @return 校验后的导入数据
     */
    List<ImportDataValidateBO> projectMembersImportValidate(List<ImportDataValidateBO> validateParams,
                                                            Map<String, DynamicObject> proRole2WorkRoles);

}

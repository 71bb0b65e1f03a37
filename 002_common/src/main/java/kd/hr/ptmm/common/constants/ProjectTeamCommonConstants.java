/*
 * Cloud and app codes, common bill field names, module names and key-building suffixes, inherited
 * by every project team constants interface built on it. It extends HRBaseConstants, so every
 * interface below it in the chain also sees those platform constants.
 */
package kd.hr.ptmm.common.constants;

import kd.hr.hbp.common.constants.HRBaseConstants;

/**
 * @hr-ptmm-common 项目组通用常量
 *
 */

public interface ProjectTeamCommonConstants extends HRBaseConstants {
	//------------------------------业务模型类云	---------------------------------------
	String CLOUD_HR = "hr";
	String CLOUD_HRMP = "hrmp";
	String CLOUD_ODC = "odc";

	//------------------------------业务模型类云	---------------------------------------
	
	//------------------------------业务模型类型-----------------------------------
	/** HRPI-人员信息 */
	String APP_HRPI = "hrpi";
	String APP_HAOS = "haos";
	String APP_HBPM = "hbpm";
	String APP_HPFS = "hpfs";
	String APP_HSPM = "hspm";
	String APP_HRCS = "hrcs";
	  /** 单据编号字段 */
	String BILLNO = "billno";
	/** 单据状态字段 */
	String BILLSTATUS = "billstatus";
	String FBASEDATAID = "fbasedataid";
	String FBASEDATAID_ID = "fbasedataid_id";
	
	//------------------------------业务模型类型-----------------------------------
	
	/** 公共插件模块编号 */
	String SYSTEM_TYPE_COMMON = "hr-ptmm-common";
	/** 业务公共插件模块编号 */
	String SYSTEM_TYPE_BUSINESS = "hr-ptmm-business";
	/** 表单插件模块编号 */
	String SYSTEM_TYPE_FORMPLUGIN = "hr-ptmm-formplugin";
	/** 微服务模块 */
	String SYSTEM_TYPE_MSERVICE = "hr-ptmm-mservice";
	/** 微服务API模块 */
	String SYSTEM_TYPE_MSERVICE_API = "hr-ptmm-mservice-api";
	/** 操作插件模块 */
	String SYSTEM_TYPE_OPPLUGIN = "hr-ptmm-opplugin";

	String STDPOSITION = "stdposition";

	String ATTACHMENTPANEL = "attachmentpanel";

	/**
	 * Equals person + DOT_ID; if either string changes, the two no longer match.
	 */
	String PRESON_ID = "person.id";

	String PRESON_NAME = "person.name";

	String VALID_ERROR = "valid_error";

	String VALID_WARN = "valid_warn";

	String  CANCEL_IGNORE ="cancel_ignore";

	/**
	 * Appended to a property key: person + DOT_ID gives person.id, while the UNDER_ variants give
	 * person_id style names.
	 */
	String DOT_ID = ".id";

	String DOT_NAME = ".name";

	String UNDER_ID = "_id";

	String UNDER_NAME = "_name";

    String BAR_MODIFY = "bar_modify";

	String CUR_BIZ_APPID = "currbizappid";

	String PAGE_ID = "pageId";
	/** 导入使用的私有参数常量 */
	String IMPORT_DATA = "data";
	String IMPORT_DATA_SUCCESS = "import_data_success";
	/**
	 * Fully qualified class names held as plain strings, so this module needs no compile-time
	 * dependency on those classes; renaming or moving a class is not caught here by the compiler.
	 */
	String IMPORT_BATCH_PLUGIN = "kd.hr.ptmm.formplugin.web.bill.impt.ProjectMemberBatchImport";

	String IMPORT_ENTRY_WRITE_PLUGIN = "kd.hr.ptmm.formplugin.web.bill.impt.ProjectMemberEntryWriteImpl";

	String ENTRY_WRITE_PLUGIN_PATH = "entryWritePluginPath";

}

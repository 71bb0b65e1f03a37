/*
 * Key names for the member adjustment confirmation view: the summary, matching and mismatching
 * label controls, plus the file name, data and header entries of its export.
 */
package kd.hr.ptmm.common.constants;

/**
 * 项目成员调配确认常量
 */
public interface MemMulConfirmConstants {
	/** 标签名称 */
	String NUMBER_SUMLABEL = "sumlabel";
	/** 一致标签名称 */
	String NUMBER_COINCIDENTLABEL = "coincidentlabel";
	/** 不一致标签名称 */
	String NUMBER_INCONGRUENTLABEL = "incongruentlabel";
	/**
	 * 导出文件名称
	 */
	String FILENAME = "filename";
	/**
	 * 导出数据LIST
	 */
	String EXPORTDATALIST = "exportDataList";
	/**
	 * Paired with EXPORTDATALIST; holds the header rows for the same export.
	 */
	String HEADDATALIST = "headDataList";
	String OP_DONOTHING_EXPORT = "donothing_export";
	String SECONDCONFIRM_EXPORTTITLE = "secondconfirm_exporttitle";
}

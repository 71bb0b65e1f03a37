/*
 * Form, page and entry entity identifiers for the project team screens; the common constants come
 * in through the interface it extends. The five ENTITY_ keys name the bill's entry tables, one per
 * change section. The PAGE_PTMM_ENTRY keys name the per-section entry forms, plus one extra member
 * join form.
 */
package kd.hr.ptmm.common.constants;

/**
 * @hr-ptmm-common 页面ID
 */
public interface ProjectTeamPageConstants extends ProjectTeamCommonConstants {

	String PAGE_PTMM_TEAMMEMBERBILL = "ptmm_teammemberbill";
	
	String PAGE_PTMM_ORGTREELIST = "ptmm_orgtreelist";

	String PAGE_PTMM_ORGTREELISTF7 = "ptmm_orgtreelistf7";

	String PAGE_PTMM_PROJECTMEMBER = "ptmm_projectmember";

	String PAGE_PTMM_TEAMMEMBER = "ptmm_teammember";

	String PAGE_PTMM_TEAMMEMBERROLE = "ptmm_teammemberrole";

	String PAGE_PTMM_CONTACTINFO = "ptmm_contactinfo";

	String PAGE_PTMM_EMERGENCYPERSON = "ptmm_emergencyperson";

	String PAGE_PTMM_TEAMMEMBER_HEAD = "ptmm_teammember_head";

	String PAGE_PTMM_TEAMMEMBER_INFO = "ptmm_teammember_info";

	String PAGE_PTMM_TEAMMEMBER_RELATED = "ptmm_teammember_related";

	/**
	 * 项目经历
	 */
	String PAGE_PTMM_TEAMWORKRECORD = "ptmm_teamworkrecord";
	/**
	 * 页面- 调整原因
	 */
	String PAGE_PTMM_ADJUSTREASON = "ptmm_adjustreason";
	/**
	 * 页面 调整原因类型
	 */
	String PAGE_PTMM_ADJUSTREASONTYPE = "ptmm_adjustreasontype";
	/**
	 * 页面 单据头切换布局
	 */
	String PAGE_PTMM_BILLHEADADD = "ptmm_billheadadd";

	String ENTITY_MEMBERJOINENTRY = "memberjoinentry";
	String ENTITY_MEMBERADJJENTRY = "memberadjjentry";
	String ENTITY_MEMBERADJAENTRY = "memberadjaentry";
	String ENTITY_MEMBERADJQENTRY = "memberadjqentry";
	String ENTITY_MEMBERQUITENTRY = "memberquitentry";

	/**
	 * Same strings as PAGE_PTMM_CONTACTINFO and PAGE_PTMM_EMERGENCYPERSON above, so both names
	 * refer to the same page identifier; if one string changes, the other must change with it.
	 */
	String PAGE_RELATED_CONTACT = "ptmm_contactinfo";
	String PAGE_RELATED_EMERGENCY_PERSON = "ptmm_emergencyperson";
	String PAGE_PTMM_TEAMMADJUSTVALID = "ptmm_teammadjustvalid";

	String PAGE_PTMM_TEAMMADJUSTVALIDMSG = "ptmm_teammadjustvalidmsg";

	String PAGE_HRPI_PERSON = "hrpi_person";

	String PAGE_ORG_TREE_FILTER = "ptmm_orgtreefiter";

	String PAGE_PTMM_ENTRYMEMBERJOIN = "ptmm_entrymemberjoin";
	/**
	 * A sixth entry form beside the five section forms: a second member join form with its own
	 * identifier.
	 */
	String PAGE_PTMM_ENTRYMEMBERJOIN_IN_PJT = "ptmm_entrymemberjoininpjt";
	String PAGE_PTMM_ENTRYROLEJOIN = "ptmm_entryrolejoin";
	String PAGE_PTMM_ENTRYROLEADJUST = "ptmm_entryroleadjust";
	String PAGE_PTMM_ENTRYROLEQUIT = "ptmm_entryrolequit";
	String PAGE_PTMM_ENTRYMEMBERQUIT = "ptmm_entrymemberquit";


	/**
	 * 项目角色 历史记录
	 */
	String PAGE_PTMM_TEAMMEMBERROLEHIS = "ptmm_teammemberrolehis";
}

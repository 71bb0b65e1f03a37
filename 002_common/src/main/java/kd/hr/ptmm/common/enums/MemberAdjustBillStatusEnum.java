/*
 * Maps the status codes of a member adjustment bill to constants and display names, and
 * isInProcess marks three of them as in process. Lookups work as in the audit-status enum:
 * getName(String) returns null on a miss and getEnumByCode throws.
 */
package kd.hr.ptmm.common.enums;

import java.util.Arrays;
import java.util.List;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.common.util.MultiLangEnumBridge;

/**
 * Not every code is a single letter: DELETED uses "LD". WAITRESUBMIT takes "G" even though it is
 * declared between B and C.
 */
public enum MemberAdjustBillStatusEnum {

	/**
	 * 暂存
	 */
	TEMPSTORAGE("A",new MultiLangEnumBridge("暂存","DispatchAuditStatusEnum_0","hr-ptmm-common")),
	/**
	 * 已提交
	 */
	ALREADYSUBMIT("B",new MultiLangEnumBridge("已提交","DispatchAuditStatusEnum_1","hr-ptmm-common")),
	/**
	 * 待重新提交
	 */
	WAITRESUBMIT("G",new MultiLangEnumBridge("待重新提交","DispatchAuditStatusEnum_2","hr-ptmm-common")),
	/**
	 * 审批通过
	 */
	APPROVEPASSED("C",new MultiLangEnumBridge("审批通过","DispatchAuditStatusEnum_4","hr-ptmm-common")),
	/**
	 * 审批不通过
	 */
	APPROVEREJECTED("E",new MultiLangEnumBridge("审批不通过","DispatchAuditStatusEnum_5","hr-ptmm-common")),
	/**
	 * 已废弃
	 */
	STOPED("F",new MultiLangEnumBridge("已废弃","DispatchAuditStatusEnum_6","hr-ptmm-common")),
	/**
	 * 已删除
	 */
	DELETED("LD",new MultiLangEnumBridge("已删除","DispatchAuditStatusEnum_7","hr-ptmm-common")),
	/**
	 * 审批中
	 */
	APPROVING("D",new MultiLangEnumBridge("审批中","DispatchAuditStatusEnum_3","hr-ptmm-common"));


	private String code;
	private MultiLangEnumBridge bridge = null;
	MemberAdjustBillStatusEnum(String code,MultiLangEnumBridge bridge) {
		this.code = code;
		this.bridge = bridge;
	}

	public String getCode() {
		return code;
	}

	public static String getName(String code) {
		if (code == null) {
			return null;
		}
		for (final MemberAdjustBillStatusEnum se : MemberAdjustBillStatusEnum.values()) {
			if (code.equals(se.getCode())) {
				return se.getName();
			}
		}
		return null;
	}

	public String getName() {
		return bridge.loadKDString();
	}

	public static MemberAdjustBillStatusEnum getEnumByCode(String code) {
		return Arrays.stream(values())
				.filter(value -> HRStringUtils.equals(value.getCode(), code))
				.findFirst()
				.orElseThrow(() -> new RuntimeException("no this auditStatus"));
	}

	/**
	 * Returns true only for G, B and D. For example, isInProcess("D") is true and isInProcess("C")
	 * is false, and null gives false because the list holds no null element. The list is rebuilt
	 * on every call.
	 */
	public static boolean isInProcess(String code) {
			List<String> processCodes = Arrays.asList(
					WAITRESUBMIT.getCode(),
					ALREADYSUBMIT.getCode(),
					APPROVING.getCode()
			);
		return processCodes.contains(code);
	}

}

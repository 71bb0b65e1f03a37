/*
 * Maps the audit-status letter codes of a member adjustment bill to constants and display names.
 * getName(String) and getEnumByCode resolve the same codes but differ on a miss: the first returns
 * null and the second throws.
 */
package kd.hr.ptmm.common.enums;

import java.util.Arrays;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.ptmm.common.util.MultiLangEnumBridge;

/**
 * Codes run from A to F and then H. No constant has G, so that code yields null from getName and
 * an exception from getEnumByCode.
 */
public enum MemberAdjustAuditStatusEnum {

	//暂存
	TEMPSTORAGE("A",new MultiLangEnumBridge("暂存","DisAuditStatusEnum_0","hr-ptmm-common")),
	//已提交
	ALREADYSUBMIT("B",new MultiLangEnumBridge("已提交","DisAuditStatusEnum_1","hr-ptmm-common")),
	//已审批
	APPROVEED("C",new MultiLangEnumBridge("已审批","DisAuditStatusEnum_4","hr-ptmm-common")),
	//审批中
	APPROVING("D",new MultiLangEnumBridge("审批中","DisAuditStatusEnum_3","hr-ptmm-common")),
	//审批不通过
	APPROVEREJECTED("E",new MultiLangEnumBridge("审批不通过","DisAuditStatusEnum_5","hr-ptmm-common")),
	//已废弃
	STOPED("F",new MultiLangEnumBridge("已废弃","DisAuditStatusEnum_6","hr-ptmm-common")),
	//处理完成
	PROCESSED("H",new MultiLangEnumBridge("处理完成","DisAuditStatusEnum_7","hr-ptmm-common"));

	private String code;
	private MultiLangEnumBridge bridge = null;
	MemberAdjustAuditStatusEnum(String code,MultiLangEnumBridge bridge) {
		this.code = code;
		this.bridge = bridge;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The null check comes before the case-sensitive String.equals loop, so a null code never
	 * reaches the loop.
	 */
	public static String getName(String code) {
		if (code == null) {
			return null;
		}
		for (final MemberAdjustAuditStatusEnum se : MemberAdjustAuditStatusEnum.values()) {
			if (code.equals(se.getCode())) {
				return se.getName();
			}
		}
		return null;
	}

	public String getName() {
		return bridge.loadKDString();
	}

	public static MemberAdjustAuditStatusEnum getEnumByCode(String code) {
		return Arrays.stream(values())
				.filter(value -> HRStringUtils.equals(value.getCode(), code))
				.findFirst()
				.orElseThrow(() -> new RuntimeException("no this auditStatus"));
	}
}

/*
 * Serializable holder that pairs one project team ID with the IDs of its members who are leaving;
 * the list is stored and returned by reference, and both fields are null until set.
 */
package kd.hr.ptmm.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 退离项目组信息
 */
public class QuitMemberInfo implements Serializable {

	/**
	 * Declared explicitly, so deserialization checks this value rather than one computed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;
	// 项目组ID
	private Long projectTeamId;
	// 项目组成员ID
	private List<Long> teamMemberIdList;

	public Long getProjectTeamId() {
		return projectTeamId;
	}

	public void setProjectTeamId(Long projectTeamId) {
		this.projectTeamId = projectTeamId;
	}

	public List<Long> getTeamMemberIdList() {
		return teamMemberIdList;
	}

	public void setTeamMemberIdList(List<Long> teamMemberIdList) {
		this.teamMemberIdList = teamMemberIdList;
	}

}

/*
 * An immutable key whose equality and hash both use the project identifier and the person id.
 * Guava's null-tolerant helpers let either field be null, so keys made entirely of nulls still
 * match each other in a HashMap.
 */
package kd.hr.ptmm.common.bean;

import java.io.Serializable;

/**
 * 项目成员唯一键：项目标识 + 人员
 */
public class ProjectMemberKey implements Serializable {

    private static final long serialVersionUID = 1L;
    // 项目标识
    private final String projectIdentify;
    // 人员ID
    private final Long personId;

    public ProjectMemberKey(String projectIdentify, Long personId) {
        this.projectIdentify = projectIdentify;
        this.personId = personId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals this class.
        if (obj == null || getClass() != obj.getClass())
            return false;
        ProjectMemberKey that = (ProjectMemberKey) obj;
        return com.google.common.base.Objects.equal(projectIdentify, that.projectIdentify) && com.google.common.base.Objects.equal(personId, that.personId);
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so equal keys always land in the same
        // bucket.
        return com.google.common.base.Objects.hashCode(projectIdentify, personId);
    }
}

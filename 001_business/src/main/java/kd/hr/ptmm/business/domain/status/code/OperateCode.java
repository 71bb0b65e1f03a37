/*
 * An empty marker interface with no constants or methods.
 */
package kd.hr.ptmm.business.domain.status.code;

public interface OperateCode {
}

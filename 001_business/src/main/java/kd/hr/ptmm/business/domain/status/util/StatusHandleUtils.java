/*
 * Declares a class with no fields or methods.
 */
package kd.hr.ptmm.business.domain.status.util;

public class StatusHandleUtils {

}

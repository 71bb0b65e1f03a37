/*
 * Declares an empty class with no fields, methods or declared constructor.
 */
package kd.hr.ptmm.common.entity;

public class CoreHREventResultEntity {
}

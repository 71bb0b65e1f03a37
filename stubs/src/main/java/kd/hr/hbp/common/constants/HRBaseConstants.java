/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.common.constants;

/** Constants shared by the HR apps (ptmm uses none of them). */
public interface HRBaseConstants {
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.common.constants;

/** Field and key names shared by the HR apps. */
public interface HRBaseConstants {
    String ID = "id";
    String NUMBER = "number";
    String NAME = "name";
}

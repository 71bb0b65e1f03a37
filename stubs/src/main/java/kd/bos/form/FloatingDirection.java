/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form;

/** Where a floating form sits. */
public enum FloatingDirection {
    RightCenter, Center
}

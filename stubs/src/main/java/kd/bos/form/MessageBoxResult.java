/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form;

/** The user's answer to a message box. */
public enum MessageBoxResult {
    Yes, No, Cancel
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form;

/** The buttons of a message box. */
public enum MessageBoxOptions {
    OK, OKCancel, YesNo
}

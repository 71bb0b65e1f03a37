/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.bill;

/** How a form is open: new, edit or view. */
public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}

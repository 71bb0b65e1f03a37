/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.bill;

/** How a bill is open. */
public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form;

/** Builders of client actions. */
public class ClientActions {

    public static RowStyleBuilder createRowStyleBuilder() {
        return new RowStyleBuilder();
    }
}

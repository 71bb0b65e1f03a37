/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.list;

import kd.bos.form.control.Control;

/** The grid of a list: the focused row and cell. */
public class BillList extends Control {
    private Object focusRowPkId;
    private String focusField;

    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    public IListEntryState getEntryState() {
        return () -> focusField;
    }

    public void setFocus(Object focusRowPkId, String focusField) {
        this.focusRowPkId = focusRowPkId;
        this.focusField = focusField;
    }
}

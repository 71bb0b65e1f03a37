/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

/** Opens a bill: new, or a stored one by its id. */
public class BillShowParameter extends FormShowParameter {
    private Object pkId;
    private BillOperationStatus billStatus = BillOperationStatus.ADDNEW;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public BillOperationStatus getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
    }
}

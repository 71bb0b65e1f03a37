/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form.operate.formop;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.IFormView;
import kd.bos.form.operate.FormOperate;

/** Deletes the selected rows of an entry. */
public class DeleteEntry extends FormOperate {
    private final String entryKey;

    public DeleteEntry(String operateKey, OperateOption option, IFormView view, String entryKey) {
        super(operateKey, option, view);
        this.entryKey = entryKey;
    }

    public String getEntryKey() {
        return entryKey;
    }
}

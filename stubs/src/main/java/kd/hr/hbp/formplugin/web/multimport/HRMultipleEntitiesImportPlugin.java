/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web.multimport;

import kd.bos.form.plugin.impt.ImportContext;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/** The import work of a multi-sheet import: read the files, then import their rows. */
public abstract class HRMultipleEntitiesImportPlugin extends HRDynamicFormBasePlugin {
    protected ImportContext ctx;

    public void setContext(ImportContext ctx) {
        this.ctx = ctx;
    }

    protected abstract void resolveExcel();

    protected abstract void importData() throws Throwable;

    protected boolean isDistributeFullData() {
        return false;
    }

    /** Runs the import: reading, then importing. */
    public void execute() throws Throwable {
        resolveExcel();
        importData();
    }
}

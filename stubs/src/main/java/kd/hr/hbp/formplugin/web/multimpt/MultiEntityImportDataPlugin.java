/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web.multimpt;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Base of a form's plug-in that starts multi-sheet imports of the form's entries. */
public class MultiEntityImportDataPlugin extends AbstractFormPlugin {
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

/** A plug-in of a bill form. */
public abstract class AbstractBillPlugIn extends AbstractFormPlugin {
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.bill;

import kd.bos.form.IFormView;

/** An open bill. */
public interface IBillView extends IFormView {
}

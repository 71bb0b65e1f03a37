/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form.control.events;

/** Hears row clicks of an entry grid. */
public interface RowClickEventListener {
    default void entryRowClick(RowClickEvent evt) {
    }
}

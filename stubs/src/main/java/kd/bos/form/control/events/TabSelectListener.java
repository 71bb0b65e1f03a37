/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form.control.events;

/** Hears tab selections. */
public interface TabSelectListener {
    void tabSelected(TabSelectEvent evt);
}

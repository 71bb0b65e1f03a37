/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form.control.events;

import java.util.EventObject;

/** Hears clicks on a control (the event's source is the control). */
public interface ClickListener {
    void click(EventObject evt);
}

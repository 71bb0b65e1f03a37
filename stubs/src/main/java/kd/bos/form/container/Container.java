/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form.container;

import kd.bos.form.control.Control;

/** A panel holding other controls (and forms shown in it). */
public class Container extends Control {
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form;

/** Where a shown form opens. */
public enum ShowType {
    InContainer, MainNewTabPage, Modal, NonModal, Floating
}

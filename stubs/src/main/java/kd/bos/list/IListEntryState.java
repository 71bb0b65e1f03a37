/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.list;

/** The focused cell of a list. */
public interface IListEntryState {
    String getFocusField();
}

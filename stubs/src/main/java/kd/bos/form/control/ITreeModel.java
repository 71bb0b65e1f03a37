/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form.control;

/** The tree of a tree list: the node the user chose. */
public interface ITreeModel {
    Object getCurrentNodeId();
}

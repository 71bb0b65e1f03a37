/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.list;

import kd.bos.form.control.ITreeModel;

/** The tree beside a list. */
public interface ITreeListView {
    ITreeModel getTreeModel();
}

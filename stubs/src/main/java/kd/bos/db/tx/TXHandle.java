/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.db.tx;

import kd.bos.standin.DataStore;

/** A part in a transaction; closing it ends the part, rolling all back if it was marked so. */
public class TXHandle implements AutoCloseable {
    private boolean rollback;
    private boolean closed;

    TXHandle() {
        DataStore.beginTransaction();
    }

    public void markRollback() {
        rollback = true;
    }

    public boolean isRollback() {
        return rollback;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            DataStore.endTransaction(rollback);
        }
    }
}

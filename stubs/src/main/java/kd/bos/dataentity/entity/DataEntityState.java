/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.dataentity.entity;

import java.util.HashSet;
import java.util.Set;

/** Which properties of an object the user changed, and whether it came from the database. */
public class DataEntityState {
    private final Set<Integer> bizChanged = new HashSet<>();
    private boolean fromDatabase;

    public void setBizChanged(Object ordinal, boolean changed) {
        Integer key = ordinal instanceof Number ? ((Number) ordinal).intValue() : Integer.valueOf(String.valueOf(ordinal));
        if (changed) {
            bizChanged.add(key);
        } else {
            bizChanged.remove(key);
        }
    }

    public boolean isBizChanged(int ordinal) {
        return bizChanged.contains(ordinal);
    }

    public boolean isBizChanged() {
        return !bizChanged.isEmpty();
    }

    public boolean getFromDatabase() {
        return fromDatabase;
    }

    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }
}

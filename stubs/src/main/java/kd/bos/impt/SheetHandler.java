/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.impt;

import java.util.List;

/** Hears the sheets and rows of a workbook as it is read. */
public interface SheetHandler {
    void startSheet(int index, String name);

    /** A row (0-based index) as cell texts. */
    void handleRow(int rowIndex, List<String> cells);

    default void endSheet() {
    }

    default void end() {
    }
}

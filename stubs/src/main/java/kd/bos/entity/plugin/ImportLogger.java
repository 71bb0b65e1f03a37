/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.entity.plugin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The result of importing one file or sheet: row count, failures and the messages per row. */
public class ImportLogger {
    private int total;
    private int failed;
    private int rowIndex;
    private int lastRowIndex;
    private final Map<Integer, List<ImportLog>> logCache = new TreeMap<>();
    private List<int[]> delRows = new ArrayList<>();

    public ImportLogger log(Integer row, String message) {
        logCache.computeIfAbsent(row, key -> new ArrayList<>()).add(new ImportLog(row, message));
        return this;
    }

    public ImportLogger log(Integer row, Exception e) {
        return log(row, formatException(e));
    }

    public ImportLogger fail() {
        failed++;
        return this;
    }

    public static String formatException(Exception e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return e.getMessage() == null ? text.toString() : e.getMessage();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getFailed() {
        return failed;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getLastRowIndex() {
        return lastRowIndex;
    }

    public void setLastRowIndex(int lastRowIndex) {
        this.lastRowIndex = lastRowIndex;
    }

    public Map<Integer, List<ImportLog>> getLogCache() {
        return logCache;
    }

    public List<int[]> getDelRows() {
        return delRows;
    }

    public void setDelRows(List<int[]> delRows) {
        this.delRows = delRows;
    }

    /** A message about a row. */
    public static class ImportLog {
        private final int row;
        private final String message;

        public ImportLog(int row, String message) {
            this.row = row;
            this.message = message;
        }

        public int getRow() {
            return row;
        }

        @Override
        public String toString() {
            return message;
        }
    }
}

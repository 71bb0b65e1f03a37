/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form;

/** Builds a row style (rows and colour) for an entry grid. */
public class RowStyleBuilder {
    private int[] rows = new int[0];
    private String foreColor;

    public RowStyleBuilder setRows(int[] rows) {
        this.rows = rows;
        return this;
    }

    public RowStyleBuilder setForeColor(String foreColor) {
        this.foreColor = foreColor;
        return this;
    }

    public RowStyleBuilder buildStyle() {
        return this;
    }

    public ClientAction build() {
        return new ClientAction("setRowStyle", rows, foreColor);
    }
}

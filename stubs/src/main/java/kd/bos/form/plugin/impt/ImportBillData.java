/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.form.plugin.impt;

import com.alibaba.fastjson.JSONObject;

/** One imported row: {"data": {sheet entity: {field: value | {"importprop": prop, prop: value}}}, "rownum": n}. */
public class ImportBillData {
    private final JSONObject data;
    private final int startIndex;
    private final int endIndex;

    public ImportBillData(JSONObject data, int startIndex, int endIndex, Object reserved) {
        this.data = data;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public JSONObject getData() {
        return data;
    }

    public Integer getDataIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}

/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web.imp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.impt.SheetHandler;

/**
 * Turns the sheets of an import file into queued rows. A sheet is named by its entity; its first row holds
 * the field keys ("personfield.number" for a base-data field matched by number, "joinstartdate" for a
 * plain one); each further non-empty row becomes {"data": {entity: {field: value | {"importprop": "number",
 * "number": value}}}, "rownum": row}. Each sheet gets a logger in the map.
 */
public class BatchImportSheetHandler implements SheetHandler {
    private final ImportContext ctx;
    private final String url;
    private final Map<String, ImportLogger> importLoggerMap;
    private String entity;
    private List<String> keys = new ArrayList<>();

    public BatchImportSheetHandler(ImportContext ctx, String url, Map<String, ImportLogger> importLoggerMap) {
        this.ctx = ctx;
        this.url = url;
        this.importLoggerMap = importLoggerMap;
    }

    @Override
    public void startSheet(int index, String name) {
        entity = name;
        keys = new ArrayList<>();
        importLoggerMap.putIfAbsent(name, new ImportLogger());
    }

    @Override
    public void handleRow(int rowIndex, List<String> cells) {
        if (keys.isEmpty()) {
            keys = cells;
            return;
        }
        JSONObject fields = new JSONObject();
        for (int i = 0; i < keys.size() && i < cells.size(); i++) {
            String key = keys.get(i);
            String value = cells.get(i);
            if (key.isEmpty() || value.isEmpty()) {
                continue;
            }
            int dot = key.indexOf('.');
            if (dot > 0) {
                JSONObject reference = new JSONObject();
                reference.put("importprop", key.substring(dot + 1));
                reference.put(key.substring(dot + 1), value);
                fields.put(key.substring(0, dot), reference);
            } else {
                fields.put(key, value);
            }
        }
        if (fields.isEmpty()) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put(entity, fields);
        JSONObject row = new JSONObject();
        row.put("data", data);
        row.put("rownum", rowIndex);
        ctx.getDataQueue(url).add(new ImportBillData(row, rowIndex, rowIndex, null));
        ImportLogger logger = importLoggerMap.get(entity);
        logger.setLastRowIndex(rowIndex);
        ctx.getLogger(url).setLastRowIndex(Math.max(ctx.getLogger(url).getLastRowIndex(), rowIndex));
        // the file's reader has got this far
        ctx.getLogger(url).setRowIndex(ctx.getLogger(url).getLastRowIndex());
    }
}

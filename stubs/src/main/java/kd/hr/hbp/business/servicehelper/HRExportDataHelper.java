/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.business.servicehelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import kd.bos.fileservice.FileServiceFactory;

/** Writes rows to an Excel file (a title row from the heads, then a row per map) and stores it. */
public class HRExportDataHelper {

    /** The stored file's URL. */
    public static String getExportExcelUrl(String fileName, List<Map<String, Object>> rows, List<HRExportHeadObject> heads) throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet();
            Row title = sheet.createRow(0);
            for (int i = 0; i < heads.size(); i++) {
                title.createCell(i).setCellValue(heads.get(i).getName());
            }
            for (int r = 0; r < rows.size(); r++) {
                Row row = sheet.createRow(r + 1);
                for (int i = 0; i < heads.size(); i++) {
                    Object value = rows.get(r).get(heads.get(i).getKey());
                    row.createCell(i).setCellValue(value == null ? "" : String.valueOf(value));
                }
            }
            workbook.write(out);
            String name = fileName == null || fileName.isEmpty() ? "export" : fileName;
            return FileServiceFactory.getAttachmentFileService().upload(name.endsWith(".xlsx") ? name : name + ".xlsx", out.toByteArray());
        }
    }
}

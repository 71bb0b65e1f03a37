/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.bos.impt;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import kd.bos.exception.KDBizException;

/** Reads an Excel workbook (Apache POI) sheet by sheet, row by row, as text (dates as yyyy-MM-dd). */
public class ExcelReader {

    public void read(InputStream in, SheetHandler handler) {
        DataFormatter formatter = new DataFormatter();
        try (Workbook workbook = WorkbookFactory.create(in)) {
            for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
                Sheet sheet = workbook.getSheetAt(s);
                handler.startSheet(s, sheet.getSheetName());
                for (Row row : sheet) {
                    List<String> cells = new ArrayList<>();
                    for (int c = 0; c < row.getLastCellNum(); c++) {
                        Cell cell = row.getCell(c);
                        if (cell != null && cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
                            cells.add(new SimpleDateFormat("yyyy-MM-dd").format(cell.getDateCellValue()));
                        } else {
                            cells.add(cell == null ? "" : formatter.formatCellValue(cell).trim());
                        }
                    }
                    handler.handleRow(row.getRowNum(), cells);
                }
                handler.endSheet();
            }
            handler.end();
        } catch (IOException | RuntimeException e) {
            if (e instanceof KDBizException) {
                throw (KDBizException) e;
            }
            throw new KDBizException("文件读取失败：" + e.getMessage());
        }
    }
}

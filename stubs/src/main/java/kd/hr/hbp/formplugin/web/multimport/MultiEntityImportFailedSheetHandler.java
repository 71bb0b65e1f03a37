/* Stand-in for the Kingdee Cosmic platform, written for ptmm from how its code calls it (not Kingdee's code). */
package kd.hr.hbp.formplugin.web.multimport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import kd.bos.entity.plugin.ImportLogger;
import kd.bos.fileservice.FileService;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.impt.SheetHandler;

/**
 * Writes the failure file of an import: per sheet, its key row and each row that has messages (from the
 * sheet's logger, or the file's), with the messages in a last column; stored, its URL kept in the context.
 */
public class MultiEntityImportFailedSheetHandler implements SheetHandler {
    private final ImportContext ctx;
    private final ImportLogger fileLogger;
    private final FileService fileService;
    private final Map<String, ImportLogger> importLoggerMap;
    private final XSSFWorkbook workbook = new XSSFWorkbook();
    private Sheet sheet;
    private ImportLogger sheetLogger;
    private int written;

    public MultiEntityImportFailedSheetHandler(ImportContext ctx, ImportLogger fileLogger, FileService fileService,
                                               Map<String, ImportLogger> importLoggerMap, boolean distributeFullData) {
        this.ctx = ctx;
        this.fileLogger = fileLogger;
        this.fileService = fileService;
        this.importLoggerMap = importLoggerMap;
    }

    @Override
    public void startSheet(int index, String name) {
        sheet = workbook.createSheet(name);
        sheetLogger = importLoggerMap.get(name);
        written = 0;
    }

    @Override
    public void handleRow(int rowIndex, List<String> cells) {
        String messages = messages(rowIndex);
        if (written > 0 && messages == null) {
            return;
        }
        Row row = sheet.createRow(written++);
        for (int i = 0; i < cells.size(); i++) {
            row.createCell(i).setCellValue(cells.get(i));
        }
        row.createCell(cells.size()).setCellValue(messages == null ? "错误信息" : messages);
    }

    private String messages(int rowIndex) {
        for (ImportLogger logger : new ImportLogger[]{sheetLogger, fileLogger}) {
            if (logger != null && logger.getLogCache().containsKey(rowIndex)) {
                return logger.getLogCache().get(rowIndex).stream().map(Object::toString).collect(Collectors.joining(";"));
            }
        }
        return null;
    }

    @Override
    public void end() {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            workbook.write(out);
            workbook.close();
            ctx.getFailedFileUrls().add(fileService.upload("failed.xlsx", out.toByteArray()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

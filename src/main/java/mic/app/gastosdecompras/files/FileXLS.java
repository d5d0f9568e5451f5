/*
 * Writes a list of export rows into a single-sheet Excel workbook with jxl, using a fixed layout.
 * Row 0 holds the title, row 1 the selected project's name, row 2 a date subtitle, row 4 the
 * column headers, and rows 5 onward one row per model. The constructor takes the rows and headers,
 * and create builds the cell formats, calls the four header writers and then fills the data rows
 * with the column set chosen by type. The header list size sets how many columns rows 0 to 2 span.
 * Failures are sent to Crashlytics and logged, and create also shows them in a dialog.
 */
package mic.app.gastosdecompras.files;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import jxl.SheetSettings;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.models.ModelExport;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;

public class FileXLS {

    private static final String TAG = "FILE_XLS";
    private final Context context;
    /**
     * Starts empty. writeCurrentDate replaces the empty value with today's full date, and that
     * date then stays for later create calls on the same instance.
     */
    private String subtitle;
    private final CustomDialog customDialog;
    private final List<ModelExport> listExport;
    private final List<String> listHeaders;
    private final String title;
    private final Functions functions;
    /**
     * These pick the column set in create. MOVEMENT_LIST writes eight cells per row (period, date,
     * time, project, category, income, expense, detail), and REPORT_BY_CATEGORY writes three
     * (period, concept, amount).
     */
    public static final int MOVEMENT_LIST = 0;
    public static final int REPORT_BY_CATEGORY = 1;
    private final Room room;
    private final DatabaseRepeatProcess databaseRepeatProcess;

    /**
     * Both lists are kept by reference as given. Room and DatabaseRepeatProcess are used only to
     * look up the project name written in row 1.
     */
    public FileXLS(Context context, String titleDialog, List listExport, List listHeaders) {
        this.context = context;
        this.title = titleDialog;
        this.subtitle = "";
        this.listExport = listExport;
        this.listHeaders = listHeaders;
        customDialog = new CustomDialog(context);
        functions = new Functions(context);
        room = Room.Companion.database(context);
        databaseRepeatProcess = new DatabaseRepeatProcess(context);
    }

    /**
     * Network country code of the device, used only as the country of the workbook locale.
     */
    private String getIsoCode() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

    /**
     * Reads the selected project key and loads that project. An unknown key gives an empty name,
     * so row 1 is left blank instead of failing.
     */
    private String getProjectName() {
        int pk = databaseRepeatProcess.getSelectedProjectPk();
        EntityProject project = room.DaoProject().get(pk);
        return project != null ? project.getProjectName() : "";
    }

    /**
     * Returns true only after the workbook has been written and closed. Any caught failure returns
     * false after a dialog shows the file name or the exception message. A type matching neither
     * constant still writes the title, project, date and header rows, but no data cells.
     */
    public boolean create(File file, int type) {
        boolean success = false;
        try {
            WorkbookSettings wbSettings = new WorkbookSettings();
            // The workbook locale pairs the device language with the network country code; for
            // example, language "es" and country "mx" give es_MX.
            wbSettings.setLocale(new Locale(Locale.getDefault().getLanguage(), getIsoCode()));
            WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet(title, 0);

            SheetSettings ss = sheet.getSettings();
            ss.setShowGridLines(false);
            // Gridlines are hidden, so the only lines shown are the borders set by the cell
            // formats.
            ss.setDefaultColumnWidth(12);

            WritableCellFormat cellText = getCellFormat("text");
            WritableCellFormat cellMoney = getCellFormat("money");
            WritableCellFormat cellDate = getCellFormat("date");
            WritableCellFormat cellTime = getCellFormat("time");
            // Period values use the bordered plain format from the "text" kind, centred, instead
            // of a numeric pattern.
            WritableCellFormat cellNumber = getCellFormat("text");
            cellNumber.setAlignment(Alignment.CENTRE);

            // Each writer targets its own fixed row (0, 1, 2 and 4) and catches its own
            // WriteException, so a failure in one still lets the other rows and the data be
            // written.
            writeTitle(sheet);
            writeCurrentAccount(sheet);
            writeCurrentDate(sheet);
            writeHeaders(sheet);

            if (!listExport.isEmpty()) {
                // Data starts at row 5, which leaves row 3 empty below the date. With three
                // models, rows 5, 6 and 7 are filled.
                int row = 5;
                for (int i = 0; i < listExport.size(); i++) {
                    var model = listExport.get(i);
                    if (type == MOVEMENT_LIST) {
                        sheet.addCell(new jxl.write.Number(0, row, model.getPeriod(), cellNumber));
                        sheet.addCell(new DateTime(1, row, model.getDate(), cellDate));
                        sheet.addCell(new DateTime(2, row, model.getTime(), cellTime));
                        sheet.addCell(new Label(3, row, model.getProject(), cellText));
                        sheet.addCell(new Label(4, row, model.getCategory(), cellText));
                        // Income and expense go into separate columns with the two-decimal money
                        // format, so 12.5 shows as 12.50.
                        sheet.addCell(new jxl.write.Number(5, row, model.getIncome(), cellMoney));
                        sheet.addCell(new jxl.write.Number(6, row, model.getExpense(), cellMoney));
                        sheet.addCell(new Label(7, row, model.getDetail(), cellText));
                    }
                    if (type == REPORT_BY_CATEGORY) {
                        sheet.addCell(new jxl.write.Number(0, row, model.getPeriod(), cellNumber));
                        sheet.addCell(new Label(1, row, model.getConcept(), cellText));
                        sheet.addCell(new jxl.write.Number(2, row, model.getAmount(), cellMoney));
                    }
                    // The row counter advances for every model, even when type matches neither
                    // constant.
                    row++;
                }
            }
            // Cells reach the file only through write, and close then releases the workbook.
            workbook.write();
            workbook.close();
            success = true;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            customDialog.createDialog(R.string.message_attention_21, file.getName() + "\n error: " + e.getMessage(), R.layout.dialog_attention);
            Log.e(TAG, "Error: " + e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            customDialog.createDialog(R.string.message_attention_29, "ArrayIndexOutOfBoundsException!\nerror: " + e.getMessage(), R.layout.dialog_attention);
            Log.e(TAG, "Error: " + e.getMessage());
        } catch (OutOfMemoryError | WriteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            customDialog.createDialog(R.string.message_attention_29, "WriteException!\nerror: " + e.getMessage(), R.layout.dialog_attention);
            Log.e(TAG, "Error: " + e.getMessage());
        }
        return success;
    }

    /**
     * kind is "date", "time", "number" or "money". Any other value gives plain Arial 10. Every
     * result gets a thin gray border.
     */
    private WritableCellFormat getCellFormat(String kind) {
        // The font is made first and applied again at the end, so formats rebuilt from a date or
        // number pattern still come out as Arial 10.
        WritableFont font = new WritableFont(WritableFont.ARIAL, 10);
        WritableCellFormat cellFormat = new WritableCellFormat(font);
        try {
            if (kind.equals("date")) {
                cellFormat = new WritableCellFormat(DateFormats.FORMAT1);
            }
            if (kind.equals("time")) {
                cellFormat = new WritableCellFormat(DateFormats.FORMAT7);
            }
            if (kind.equals("number")) {
                cellFormat = new WritableCellFormat(NumberFormats.FLOAT);
            }
            if (kind.equals("money")) {
                // The "0.00" pattern always shows two decimals; for example, 1920 shows as
                // 1920.00.
                cellFormat = new WritableCellFormat(new NumberFormat("0.00"));
            }
            cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);
            cellFormat.setFont(font);
        } catch (WriteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error: " + e.getMessage());
        }
        return cellFormat;
    }

    private void writeCurrentDate(WritableSheet sheet) {
        WritableFont headerFont = new WritableFont(
                WritableFont.TAHOMA, 11, WritableFont.NO_BOLD);
        WritableCellFormat headerFormat = new WritableCellFormat(headerFont);
        try {
            // Only an empty subtitle is replaced, so once set the date is not recomputed.
            if (subtitle.equals("")) {
                subtitle = functions.getCompleteDate(functions.getDate());
            }
            headerFormat.setAlignment(Alignment.CENTRE);
            // Merges row 2 from column 0 to the last header column; with eight headers, that is
            // columns 0 to 7.
            sheet.mergeCells(0, 2, listHeaders.size() - 1, 2);
            Label label = new Label(0, 2, subtitle, headerFormat);
            sheet.addCell(label);
        } catch (WriteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }

    private void writeCurrentAccount(WritableSheet sheet) {
        WritableFont headerFont = new WritableFont(
                WritableFont.TAHOMA, 11,
                WritableFont.NO_BOLD);
        WritableCellFormat headerFormat = new WritableCellFormat(headerFont);
        try {
            String projectName = getProjectName();
            headerFormat.setAlignment(Alignment.CENTRE);
            // Merges row 1 the same way, using the header count, before the centred project name
            // is placed in column 0.
            sheet.mergeCells(0, 1, listHeaders.size() - 1, 1);
            Label label = new Label(0, 1, projectName, headerFormat);
            sheet.addCell(label);
        } catch (WriteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }

    private void writeHeaders(WritableSheet sheet) {
        WritableFont headerFont = new WritableFont(
                WritableFont.TAHOMA, 11,
                WritableFont.BOLD);
        WritableCellFormat headerFormat = new WritableCellFormat(headerFont);
        try {
            // Header cells are bold Tahoma 11 with a black border and a light green fill, one per
            // header in row 4, starting at column 0.
            headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
            headerFormat.setAlignment(Alignment.CENTRE);
            headerFormat.setBackground(Colour.LIGHT_GREEN);
            for (int i = 0; i < listHeaders.size(); i++) {
                Label label = new Label(i, 4, listHeaders.get(i), headerFormat);
                sheet.addCell(label);
            }
        } catch (WriteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }

    private void writeTitle(WritableSheet sheet) {
        WritableFont headerFont = new WritableFont(
                WritableFont.TAHOMA, 14,
                WritableFont.BOLD);
        WritableCellFormat headerFormat = new WritableCellFormat(headerFont);
        try {
            headerFormat.setAlignment(Alignment.CENTRE);
            // The title row is merged across the header width so the centred title sits over the
            // whole table.
            sheet.mergeCells(0, 0, listHeaders.size() - 1, 0);
            Label label = new Label(0, 0, title, headerFormat);
            sheet.addCell(label);
        } catch (WriteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }

}

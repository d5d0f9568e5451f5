/*
 * Holds four texts given at construction and never changed.
 */
package mic.app.gastosdecompras.models;

/**
 * One backup file as the backup lists show it: its name, date, format label and the id the place
 * that holds it gives it (a Drive file id; Dropbox and the device have none).
 */
public class ModelFileBackup {

    private final String fileName;
    private final String fileDate;
    private final String fileFormat;
    private final String fileId;

    public ModelFileBackup(String fileName, String fileDate, String fileFormat, String fileId) {
        this.fileName = fileName;
        this.fileDate = fileDate;
        this.fileFormat = fileFormat;
        this.fileId = fileId;
    }

    /**
     * Numeric ids are kept as text through String.valueOf, so an id of 42 is stored as "42" and
     * getFileId has one type for every source.
     */
    public ModelFileBackup(String fileName, String fileDate, String fileFormat, int fileId) {
        this(fileName, fileDate, fileFormat, String.valueOf(fileId));
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDate() {
        return fileDate;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public String getFileId() {
        return fileId;
    }
}

/*
 * Packages one Drive file transfer as a Callable: the constructor chosen fixes kind, and call()
 * later hands the stored file and name to the matching DriveService method.
 */
package mic.app.gastosdecompras.google;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class DriveFileCallable implements Callable<Object> {

    private final DriveService service;
    private final File file;
    private final String fileName;
    private final int kind;

    public DriveFileCallable(DriveService service, File file, String fileName) {
        // File-before-name argument order means download: kind 1 falls to call()'s default branch.
        kind = 1;
        this.service = service;
        this.file = file;
        this.fileName = fileName;
    }

    public DriveFileCallable(DriveService service, String fileName, File file) {
        // Name-before-file argument order means upload through createFileRemote.
        kind = 0;
        this.service = service;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public Object call() throws IOException {
        switch (kind) {
            case 0 -> {
                return service.createFileRemote(fileName, file);
            }
            default -> {
                return service.downloadFileRemote(file, fileName);
            }
        }
    }

}

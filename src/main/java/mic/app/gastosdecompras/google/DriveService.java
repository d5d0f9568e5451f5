/*
 * Runs Google Drive file and folder operations off the caller's thread by wrapping each blocking
 * Drive client call in a Play services Task. Every public method submits its work to the same
 * single-thread executor. Remote operations therefore run one at a time in the order they were
 * requested. The package-private *Remote methods hold the blocking calls, and any IOException they
 * throw becomes a failed Task. Uploaded files are always typed text/plain, and lookups filter on
 * that type or on the folder type.
 */
package mic.app.gastosdecompras.google;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveService {

    private static final String TAG = "DRIVE_API_REST";
    /**
     * One worker thread per DriveService instance keeps calls such as a delete followed by a
     * create from overlapping.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive driveClient;

    public DriveService(Drive driveClient) {
        this.driveClient = driveClient;
    }

    /**
     * Uploads the local file under parentId with the local file's name and returns the new Drive
     * id. Drive permits duplicate names, so repeated calls create separate files.
     */
    String createFileRemote(String parentId, File file) throws IOException {
        com.google.api.services.drive.model.File fileMetaData = new com.google.api.services.drive.model.File()
                .setParents(Collections.singletonList(parentId))
                .setMimeType("text/plain")
                .setName(file.getName());

        FileContent content = new FileContent("text/plain", file);
        com.google.api.services.drive.model.File retFile = driveClient.files().create(fileMetaData, content).execute();
        return retFile.getId();
    }

    /**
     * "root" is Drive's alias for the top of My Drive, so the folder is always created there. Any
     * name is accepted, including one already in use.
     */
    String createFolderRemote(String folderName) throws IOException {
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                .setParents(Collections.singletonList("root"))
                .setMimeType("application/vnd.google-apps.folder")
                .setName(folderName);
        com.google.api.services.drive.model.File googleFile = driveClient.files().create(metadata).execute();
        if (googleFile == null) {
            throw new IOException("Null result when requesting file creation.");
        }

        return googleFile.getId();
    }

    /**
     * Returns a null Void so the method fits the Callable used by deleteFile.
     */
    Void deleteFileRemote(String fileId) throws IOException {
        driveClient.files().delete(fileId).execute();
        return null;
    }

    Void downloadFileRemote(File backupFile, String fileId) throws IOException {
        // FileOutputStream truncates backupFile before the download starts. The try-with-resources
        // block closes the stream even when the download throws.
        try (FileOutputStream outputStream = new FileOutputStream(backupFile)) {
            driveClient.files().get(fileId).executeMediaAndDownloadTo(outputStream);
        }
        return null;
    }

    FileList searchFilesRemote(String folderId) throws IOException {
        // folderId is concatenated straight into the query. Only text/plain files whose direct
        // parent is that folder match. Only the first page of results is returned, because no page
        // token is followed.
        String query = "mimeType='text/plain' and '" + folderId + "' in parents";
        return driveClient.files().list().setQ(query).setSpaces("drive").execute();
    }

    private FileList fetchFolderList() throws IOException {
        // No parent or name filter is applied, so every folder visible to the client can match, up
        // to the first page.
        String query = "mimeType='application/vnd.google-apps.folder'";
        return driveClient.files().list().setQ(query).execute();
    }

    public final Task<String> createFile(File file, String parentId) {
        Log.i(TAG, "createFile: " + file);
        return Tasks.call(executor, () -> createFileRemote(parentId, file));
    }

    public final Task<String> createFolder(String name) {
        return Tasks.call(executor, () -> createFolderRemote(name));
    }

    public final Task<FileList> searchFiles(String folderId) {
        return Tasks.call(executor, () -> searchFilesRemote(folderId));
    }

    public final Task<Void> downloadFile(File file, String id) {
        Log.i(TAG, "downloadFile: ");
        return Tasks.call(executor, () -> downloadFileRemote(file, id));
    }

    /**
     * The remote file is replaced by deleting fileIdentifier and then creating a new file, so the
     * id returned is new and differs from fileIdentifier. If the local file at filePath is
     * missing, the task succeeds with null and nothing remote is touched.
     */
    public final Task<String> overwriteFile(String fileName, String filePath, String folderID, String fileIdentifier) {
        Log.i(TAG, "overwriteFile: ");
        return Tasks.call(executor, () -> {
            com.google.api.services.drive.model.File fileMetaData = new com.google.api.services.drive.model.File()
                    .setParents(Collections.singletonList(folderID))
                    .setMimeType("text/plain")
                    .setName(fileName);
            File newFile = new File(filePath);
            if (!newFile.exists()) {
                Log.i(TAG, "File not found: " + newFile);
                return null;
            }
            driveClient.files().delete(fileIdentifier).execute();
            FileContent content = new FileContent("text/plain", newFile);
            com.google.api.services.drive.model.File retFile = driveClient.files().create(fileMetaData, content).execute();
            return retFile.getId();
        });
    }

    public final Task<Void> deleteFile(String fileIdentifier) {
        return Tasks.call(executor, () -> deleteFileRemote(fileIdentifier));
    }

    public final Task<FileList> listFolders() {
        return Tasks.call(executor, () -> fetchFolderList());
    }
}

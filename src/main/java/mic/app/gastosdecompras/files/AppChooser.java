/*
 * Builds a view intent for a file in the documents folder and wraps it in a system chooser. getUri
 * and getMimeType are package-level helpers that FileShare also uses when it sends a file.
 */
package mic.app.gastosdecompras.files;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import mic.app.gastosdecompras.R;

/**
 * Opens a file of the documents folder with an app the user picks.
 */
public class AppChooser {

    private final Context context;

    public AppChooser(Context context) {
        this.context = context;
    }

    /**
     * A content Uri other apps may read, served by the app's FileProvider.
     */
    static Uri getUri(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for the provider. The authority must match the provider declared for this
        // package.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * The MIME type of the file's extension, or any type when unknown.
     */
    static String getMimeType(File file) {
        String name = file.getName();
        // For report.PDF the extension is pdf. A name with no dot gives index -1, so the whole
        // name is looked up as the extension.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }

    public void open(String fileName) {
        File file = new File(new FileManager(context).getFolderDocuments(), fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, file), getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_open_with));
        // NEW_TASK lets the chooser start from a context that is not an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.share_no_apps, Toast.LENGTH_SHORT).show();
        }
    }
}

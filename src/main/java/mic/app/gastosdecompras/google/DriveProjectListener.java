/*
 * Carries the context of a task result back to its owner, in two forms chosen by constructor. One
 * holds a FragmentProjects, project and view and serves finished(); the other holds a DriveV3, a
 * file name and a local File and serves onSuccess(). The fields are typed Object, so invoking the
 * callback that doesn't match the constructor used throws ClassCastException.
 */
package mic.app.gastosdecompras.google;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;

import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.json.Services;

public class DriveProjectListener implements OnSuccessListener, Services.OnFinishHasError {

    private final Object file;
    private final Object project;
    private final Object owner;
    private final Dialog dialog;

    /*FragmentProjects*/
    public DriveProjectListener(Dialog dialog, View v, EntityProject project,
                                FragmentProjects fragmentProjects) {
        // In this form, file holds the clicked View, not a File.
        this.owner = fragmentProjects;
        this.project = project;
        this.file = v;
        this.dialog = dialog;
    }

    /*DriveV3*/
    public DriveProjectListener(DriveV3 activity, Dialog dialog, String fileName,
                                File file) {
        this.owner = activity;
        this.dialog = dialog;
        // In this form, project holds the downloaded file's name rather than an EntityProject.
        this.project = fileName;
        this.file = file;
    }

    @Override
    public void finished(boolean isBackup, boolean isError, String message) {
        ((FragmentProjects) owner).onServiceFinished(
                (EntityProject) project,
                (View) file,
                dialog, isBackup, isError, message);
    }

    @Override
    public void onSuccess(Object result) {
        ((DriveV3) owner).onDownloadFinished(
                dialog, (String) project, (File) file, (Void) result);
    }
}

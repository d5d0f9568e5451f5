/*
 * Receives Services completion for a project save or removal and hands the result to
 * FragmentProjects, together with the fragment, project and dialog captured when the listener was
 * built.
 */
package app.listeners;

import android.app.Dialog;

import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentProjects;
import mic.app.gastosdecompras.json.Services;

public final class ProjectFinishListener implements Services.OnFinishHasError {

    public final int mode;
    public final FragmentProjects fragment;
    public final EntityProject project;
    public final Dialog dialog;

    public ProjectFinishListener( FragmentProjects fragmentProjects, EntityProject item,
                                  Dialog selectDialog, int requestMode ){
        mode = requestMode;
        fragment = fragmentProjects;
        project = item;
        dialog = selectDialog;
    }

    @Override
    public void finished( boolean success, boolean hasError, String message ) {
        // Mode 0 goes to the save handler and every other value to the remove handler. Both
        // receive the same success flag, error flag and message.
        switch ( mode ) {
            case 0: FragmentProjects.onProjectSaveFinished( fragment, project, dialog, success, hasError, message );
                break;
            default: FragmentProjects.onProjectRemoveFinished( fragment, project, dialog, success, hasError, message );
        }
    }
}

/*
 * Carries a category and its dialog until a service request finishes, then hands both, with the
 * request outcome, to an ActivityEditCategories handler. Mode 0 treats the result as an update,
 * and every other mode treats it as an insert.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.json.Services;

/**
 * ActivityEditCategories service callback for a category dialog, routed by mode.
 */
public final class CategoryDialogCallback implements Services.OnFinishHasError {
    public final int mode;
    public final ActivityEditCategories activity;
    public final EntityCategory category;
    public final Dialog dialog;

    public CategoryDialogCallback(ActivityEditCategories activity, EntityCategory category, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.category = category;
        this.dialog = dialog;
    }

    @Override
    public void finished(boolean success, boolean hasError, String response) {
        switch (mode) {
            case 0:
                ActivityEditCategories.onRequestUpdateResult(activity, category, dialog, success, hasError, response);
                break;
            // Every mode other than 0, not just 1, is handled as an insert result, so an unlisted
            // mode takes the insert path without error.
            default:
                ActivityEditCategories.onRequestInsertResult(activity, category, dialog, success, hasError, response);
                break;
        }
    }
}

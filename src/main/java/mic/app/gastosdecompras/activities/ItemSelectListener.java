/*
 * Handles a pick from a popup list shown for one category or one project. The handler receives a
 * stored view, the entity, the dialog and the standard item-click arguments. Mode 0 targets
 * ActivityEditCategories with an EntityCategory, and any other mode targets FragmentProjects with
 * an EntityProject.
 */
package mic.app.gastosdecompras.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.fragments.FragmentProjects;

/**
 * Routes item click callbacks to ActivityEditCategories or FragmentProjects by mode.
 */
public final class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Object owner;
    /**
     * Captured at construction and kept apart from the clicked itemView, so the handler receives
     * both the stored view and the row that was tapped.
     */
    public final View view;
    public final Object entity;
    public final Dialog dialog;

    public ItemSelectListener(Object owner, View view, Object entity, Dialog dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.view = view;
        this.entity = entity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        switch (mode) {
            case 0:
                ActivityEditCategories.onPopupItemClick(
                        (ActivityEditCategories) owner, view, (EntityCategory) entity, dialog,
                        parent, itemView, position, id);
                break;
            // Every mode other than 0 casts owner to FragmentProjects and entity to EntityProject.
            // A category owner given a nonzero mode therefore throws ClassCastException.
            default:
                FragmentProjects.onPopupItemClick(
                        (FragmentProjects) owner, view, (EntityProject) entity, dialog,
                        parent, itemView, position, id);
                break;
        }
    }
}

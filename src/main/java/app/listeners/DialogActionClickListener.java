/*
 * Shared click listener for two different dialogs. Its constructors fix the type and fill generic
 * Object and int fields. onClick casts those fields back to the types that type implies and calls
 * FragmentReports or FragmentSubUsers.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.fragments.FragmentReports;
import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.models.ModelSubuser;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int type;
    public final Fragment fragment;
    public final Dialog dialog;
    public final Object model;
    public final int index;
    public final Object value;

    /**
     * Type is fixed at 0. The action code is kept in index and the String in value.
     */
    public DialogActionClickListener(FragmentReports f, Dialog dialog, EntityMovement movement, int action, String value) {
        this.type = 0;
        this.fragment = f;
        this.dialog = dialog;
        this.model = movement;
        this.index = action;
        this.value = value;
    }

    /**
     * Type is fixed at 1. The list position goes in index and the EditText in value.
     */
    public DialogActionClickListener(FragmentSubUsers f, ModelSubuser subuser, int position, Dialog dialog, EditText editText) {
        this.type = 1;
        this.fragment = f;
        this.model = subuser;
        this.index = position;
        this.dialog = dialog;
        this.value = editText;
    }

    @Override
    public final void onClick(View view) {
        // The casts hold because the fields are final and each constructor sets type together with
        // the matching kinds of objects.
        switch (type) {
            case 0:
                FragmentReports.onMovementDialogClick((FragmentReports) fragment, dialog, (EntityMovement) model, index, (String) value, view);
                return;
            default:
                FragmentSubUsers.onPasswordDialogAccept((FragmentSubUsers) fragment, (ModelSubuser) model, index, dialog, (EditText) value, view);
                return;
        }
    }

}

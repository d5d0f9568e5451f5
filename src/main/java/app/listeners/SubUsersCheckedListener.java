/*
 * Switch listener for sub-user permissions. A fixed integer picks which static FragmentSubUsers
 * permission handler gets the fragment, the button and its new checked state.
 */
package app.listeners;

import android.widget.CompoundButton;

import mic.app.gastosdecompras.fragments.FragmentSubUsers;

public final class SubUsersCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final FragmentSubUsers users;

    public SubUsersCheckedListener(FragmentSubUsers f, int type) {
        this.type = type;
        this.users = f;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // 0 is add, 1 is edit, 2 is delete, 3 is categories and 4 is accounts. Every other value
        // goes to the reports permission, so one instance is needed per toggle.
        switch (type) {
            case 0:
                FragmentSubUsers.onPermissionAddChanged(users, compoundButton, isChecked);
                return;
            case 1:
                FragmentSubUsers.onPermissionEditChanged(users, compoundButton, isChecked);
                return;
            case 2:
                FragmentSubUsers.onPermissionDeleteChanged(users, compoundButton, isChecked);
                return;
            case 3:
                FragmentSubUsers.onPermissionCategoriesChanged(users, compoundButton, isChecked);
                return;
            case 4:
                FragmentSubUsers.onPermissionAccountsChanged(users, compoundButton, isChecked);
                return;
            default:
                FragmentSubUsers.onPermissionReportsChanged(users, compoundButton, isChecked);
                return;
        }
    }

}

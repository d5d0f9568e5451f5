/*
 * Shows FragmentDatabase in a screen without a title bar, with a back button and slide-out
 * animation. It also handles the write-permission result by showing a dialog when access is denied
 * or a toast when it is granted.
 */
package mic.app.gastosdecompras.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.fragments.FragmentDatabase;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;

public class ActivityDatabase extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code go to the
     * superclass.
     */
    private static final int REQUEST_WRITE_PERMISSION = 0x00;
    private Functions functions;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_database);

        functions = new Functions( this);
        // The back button uses the same handler as the back key, which includes the slide
        // animation.
        findViewById(R.id.imageGoBack).setOnClickListener(this::onBackPressed);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setReorderingAllowed(true);
        Fragment fragment = new FragmentDatabase();
        fragmentTransaction.replace(R.id.fragmentContainer, fragment);
        // commitAllowingStateLoss applies the fragment even after the state is saved, but that
        // transaction is then lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void onBackPressed(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to onBackPressed(View) so it gets the same animation as the button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_WRITE_PERMISSION) {
            // On denial a dialog is shown with code 1001; on grant a toast is shown. An interrupted
            // request delivers empty arrays, a cancellation that shows nothing.
            if (grantResults.length == 0) return;
            // Only the first result is checked, which matches a request for a single permission.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                CustomDialog customDialog = new CustomDialog(this);
                customDialog.showDialogPermission(1001);
            } else functions.toast(R.string.message_toast_12);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

/*
 * Hosts the help screen: a title-less layout whose container gets a new FragmentHelp each time the
 * activity is created, plus a back button that leaves with a slide animation.
 */
package mic.app.gastosdecompras.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.fragments.FragmentHelp;

public class ActivityHelp extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE); // hide bar title
        setContentView(R.layout.activity_help);
        findViewById(R.id.imageGoBack).setOnClickListener(view -> onBackPressed(view));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft;
        ft = fm.beginTransaction();
        ft.setReorderingAllowed(true);
        FragmentHelp fragmentHelp = new FragmentHelp();
        // replace swaps out whatever the container holds, including a fragment restored after
        // recreation.
        ft.replace(R.id.fragmentContainer, fragmentHelp);
        // commitAllowingStateLoss lets the commit proceed even if the activity state was already
        // saved.
        ft.commitAllowingStateLoss();
    }

    public void onBackPressed (View v) {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed through the animated handler, and false is returned for every key.
            onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
        }
        return false;
    }
}

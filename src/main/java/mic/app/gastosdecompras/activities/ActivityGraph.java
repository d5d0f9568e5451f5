/*
 * Shows a full-screen ChartView for one category sign, after flashing a short toast with a
 * pinch-and-drag hint image. The starting intent must carry a "sign" extra.
 */
package mic.app.gastosdecompras.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.graphics.ChartView;

public class ActivityGraph extends AppCompatActivity {

    private ImageView getImageHelp() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.zoom_drag_pinch);
        // Alpha 127 of 255 draws the hint at about half opacity.
        imageView.setAlpha(127);
        return imageView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(getImageHelp());
        toast.show();
        // The caller must supply extras, since getExtras() is dereferenced directly; the "sign"
        // string is handed to ChartView.
        String sign = getIntent().getExtras().getString("sign");
        setContentView(new ChartView(this, sign));
    }

    public void onBackPressed (View v) {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through the animated handler, and false is returned for every key.
            onBackPressed(getWindow().getDecorView().findViewById(android.R.id.content));
        }
        return false;
    }
}

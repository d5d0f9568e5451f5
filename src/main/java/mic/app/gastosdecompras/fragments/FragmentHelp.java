/*
 * Shows the help screen: one text opens the online manual chosen for the app's language, and a tap
 * counter on another text starts the tables update screen in forced mode. Clicks reach the private
 * handlers through public static bridges that take the fragment.
 */
package mic.app.gastosdecompras.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.listeners.HelpClickListener;
import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.activities.ActivityUpdateTables;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.utils.Functions;

public class FragmentHelp extends Fragment {

    private String uri;
    private Functions functions;
    private Context context;
    private Activity activity;
    /**
     * Taps on the list text. Starting from 0, taps raise it to 1, 2 and then 3, so the third tap
     * and every tap after it start the forced update.
     */
    private int counter = 0;

    public FragmentHelp() {
        super(R.layout.fragment_help);
    }

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        this.activity = (Activity) ctx;
        this.context = ctx;
        this.functions = new Functions(ctx);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater i, ViewGroup con, Bundle state) {
        View v = i.inflate(R.layout.fragment_help, con, false);
        v.findViewById(R.id.textWebSite).setOnClickListener(new HelpClickListener(this, 0));
        v.findViewById(R.id.textList).setOnClickListener(new HelpClickListener(this, 1));
        // setLink runs here so that uri is set before any click can reach openLink.
        setLink();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // ANALYTICS
        new SetAnalytics(context);
    }

    private void onWebSiteClicked(View v) {
        openLink();
    }

    private void onTextListClicked(View v) {
        ++counter;
        if (counter >= 3) {
            forceUpdateTables();
        }
    }

    private void forceUpdateTables() {
        Intent intent = new Intent(context, ActivityUpdateTables.class);
        // The started activity receives force_update_tables set to true.
        intent.putExtra("force_update_tables", true);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Open WebSite
     */
    private void openLink() {
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        activity.startActivity(in);
    }

    /**
     * Set link depending on the language
     */
    private void setLink() {
        // Starts from the English manual and replaces it when the language string is spanish or
        // portuguese; any other value keeps English.
        String str = functions.getstr(R.string.language);
        uri = "https://app-maker.example/shopping-expenses/manual/?lang=en";
        if (str.equals("spanish")) uri = "https://app-maker.example/gastos-de-compras/manual/";
        if (str.equals("portuguese")) uri = "https://app-maker.example/despesas-de-compras/manual/?lang=pt-br";
    }

    public static void openHelpLink(FragmentHelp fragment, View v) {
        // Static bridges let a listener that holds this fragment reach its private click handlers.
        fragment.onWebSiteClicked(v);
    }

    public static void forceUpdateTablesOnTap(FragmentHelp fragment, View v) {
        fragment.onTextListClicked(v);
    }
}

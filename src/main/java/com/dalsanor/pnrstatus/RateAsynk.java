/*
 * Shows a one-time rating prompt. Calling execute() does no background work; it only brings the
 * dialog up in onPostExecute on the main thread.
 */
package com.dalsanor.pnrstatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

/**
 * Asks the user to rate the app. Rating opens the app's store page and sets "rated", so the prompt
 * is not shown again; declining only closes it.
 */
public class RateAsynk extends AsyncTask<Void, Void, Void> {
    Activity activity;

    public RateAsynk(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Does nothing here. The task exists so that onPostExecute, which runs on the main thread,
        // shows the dialog after execute().
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.app_name))
                .setMessage("Enjoying the app? Please rate it.")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit() writes the flag at once, before the store page is started. This
                        // flag is what keeps the prompt from being shown again.
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                .putBoolean("rated", true).commit();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("No, Thanks", null)
                .show();
    }
}

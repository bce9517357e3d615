/*
 * Settings page built from the options XML. A click on the recreate database preference asks for
 * confirmation, shows a blocking progress dialog while the DBViewModel rebuilds the data, then
 * restarts MainActivity. Between onResume and onPause the page listens for preference changes and
 * recreates the host activity when the theme or hide-in-recents option changes. It keeps the list
 * scroll position across visits by storing the layout manager state as JSON in the same
 * preferences.
 */
package com.meldavo.zodiac;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.meldavo.zodiac.db.database.AppDataBase;

public class OptionsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Preference key of the saved scroll state JSON; it is stored beside the user options in the
     * same shared preferences.
     */
    private String SHARED_OPTIONS_LIST_POSITION = "SHARED_OPTIONS_LIST_POSITION";
    DBViewModel model;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.options);
        // Obtained with this fragment as owner, so it is a different DBViewModel instance from the
        // one MainActivity holds.
        model = ViewModelProviders.of(this).get(DBViewModel.class);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // After confirmation a non-cancelable progress dialog stays up until the database is
        // rebuilt. The listener then dismisses it and starts MainActivity with CLEAR_TOP and
        // NEW_TASK, which clears the activities above it, through the application context, since
        // this page may be gone by then. On an exception the progress dialog is dismissed.
        if (preference.getKey().equals(getString(R.string.pref_recreate_database))) {
            Context context = preference.getContext();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(getString(R.string.recreate_database)).setNegativeButton(getString(R.string.action_cancel), null).
                    setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProgressDialog progressDialog = new ProgressDialog(alertDialog.getContext());
                            progressDialog.setMessage(getString(R.string.wait_some_time));
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            try {
                                // Any exception thrown while starting the rebuild closes the
                                // progress dialog, so the page is not left blocked.
                                model.recreateDataBase(false, new AppDataBase.OnDatabaseListener() {
                                    @Override
                                    public void onRecreateDatabaseFinish() {
                                        progressDialog.dismiss();
                                        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.getApplicationContext().startActivity(intent);
                                    }
                                });
                            } catch (Exception e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    });
            alertDialog.show();
        }
        // Other preferences, and this one once its dialog is shown, still get the default
        // handling.
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Empty on the first visit. Any failure while restoring the state onto the list is caught
        // and ignored, leaving the list where it is.
        String savedPosition = getPreferenceScreen().getSharedPreferences().getString(SHARED_OPTIONS_LIST_POSITION, "");
        Gson gson = new Gson();
        LinearLayoutManager.SavedState positions = gson.fromJson(savedPosition, LinearLayoutManager.SavedState.class);
        try {
            getListView().getLayoutManager().onRestoreInstanceState(positions);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so changes made while the
        // page is hidden do not recreate the activity from here.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        try {
            Gson gson = new Gson();
            String savePosition = gson.toJson(getListView().getLayoutManager().onSaveInstanceState());
            getPreferenceScreen().getSharedPreferences().edit().putString(SHARED_OPTIONS_LIST_POSITION, savePosition).apply();
        } catch (Exception e) {

        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Recreating rebuilds MainActivity, so a new theme takes effect and its onCreate sets
        // FLAG_SECURE or leaves it off according to the new value.
        if (key.equals(getString(R.string.pref_dark_theme))) {
            getActivity().recreate();
        }
        if (key.equals(getString(R.string.pref_hide_task_in_recently_list))) {
            getActivity().recreate();
        }
    }


}

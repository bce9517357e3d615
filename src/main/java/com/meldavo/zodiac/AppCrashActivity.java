/*
 * Crash screen started by App after an uncaught exception. It shows the report from the
 * "error_message" extra in a text view that the show-error button reveals. It also offers to
 * rebuild the database after a confirmation dialog. Once the user confirms, a non-cancellable
 * progress dialog stays up while AppDataBase.recreateDataBase runs, and MainActivity is started in
 * a new task when the database listener reports that it has finished. The activity finishes itself
 * when it is paused or left with back.
 */
package com.meldavo.zodiac;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.meldavo.zodiac.db.database.AppDataBase;

public class AppCrashActivity extends AppCompatActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appcrash);

        final TextView error_message = findViewById(R.id.error_message);
        // The text is filled in up front, so the show-error button only has to change visibility.
        if (error_message!=null)
            error_message.setText(getIntent().getStringExtra("error_message"));

        findViewById(R.id.btn_show_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (error_message!=null)
                    error_message.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.btn_recreate_database).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AppCrashActivity.this);
                alertDialog.setMessage(getString(R.string.recreate_database_with_profile))
                        .setNegativeButton(getString(R.string.action_cancel), null)
                        .setPositiveButton(getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog1, int which) {
                                // Built from the dialog builder's context so it matches the
                                // confirmation dialog; making it non-cancellable keeps it up until
                                // the rebuild reports completion or throws.
                                final ProgressDialog progress = new ProgressDialog(alertDialog.getContext());
                                progress.setMessage(getString(R.string.wait_some_time));
                                progress.setIndeterminate(true);
                                progress.setCancelable(false);
                                progress.show();

                                try {
                                    // Completion comes back through the listener, which dismisses
                                    // the progress dialog and starts MainActivity, clearing any
                                    // activities above it.
                                    AppDataBase.getAppDatabase(AppCrashActivity.this).recreateDataBase(true, new AppDataBase.OnDatabaseListener() {
                                        @Override
                                        public void onRecreateDatabaseFinish() {
                                            progress.dismiss();
                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    });
                                } catch (Exception innerEx) {
                                    // A failure thrown directly by the call only dismisses the
                                    // progress dialog and prints the trace; the user stays on this
                                    // screen.
                                    progress.dismiss();
                                    innerEx.printStackTrace();
                                }
                            }
                        });
                alertDialog.show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means that leaving the screen in any way, including starting
        // MainActivity, destroys it instead of keeping it in the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

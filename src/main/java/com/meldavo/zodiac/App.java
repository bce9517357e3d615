/*
 * Sets up process-wide behaviour before any screen runs: vector drawables from resources,
 * multidex, crash reporting and the dark-theme setting. The billing singleton is created in the
 * constructor, so it is already registered with the process lifecycle when onCreate runs. An
 * uncaught exception is turned into a plain-text report, which is shown by AppCrashActivity in a
 * new task before the process is killed. After that, the exception is passed to the handler that
 * was installed before. The theme follows the dark-theme preference at startup and again on every
 * change to that key.
 */
package com.meldavo.zodiac;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import java.io.PrintWriter;
import java.io.StringWriter;

public class App extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Default shared preferences, kept so that the same instance the listener is registered on is
     * the one it is unregistered from in onTerminate.
     */
    SharedPreferences options;

    /**
     * Billing singleton, obtained when the Application object is constructed so its lifecycle
     * observer is in place before any activity starts.
     */
    BillingClientLifecycle billingClientLifecycle;

    static {
        // Runs once when the class loads, before any Application instance exists, so AppCompat can
        // use vector drawables referenced from resources from the first screen on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public App() {
        // The base context is not attached yet, so getInstance may only store the reference;
        // BillingClientLifecycle's constructor does just that and leaves resource and database
        // access to its ON_CREATE handler.
        billingClientLifecycle = BillingClientLifecycle.getInstance(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex has to be installed right after the base context is attached, before classes
        // from secondary dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Captured before it is replaced, so the new handler can still pass the exception on to
        // whatever handler was set before.
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The report is built and the crash screen started before the previous handler
                // sees the exception.
                handleUncaughtException(t, e);
                handler.uncaughtException(t, e);
            }
        });

        options = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        options.registerOnSharedPreferenceChangeListener(this);

        // Applies the stored choice at startup, passing false when the preference has never been
        // set; later changes arrive through onSharedPreferenceChanged.
        Utils.changeTheme(options.getBoolean(getString(R.string.pref_dark_theme), false));

        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        options.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Returns one block per stack frame whose class name contains package_name, in stack order
     * with the innermost frame first, or an empty string when no frame matches; a single matching
     * frame gives a newline followed by four key=value lines (filename, class, method, line).
     */
    private String extractSelfCause(Throwable task, String package_name) {

        String info = "";

        for (StackTraceElement stackTraceElement : task.getStackTrace()) {
            if (stackTraceElement.getClassName().contains(package_name)) {
                info = info.concat("\n").concat(String.format("filename=%s\n", stackTraceElement.getFileName()))
                        .concat(String.format("class=%s\n", stackTraceElement.getClassName()))
                        .concat(String.format("method=%s\n", stackTraceElement.getMethodName()))
                        .concat(String.format("line=%s\n", stackTraceElement.getLineNumber()));
            }
        }

        return info;
    }

    /**
     * Builds a report with three sections (cause with the full stack trace, device, firmware) and
     * hands it to AppCrashActivity in the "error_message" extra. It then ends the process, so the
     * app does not keep running in the state that threw.
     */
    public void handleUncaughtException(Thread thread, Throwable ex){

        ex.printStackTrace();

        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        StringBuilder errorReportBuilder = new StringBuilder();
        errorReportBuilder.append("************ CAUSE OF ERROR ************").append("\n");
        errorReportBuilder.append(writer.toString());

        // Only one level is unwrapped: when a cause exists, its frames and message are reported,
        // while the full trace above still shows the wrapping exception.
        Throwable throwable =  ex.getCause() != null ? ex.getCause() : ex;

        errorReportBuilder.append(extractSelfCause(throwable,"meldavo")).append("\n");
        errorReportBuilder.append(String.format("error=%s\n",throwable.getLocalizedMessage()));
        errorReportBuilder.append("\n");

        errorReportBuilder.append("************ DEVICE INFORMATION ***********").append("\n");
        errorReportBuilder.append(String.format("Brand: %s\n", Build.BRAND));
        errorReportBuilder.append(String.format("Device: %s\n", Build.DEVICE));
        errorReportBuilder.append(String.format("Model: %s\n", Build.MODEL));
        errorReportBuilder.append(String.format("ID: %s\n", Build.ID));
        errorReportBuilder.append(String.format("Product: %s\n", Build.PRODUCT));
        errorReportBuilder.append("\n");

        errorReportBuilder.append("************ FIRMWARE ************").append("\n");
        // Build.VERSION.SDK is the API level in string form.
        errorReportBuilder.append(String.format("SDK: %s\n", Build.VERSION.SDK));
        errorReportBuilder.append(String.format("Release: %s\n", Build.VERSION.RELEASE));
        errorReportBuilder.append(String.format("Incremental: %s\n", Build.VERSION.INCREMENTAL));

        Intent intent = new Intent(getApplicationContext(), AppCrashActivity.class);
        intent.putExtra("error_message",errorReportBuilder.toString());
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        //kill application
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys other than the dark-theme key are ignored.
        if (key.equals(getString(R.string.pref_dark_theme))) {
            Utils.changeTheme(sharedPreferences.getBoolean(key, false));
        }
    }

}

/*
 * Applies one add-or-edit or delete to a Person through Room, taking the action code and the
 * person as JSON from the worker's input data, and reports any exception as a failure whose output
 * data holds the message under "result".
 */
package com.meldavo.zodiac.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.meldavo.zodiac.db.database.AppDataBase;
import com.meldavo.zodiac.db.entity.Person;

public class ZodiakWorker extends Worker {

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_PERSON = "person";
    private static final String EXTRA_RESULT = "result";

    public static final int ACTION_ADDEDIT_PERSON = 1;
    public static final int ACTION_DELETE_PERSON = 2;
    private static final int ACTION_RECREATE_DATABASE = 33;

    private AppDataBase database;

    public ZodiakWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.database = AppDataBase.getAppDatabase(getApplicationContext());
    }

    @NonNull
    @Override
    public Result doWork() {
        int action = getInputData().getInt(EXTRA_ACTION, -1);
        try {
            // The person is parsed before the action is checked, so a bad JSON string fails the
            // work even when the action code matches no case.
            Person person = new Gson().fromJson(getInputData().getString(EXTRA_PERSON), Person.class);
            switch (action){
                case ACTION_ADDEDIT_PERSON: {
                    // The same insert call serves both adding and editing.
                    database.personDao().insert(person);
                    break;
                }
                case ACTION_DELETE_PERSON: {
                    database.personDao().delete(person);
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception from parsing or the DAO becomes a failure; e.getMessage() may be null.
            return Result.failure(new Data.Builder().putString(EXTRA_RESULT, e.getMessage()).build());
        }
        // Unknown action codes also end here, as success with no database change.
        return Result.success();
    }
}

/*
 * Gives the UI its person, slide and zodiac data from the app database. Reads that the DAOs expose
 * as LiveData are passed straight through. Person adds, edits and deletes are not written here:
 * they are serialized to JSON and handed to ZodiakWorker through WorkManager. Compare results are
 * built on short-lived background executors and posted into one shared compareData LiveData, so
 * callers observe the returned object rather than wait on the call.
 */
package com.meldavo.zodiac.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.meldavo.zodiac.Utils;
import com.meldavo.zodiac.db.database.AppDataBase;
import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.Slide;
import com.meldavo.zodiac.db.entity.Zodiak;
import com.meldavo.zodiac.db.entity.ZodiakDescription;
import com.meldavo.zodiac.ui.CompareRecyclerViewAdapter.HeaderInfo;
import com.meldavo.zodiac.workers.ZodiakWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DBRepository {

    private AppDataBase database;
    private MutableLiveData<ArrayList<HeaderInfo>> compareData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Slide>> slidesData = new MutableLiveData<>();

    public DBRepository(Context context) {
        database  = AppDataBase.getAppDatabase(context.getApplicationContext());
    }

    public LiveData<List<Person>> getPersons() {
        return database.personDao().personDataSource();
    }

    public void addEditPerson(Person person) {
        // The worker gets the person only as JSON text in its input Data, together with the action
        // code that selects add-or-edit.
        String personJson = new Gson().toJson(person);

        Data data = new Data.Builder()
                .putInt(ZodiakWorker.EXTRA_ACTION, ZodiakWorker.ACTION_ADDEDIT_PERSON)
                .putString(ZodiakWorker.EXTRA_PERSON, personJson)
                .build();

        OneTimeWorkRequest zodiakWorkRequest =
                new OneTimeWorkRequest.Builder(ZodiakWorker.class)
                        .setInputData(data)
                        .setInitialDelay(1, TimeUnit.NANOSECONDS)
                        .build();

        // Under the unique name with APPEND_OR_REPLACE, a newer add/edit runs after one still
        // pending or running, so every save is kept, in order; a failed one does not block it.
        WorkManager.getInstance().cancelAllWorkByTag("addEditPerson");
        WorkManager.getInstance().beginUniqueWork("addEditPerson", ExistingWorkPolicy.APPEND_OR_REPLACE, zodiakWorkRequest).enqueue();

    }

    public void deletePerson(Person person) {
        // Same hand-off as addEditPerson, but with the delete action code; the whole person is
        // sent, not just its id.
        String personJson = new Gson().toJson(person);

        Data data = new Data.Builder()
                .putInt(ZodiakWorker.EXTRA_ACTION, ZodiakWorker.ACTION_DELETE_PERSON)
                .putString(ZodiakWorker.EXTRA_PERSON, personJson)
                .build();


        OneTimeWorkRequest zodiakWorkRequest =
                new OneTimeWorkRequest.Builder(ZodiakWorker.class)
                        .setInputData(data)
                        .setInitialDelay(1, TimeUnit.NANOSECONDS)
                        .build();

        // Deletes use their own unique name, so a pending delete is never replaced by an add/edit,
        // or the reverse; like saves, every delete is kept.
        WorkManager.getInstance().cancelAllWorkByTag("deletePerson");
        WorkManager.getInstance().beginUniqueWork("deletePerson", ExistingWorkPolicy.APPEND_OR_REPLACE, zodiakWorkRequest).enqueue();

    }

    public LiveData<Person> currentPerson() {
        return database.personDao().currentPerson();
    }

    public LiveData<Person> personByID(int personID) {
        return database.personDao().personByID(personID);
    }

    /**
     * Returns compareData at once. The result arrives later via postValue from a new single-thread
     * executor, shut down once its one task is done. compareData is shared with compareInfo, so
     * observers of either see whichever result posts last.
     */
    public LiveData<ArrayList<HeaderInfo>> personInfoByID(final int personID, String profileName) {
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Person person = database.personDao().simplePersonByID(personID);
                // The DAO read runs on the executor thread, which is why postValue is used rather
                // than setValue.
                compareData.postValue(Utils.ExtractPersonData(database, person, profileName));
            }
        });
        executor.shutdown();

        return compareData;
    }

    /**
     * On a fresh single-thread executor, runs one DAO query per status in personStatus order, then
     * posts the comparison against person into compareData. A status listed twice adds its persons
     * twice, and an empty array compares against an empty list. The LiveData returned is the same
     * object personInfoByID returns.
     */
    public LiveData<ArrayList<HeaderInfo>> compareInfo(final Person person, final String[] personStatus, String profileName) {

        final ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {

                ArrayList<Person> persons = new ArrayList<>();
                for (String ps : personStatus) {
                    List<Person> p = database.personDao().personsByPersonStatus(ps);
                    persons.addAll(p);
                }

                ArrayList<HeaderInfo> result = Utils.ComparePersonData(database, person, persons, profileName);
                compareData.postValue(result);
            }
        });
        executor.shutdown();

        return compareData;
    }

    /**
     * Slides, zodiacs and descriptions are filtered by the Utils.getLanguage() value read at call
     * time. The returned LiveData keeps that language, so after a language change these methods
     * must be called again.
     */
    public LiveData<List<Slide>> loadSlides() {
        return database.slideDao().slideDataSource(Utils.getLanguage());
    }

    /**
     * Passes the flag and listener to the database's own recreateDataBase and adds no handling of
     * its own.
     */
    public void recreateDataBase(boolean recreate, AppDataBase.OnDatabaseListener listener) {
        database.recreateDataBase(recreate, listener);
    }

    public LiveData<List<Zodiak>> getZodiaks() {
        return database.zodiakDao().zodiakDataSource(Utils.getLanguage());
    }

    public LiveData<List<ZodiakDescription>> getZodiakDescriptions() {
        return database.zodiakDescriptionDao().descriptionDataSource(Utils.getLanguage());
    }

}

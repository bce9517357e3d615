/*
 * Gives the fragments of this package one place to reach the app's data. The constructor builds a
 * DBRepository from the Application, and every method passes its arguments to the repository
 * method of the same name and returns its result unchanged. Reads come back as LiveData, so
 * callers observe them rather than getting values at once.
 */
package com.meldavo.zodiac;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.meldavo.zodiac.db.database.AppDataBase;
import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.Slide;
import com.meldavo.zodiac.db.entity.Zodiak;
import com.meldavo.zodiac.db.entity.ZodiakDescription;
import com.meldavo.zodiac.repository.DBRepository;
import com.meldavo.zodiac.ui.CompareRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class DBViewModel extends AndroidViewModel {
    /**
     * One repository per view model instance, so every call made through this model goes to the
     * same DBRepository.
     */
    private DBRepository dbRepository;
    public DBViewModel(@NonNull Application application) {
        super(application);
        dbRepository = new DBRepository(application);
    }

    /**
     * The package-private accessors are reachable only from com.meldavo.zodiac. getZodiaks and
     * getZodiakDescriptions are public.
     */
    LiveData<List<Person>> getPersons() {
        return dbRepository.getPersons();
    }

    void addEditPerson(Person person) {
        dbRepository.addEditPerson(person);
    }

    void deletePerson(Person person) {
        dbRepository.deletePerson(person);
    }

    LiveData<Person> currentPerson() {
        return dbRepository.currentPerson();
    }

    LiveData<Person> personByID(int id) {
        return dbRepository.personByID(id);
    }

    LiveData<ArrayList<CompareRecyclerViewAdapter.HeaderInfo>> personInfoByID(int personID, String profileName) {
        return dbRepository.personInfoByID(personID, profileName);
    }

    /**
     * The status array and profile name are forwarded as the fragments read them from their
     * arguments: an empty array and an empty string when there are none.
     */
    LiveData<ArrayList<CompareRecyclerViewAdapter.HeaderInfo>> compareInfo(Person person, String[] personStatus, String profileName) {
        return dbRepository.compareInfo(person, personStatus, profileName);
    }

    LiveData<List<Slide>> loadSlides() {
        return dbRepository.loadSlides();
    }

    /**
     * Returns nothing. The recreate flag and the listener go to the repository as given, so any
     * outcome reaches the caller only through the listener.
     */
    void recreateDataBase(boolean recreate, AppDataBase.OnDatabaseListener onDatabaseListener) {
        dbRepository.recreateDataBase(recreate, onDatabaseListener);
    }

    public LiveData<List<Zodiak>> getZodiaks() {
        return dbRepository.getZodiaks();
    }

    public LiveData<List<ZodiakDescription>> getZodiakDescriptions() {
        return dbRepository.getZodiakDescriptions();
    }

}

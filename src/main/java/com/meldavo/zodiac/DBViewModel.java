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

/**
 * Every call is forwarded unchanged to a single DBRepository created from the application.
 */
public class DBViewModel extends AndroidViewModel {
    private DBRepository DBRepository;
    public DBViewModel(@NonNull Application application) {
        super(application);
        DBRepository = new DBRepository(application);
    }

    /**
     * The package-private accessors are reachable only from com.meldavo.zodiac. getZodiaks and
     * getZodiakDescriptions are public.
     */
    LiveData<List<Person>> getPersons() {
        return DBRepository.getPersons();
    }

    void addEditPerson(Person person) {
        DBRepository.addEditPerson(person);
    }

    void deletePerson(Person person) {
        DBRepository.deletePerson(person);
    }

    LiveData<Person> currentPerson() {
        return DBRepository.currentPerson();
    }

    LiveData<Person> personByID(int id) {
        return DBRepository.personByID(id);
    }

    LiveData<ArrayList<CompareRecyclerViewAdapter.HeaderInfo>> personInfoByID(int personID, String profileName) {
        return DBRepository.personInfoByID(personID, profileName);
    }

    /**
     * The person, status array and profile name are passed through unchanged. Neither fragment
     * checks person for null before calling this.
     */
    LiveData<ArrayList<CompareRecyclerViewAdapter.HeaderInfo>> compareInfo(Person person, String[] personStatus, String profileName) {
        return DBRepository.compareInfo(person, personStatus, profileName);
    }

    LiveData<List<Slide>> loadSlides() {
        return DBRepository.loadSlides();
    }

    /**
     * The recreate flag and the listener are handed on as they are. This class never calls the
     * listener itself.
     */
    void recreateDataBase(boolean recreate, AppDataBase.OnDatabaseListener onDatabaseListener) {
        DBRepository.recreateDataBase(recreate, onDatabaseListener);
    }

    public LiveData<List<Zodiak>> getZodiaks() {
        return DBRepository.getZodiaks();
    }

    public LiveData<List<ZodiakDescription>> getZodiakDescriptions() {
        return DBRepository.getZodiakDescriptions();
    }

}

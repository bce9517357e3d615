package com.meldavo.zodiac.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.meldavo.zodiac.db.entity.Person;

import java.util.List;

@Dao
public interface PersonDao {
    @Query("SELECT * FROM Person")
    LiveData<List<Person>> personDataSource();

    // The own profile is the person whose status is CURRENT.
    @Query("SELECT * FROM Person WHERE personStatus = 'CURRENT' LIMIT 1")
    LiveData<Person> currentPerson();

    @Query("SELECT * FROM Person WHERE id = :id")
    LiveData<Person> personByID(int id);

    @Query("SELECT * FROM Person WHERE id = :id")
    Person simplePersonByID(int id);

    @Query("SELECT * FROM Person WHERE personStatus = :personStatus")
    List<Person> personsByPersonStatus(String personStatus);

    // Replaces the row with the same id, so one call both adds and edits.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Person person);

    @Delete
    void delete(Person person);
}

/*
 * Room access to sign descriptions by language: a single one by name, a live list, a bulk insert
 * and a full clear.
 */
package com.meldavo.zodiac.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.meldavo.zodiac.db.entity.ZodiakDescription;

import java.util.List;

@Dao
public interface ZodiakDescriptionDao {
    /**
     * LIMIT 1 picks one row when several share the name and language; no match gives null.
     */
    @Query("SELECT * FROM ZodiakDescription WHERE name = :name AND language = :language LIMIT 1")
    ZodiakDescription get(String name, String language);

    @Query("SELECT * FROM ZodiakDescription WHERE language = :language")
    LiveData<List<ZodiakDescription>> descriptionDataSource(String language);

    @Insert
    void insertAll(List<ZodiakDescription> descriptions);

    @Query("DELETE FROM ZodiakDescription")
    void clear();
}

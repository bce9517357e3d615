/*
 * Room access to slides: a live list in one language ordered by id, a bulk insert, and a clear
 * that empties every language.
 */
package com.meldavo.zodiac.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.meldavo.zodiac.db.entity.Slide;

import java.util.List;

@Dao
public interface SlideDao {
    @Query("SELECT * FROM Slide WHERE language = :language ORDER BY id")
    LiveData<List<Slide>> slideDataSource(String language);

    @Insert
    void insertAll(List<Slide> slides);

    @Query("DELETE FROM Slide")
    void clear();
}

/*
 * Room access to zodiac signs: a one-off list of one group in one language, a live list for a
 * language, a bulk insert and a full clear.
 */
package com.meldavo.zodiac.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.meldavo.zodiac.db.entity.Zodiak;

import java.util.List;

@Dao
public interface ZodiakDao {
    /**
     * Backticks quote group, which is an SQL keyword.
     */
    @Query("SELECT * FROM Zodiak WHERE `group` = :group AND language = :language")
    List<Zodiak> getList(String group, String language);

    @Query("SELECT * FROM Zodiak WHERE language = :language")
    LiveData<List<Zodiak>> zodiakDataSource(String language);

    @Insert
    void insertAll(List<Zodiak> zodiaks);

    @Query("DELETE FROM Zodiak")
    void clear();
}

package com.meldavo.zodiac.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.meldavo.zodiac.db.entity.Profile;

import java.util.List;

@Dao
public interface ProfileDao {
    // gender is matched with LIKE against the stored JSON list, so "%" takes any.
    @Query("SELECT * FROM Profile WHERE name = :name AND gender LIKE :gender LIMIT 1")
    Profile get(String name, String gender);

    @Insert
    void insertAll(List<Profile> profiles);

    @Query("DELETE FROM Profile")
    void clear();
}

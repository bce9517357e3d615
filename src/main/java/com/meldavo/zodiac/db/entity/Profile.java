package com.meldavo.zodiac.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.meldavo.zodiac.engine.Base;

import java.util.List;

/**
 * Room cannot store the List fields without a registered TypeConverter.
 */
@Entity
public class Profile {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public List<Base.Gender> gender;
    public List<ProfileItem> items;
}

/*
 * Room entity for a named profile item with PersonStatus and ProfileValue lists; its foreign key
 * ties profile_id to Profile.id, and that column is indexed.
 */
package com.meldavo.zodiac.db.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity(foreignKeys = @ForeignKey(entity = Profile.class,
        parentColumns = "id",
        childColumns = "profile_id"),
        indices = {@Index(value = "profile_id")})
public class ProfileItem {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public List<PersonStatus> personStatus;
    public List<ProfileValue> items;
}

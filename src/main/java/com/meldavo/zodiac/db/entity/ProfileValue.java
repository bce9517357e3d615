/*
 * Room entity for one named value with function and tablename strings; its foreign key ties
 * profileitem_id to ProfileItem.id, and that column is indexed.
 */
package com.meldavo.zodiac.db.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(foreignKeys = @ForeignKey(entity = ProfileItem.class,
                parentColumns = "id",
                childColumns = "profileitem_id"),
        indices = {@Index(value = "profileitem_id")})
public class ProfileValue {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public String function;
    public String tablename;
}

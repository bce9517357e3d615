/*
 * Room entity holding a name's short and full description text in one language, keyed by _id.
 */
package com.meldavo.zodiac.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ZodiakDescription {
    @PrimaryKey(autoGenerate = true)
    public int _id;
    public String name;
    public String description;
    public String fulldescription;
    public String language;
}

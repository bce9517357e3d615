/*
 * Room entity for a slide's title and description, tagged with a language string.
 */
package com.meldavo.zodiac.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Slide {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String description;
    public String title;
    public String language;
}

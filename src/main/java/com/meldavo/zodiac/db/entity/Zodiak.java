/*
 * Room entity for a zodiac entry keyed by _id; the separate id field holds a list of integers.
 */
package com.meldavo.zodiac.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity
public class Zodiak {
    @PrimaryKey(autoGenerate = true)
    public int _id;
    public String name;
    public String group;
    public String language;
    public String recommendation;
    public List<Integer> id;
}

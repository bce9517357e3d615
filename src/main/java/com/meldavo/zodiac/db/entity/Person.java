package com.meldavo.zodiac.db.entity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.meldavo.zodiac.engine.Base;

import java.util.Date;

@Entity
public class Person {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String firstName;
    public String secondName;
    public String threeName;
    public Base.Gender gender;
    public Date born;
    public String Description;
    public PersonStatus personStatus;

    public static final DiffUtil.ItemCallback<Person> DIFF_CALLBACK = new DiffUtil.ItemCallback<Person>() {
        @Override
        public boolean areItemsTheSame(@NonNull Person oldUser, @NonNull Person newUser) {
            return oldUser.id == newUser.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Person oldUser, @NonNull Person newUser) {
            // Contents match when the three names, birth date and gender are equal; Description
            // and personStatus are not compared. The old item's fields must be non-null, because
            // equals is called on them.
            return oldUser.firstName.equals(newUser.firstName)
                    && oldUser.secondName.equals(newUser.secondName)
                    && oldUser.threeName.equals(newUser.threeName)
                    && oldUser.born.equals(newUser.born)
                    && oldUser.gender.equals(newUser.gender);
        }
    };
}

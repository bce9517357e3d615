/*
 * Converts the column types Room cannot store as they are. Dates become epoch milliseconds, the
 * Gender, PersonStatus and PurchaseStatus enums become their constant names, and lists of
 * integers, genders and profile items become JSON text through one shared Gson. Each pair undoes
 * the other. A null value or column stays null in both directions, so nullable columns round-trip
 * unchanged.
 */
package com.meldavo.zodiac.db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldavo.zodiac.db.entity.PersonStatus;
import com.meldavo.zodiac.db.entity.ProfileItem;
import com.meldavo.zodiac.db.entity.PurchaseStatus;
import com.meldavo.zodiac.engine.Base;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * Dates are stored as milliseconds, enums by name, and lists as JSON text, such as '[2]' for
 * Zodiak.id.
 */
public class RoomConverters {
    /**
     * Gson is thread-safe, so one static instance serves every list converter, whichever thread
     * Room runs it on.
     */
    private static final Gson gson = new Gson();

    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Base.Gender toGender(String name) {
        // Enum.valueOf throws IllegalArgumentException when the stored text names no constant, so
        // renaming a constant breaks reading rows saved under the old name.
        return name == null ? null : Base.Gender.valueOf(name);
    }

    @TypeConverter
    public static String fromGender(Base.Gender gender) {
        return gender == null ? null : gender.name();
    }

    @TypeConverter
    public static PersonStatus toPersonStatus(String name) {
        return name == null ? null : PersonStatus.valueOf(name);
    }

    @TypeConverter
    public static String fromPersonStatus(PersonStatus status) {
        return status == null ? null : status.name();
    }

    @TypeConverter
    public static PurchaseStatus toPurchaseStatus(String name) {
        return name == null ? null : PurchaseStatus.valueOf(name);
    }

    @TypeConverter
    public static String fromPurchaseStatus(PurchaseStatus status) {
        return status == null ? null : status.name();
    }

    @TypeConverter
    public static List<Integer> toIntegerList(String json) {
        // The anonymous TypeToken subclass keeps List<Integer> at run time. With a raw List, Gson
        // would read the number in '[2]' as Double 2.0 rather than Integer 2.
        return fromJson(json, new TypeToken<List<Integer>>() {
        }.getType());
    }

    @TypeConverter
    public static String fromIntegerList(List<Integer> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<Base.Gender> toGenderList(String json) {
        return fromJson(json, new TypeToken<List<Base.Gender>>() {
        }.getType());
    }

    @TypeConverter
    public static String fromGenderList(List<Base.Gender> list) {
        return toJson(list);
    }

    @TypeConverter
    public static List<ProfileItem> toProfileItemList(String json) {
        return fromJson(json, new TypeToken<List<ProfileItem>>() {
        }.getType());
    }

    @TypeConverter
    public static String fromProfileItemList(List<ProfileItem> list) {
        return toJson(list);
    }

    /**
     * The caller's Type picks the element class, and a null column gives null, not an empty list.
     */
    private static <T> T fromJson(String json, Type type) {
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    private static String toJson(Object list) {
        return list == null ? null : gson.toJson(list);
    }
}

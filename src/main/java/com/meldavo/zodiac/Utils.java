/*
 * Turns stored people into the header-and-child rows shown by CompareRecyclerViewAdapter, either
 * describing each person alone or comparing each with one reference person. It does this by
 * matching engine results against a profile from the database and looking them up in localized
 * zodiac tables. personDataToString flattens the same rows to plain text. Smaller static helpers
 * resolve string resources by name, pick the app language, switch night mode, tint platform
 * overscroll drawables and read every entry of a raw zip resource as text.
 */
package com.meldavo.zodiac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatDelegate;

import com.meldavo.zodiac.common.ZipDecryptInputStream;
import com.meldavo.zodiac.db.database.AppDataBase;
import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.PersonStatus;
import com.meldavo.zodiac.db.entity.Profile;
import com.meldavo.zodiac.db.entity.ProfileItem;
import com.meldavo.zodiac.db.entity.ProfileValue;
import com.meldavo.zodiac.db.entity.Zodiak;
import com.meldavo.zodiac.db.entity.ZodiakDescription;
import com.meldavo.zodiac.engine.Base;
import com.meldavo.zodiac.engine.Numerology;
import com.meldavo.zodiac.engine.Virtual;
import com.meldavo.zodiac.ui.CompareRecyclerViewAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipInputStream;

public abstract class Utils {
    
    /**
     * Describes one person under the profile type "ALL".
     */
    public static ArrayList<CompareRecyclerViewAdapter.HeaderInfo> ExtractPersonData(final AppDataBase db, Person person) {
        return ExtractPersonData(db, person, "ALL");
    }

    /**
     * Wraps the person in a one-item list; a null person gives an empty result because ExtractData
     * skips nulls.
     */
    public static ArrayList<CompareRecyclerViewAdapter.HeaderInfo> ExtractPersonData(final AppDataBase db, Person person, String ftype) {
        List<Person> persons = new ArrayList<>();
        persons.add(person);
        return ExtractData(db, null, persons, ftype);
    }

    /**
     * Compares each person in persons with person; nulls in the list are skipped.
     */
    public static ArrayList<CompareRecyclerViewAdapter.HeaderInfo> ComparePersonData(final AppDataBase db, Person person, List<Person> persons, String ftype) {
        return ExtractData(db, person, persons, ftype);
    }

    /**
     * Builds one HeaderInfo per non-null person. With me null, the rows come from the Virtual and
     * Numerology self methods; otherwise they come only from the Virtual compare methods between
     * me and that person. Each profile item visible for the person's status adds a row per
     * ProfileValue whose method result is an Integer or an int[]; any other result adds nothing.
     */
    private static ArrayList<CompareRecyclerViewAdapter.HeaderInfo> ExtractData(final AppDataBase db, Person me, List<Person> persons, String ftype) {
        ArrayList<CompareRecyclerViewAdapter.HeaderInfo> data = new ArrayList<>();

        // Full date style in the default locale, used for the birth date line.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);

        // Language code, ru or en, used for every description and zodiac table lookup.
        String code = getLanguage();

        for (Person person : persons) {
            if (person == null) {
                continue;
            }
            String fio = String.format("%s %s %s", person.secondName, person.firstName, person.threeName);
            String born = String.format("%s", dateFormat.format(person.born));
            String status_title = Utils.getStringLocalized(person.personStatus.toString(), AppDataBase.getContext());

            CompareRecyclerViewAdapter.HeaderInfo personData = new CompareRecyclerViewAdapter.HeaderInfo(person.id, fio, born, person.gender, status_title);

            Virtual virtual = new Virtual(person.firstName, person.secondName, person.threeName, person.gender, person.born);
            Numerology numerology = new Numerology(person.firstName, person.secondName, person.threeName, person.gender, person.born);

            Profile profile = db.profileDao().get(ftype, "%");

            ArrayList<Base.PublicMethod> publicMethods;

            if (me == null) {
                publicMethods = virtual.allSelfMethods();
                publicMethods.addAll(numerology.allSelfMethods());

            } else {
                publicMethods = virtual.allCompareMethods(new Virtual(me.firstName, me.secondName, me.threeName, me.gender, me.born), virtual);
            }

            // Without a profile the person gets only the header, with no rows.
            if (profile != null) {
                for (ProfileItem profileItem : profile.items) {
                    // An item is shown when its status list holds a
                    // null, a status whose name contains ALL, or the person's own status. A
                    // missing or empty list hides it.
                    boolean skip;
                    if (profileItem.personStatus != null) {
                        skip = true;
                        for (PersonStatus status : profileItem.personStatus) {
                            if (status == null) {
                                skip = false;
                            }
                            //Показываем вывод, если статусы совпали или если все показываем
                            if (status != null && (status.toString().contains("ALL") || status == person.personStatus)) {
                                skip = false;
                            }
                        }
                    } else {
                        skip = true;
                    }
                    if (skip) {
                        continue;
                    }
                    for (ProfileValue profileValue : profileItem.items) {
                        String descr_title = profileValue.name;
                        if (descr_title == null) {
                            descr_title = profileValue.tablename;
                        }
                        Object value = null;
                        for (Base.PublicMethod publicMethod : publicMethods) {
                            // The match is a containment test on names, and the last matching
                            // method wins. With methods sign then signPair and function signPair,
                            // both match and signPair's result is kept; with the order reversed,
                            // sign's result would be kept.
                            if (profileValue.function.contains(publicMethod.name)) {
                                value = publicMethod.result;
                            }
                        }
                        if (value instanceof Integer) {
                            // A found table row gives the description text for descr_title, the
                            // row's name and its recommendation. When no row is found, the child
                            // falls back to the table name, the function and the raw number.
                            Zodiak zodiak = Utils.getZodiak(db, profileValue.tablename, (Integer) value);
                            if (zodiak != null) {
                                ZodiakDescription descr = db.zodiakDescriptionDao().get(descr_title, code);
                                String brief = descr != null? descr.description : "";
                                String name = zodiak.name;
                                //Надо текст описания функции
                                String info = descr != null? descr.fulldescription : "";
                                String recom = zodiak.recommendation;
                                CompareRecyclerViewAdapter.ChildInfo childInfo = new CompareRecyclerViewAdapter.ChildInfo(brief, name, info, recom);
                                personData.items.add(childInfo);
                            } else {
                                CompareRecyclerViewAdapter.ChildInfo childInfo = new CompareRecyclerViewAdapter.ChildInfo(profileValue.tablename, profileValue.function, String.valueOf(value), "");
                                personData.items.add(childInfo);
                            }
                        }
                        if (value instanceof int[]) {
                            // getZodiaks never returns null, so a parent row is always added,
                            // holding one nested row per match, possibly none.
                            List<Zodiak> zodiaks = Utils.getZodiaks(db, profileValue.tablename, (int[]) value);
                            if (zodiaks != null) {
                                ZodiakDescription description = db.zodiakDescriptionDao().get(descr_title, code);
                                if (description == null) {
                                    // Without a stored description, the title itself becomes the
                                    // parent text.
                                    description = new ZodiakDescription();
                                    description.description = descr_title;
                                }
                                CompareRecyclerViewAdapter.ChildInfo childp = new CompareRecyclerViewAdapter.ChildInfo(description.description, "", description.fulldescription, "");
                                for (Zodiak zodiak : zodiaks) {
                                    CompareRecyclerViewAdapter.ChildInfo child = new CompareRecyclerViewAdapter.ChildInfo(zodiak.name, "", "", "");
                                    childp.items.add(child);
                                }
                                personData.items.add(childp);
                            }
                        }
                    }
                }
            }
            data.add(personData);
        }
        return data;
    }

    /**
     * Flattens every header to text: the name line, then for each row its group and description,
     * then the group of each nested row followed by a space. For example, a header A with row g/d
     * and nested rows x and y gives "A \n\ng\ndx y \n\n\n\n". Null input gives null.
     */
    static String personDataToString(ArrayList<CompareRecyclerViewAdapter.HeaderInfo> data) {
        if (data == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (CompareRecyclerViewAdapter.HeaderInfo header : data) {
            builder.append(String.format(Locale.ENGLISH,"%s \n\n", header.fio));
            for (CompareRecyclerViewAdapter.ChildInfo info : header.items) {
                builder.append(String.format(Locale.ENGLISH,"%s\n%s",  info.group, info.description));
                for (CompareRecyclerViewAdapter.ChildInfo subinfo: info.items) {
                    builder.append(String.format(Locale.ENGLISH,"%s ", subinfo.group));
                }
                builder.append("\n\n");
            }
            builder.append("\n\n");
        }
        return builder.toString();
    }

    /**
     * Uses the same layout for a single header, ending with the same two extra newlines; null
     * gives null.
     */
    static String personDataToString(CompareRecyclerViewAdapter.HeaderInfo header) {
        if (header == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
            builder.append(String.format(Locale.ENGLISH,"%s \n\n", header.fio));
            for (CompareRecyclerViewAdapter.ChildInfo info : header.items) {
                builder.append(String.format(Locale.ENGLISH,"%s\n%s",  info.group, info.description));
                for (CompareRecyclerViewAdapter.ChildInfo subinfo: info.items) {
                    builder.append(String.format(Locale.ENGLISH,"%s ", subinfo.group));
                }
                builder.append("\n\n");
            }
        return builder.append("\n\n").toString();
    }

    /**
     * Returns the first row of the named table, in the current language, whose id holds value, or
     * null if there is none.
     */
    private static Zodiak getZodiak(final AppDataBase db, String zodiak_name, int value) {
        List<Zodiak> zodiaks = db.zodiakDao().getList(zodiak_name, Utils.getLanguage());
        for (Zodiak zodiak : zodiaks) {
            if (zodiak.id.contains(value)) {
                return zodiak;
            }
        }
        return null;
    }

    /**
     * Collects matching rows in table order. A row is added once per value it holds, so duplicate
     * values add it again, and no match gives an empty list.
     */
    private static List<Zodiak> getZodiaks(final AppDataBase db, String zodiak_name, int[] values) {
        List<Zodiak> result = new ArrayList<>();
        List<Zodiak> zodiaks = db.zodiakDao().getList(zodiak_name, Utils.getLanguage());
        for (Zodiak zodiak : zodiaks) {
            for (int value : values) {
                if (zodiak.id.contains(value)) {
                    result.add(zodiak);
                }
            }
        }
        return result;
    }

    /**
     * Looks up the platform's overscroll glow and edge drawables by name and tints them with the
     * primary color. An id of 0 means the drawable isn't there, and any exception is swallowed, so
     * each lookup fails on its own.
     */
    static void changeOverScrollGlowColor(Context context) {
        Resources resources = context.getResources();
        int color = resources.getColor(R.color.colorPrimary);
        try {
            @SuppressLint("DiscouragedApi")
            int id = resources.getIdentifier("overscroll_glow", "drawable", "android");
            if (id != 0) {
                Drawable glow = resources.getDrawable(id);
                glow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
        }
        try {
            @SuppressLint("DiscouragedApi")
            int id = resources.getIdentifier("overscroll_edge", "drawable", "android");
            if (id != 0) {
                Drawable edge = resources.getDrawable(id);
                edge.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
        }
    }

    /**
     * text must be the name of a string resource in com.meldavo.zodiac; for example, text FOO
     * reads the string named FOO. An unknown name gives id 0, for which getString throws
     * Resources.NotFoundException.
     */
    static String getStringLocalized(String text, Context context) {
        Resources resources = context.getResources();
        @SuppressLint("DiscouragedApi")
        int resourceId = resources.getIdentifier(text, "string", "com.meldavo.zodiac");
        return resources.getString(resourceId);
    }

    /**
     * Sets the app-wide default night mode, which AppCompat applies to its activities.
     */
    static void changeTheme(boolean isDark) {
        if (isDark) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Reads every entry of a raw zip resource fully into memory, decodes it as UTF-8 and returns
     * the texts in entry order. An empty password reads the zip directly through a buffer; any
     * other password is passed to ZipDecryptInputStream first. Errors propagate to the caller.
     */
    static public List<String> unZip(Context context, int resource, String password) throws Exception {
        List<String> result = new ArrayList<>();

        InputStream is = context.getResources().openRawResource(resource);

        ZipInputStream zipStream;

        if (password.isEmpty()) {
            zipStream = new ZipInputStream(new BufferedInputStream(is));
        } else {
            ZipDecryptInputStream zipDecryptInputStream = new ZipDecryptInputStream(is, password);
            zipStream = new ZipInputStream(zipDecryptInputStream);
        }

        while (zipStream.getNextEntry() != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Each entry is copied 1024 bytes at a time until read returns -1 at the end of the
            // entry.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = zipStream.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            result.add(bos.toString("UTF-8"));
            zipStream.closeEntry();
        }
        zipStream.close();
        is.close();

        return result;
    }

    /**
     * Falls back to en for any default language that contains neither ru nor en: de gives en, and
     * ru gives ru.
     */
    public static String getLanguage() {
        String code = Locale.getDefault().getLanguage();
        if (!code.contains("ru") && !code.contains("en")) {
            code = "en";
        }
        return code;
    }
}

/*
 * Loads seed rows into the database from JSON documents, taken either from each raw resource or
 * from the strings Utils.unZip returns for a resource and password. Both paths pass a reader to
 * importObject, which reads the document's type and items, parses the items with Gson and inserts
 * them through the matching DAO. Failures are caught and logged per document, so one bad document
 * does not stop the rest.
 */
package com.meldavo.zodiac.db.database;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meldavo.zodiac.R;
import com.meldavo.zodiac.Utils;
import com.meldavo.zodiac.db.entity.Profile;
import com.meldavo.zodiac.db.entity.Slide;
import com.meldavo.zodiac.db.entity.Zodiak;
import com.meldavo.zodiac.db.entity.ZodiakDescription;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

class RoomImporter {

    /**
     * Walks every public field of R.raw by reflection and treats each one as a raw resource id. A
     * field that fails to read, open or import is logged by name and skipped.
     */
    static void importFromJson(AppDataBase db, Resources resources) {
        Class res = R.raw.class;
        Field[] fields = res.getFields();
        for (Field field : fields) {
            try {
                int resId = field.getInt(field);
                // try-with-resources closes the stream even when importObject throws.
                try (InputStream raw = resources.openRawResource(resId)) {
                    importObject(db, new BufferedReader(new InputStreamReader(raw)));
                }
            } catch (Exception e) {
                Log.e("importFromJson", field.getName());
            }
        }
    }

    static void importFromZip(Context context, int resourceId, String password) {
        try {
            AppDataBase db = AppDataBase.getAppDatabase(context);
            // Each returned string is imported as one JSON document. A failure on one item logs
            // that item's full text and moves on to the next, while a failure to get the database
            // or to unzip ends the whole import with a stack trace.
            List<String> listItem = Utils.unZip(context, resourceId, password);
            for (String item : listItem) {
                StringReader br = new StringReader(item);
                try {
                    importObject(db, br);
                } catch (Exception e) {
                    Log.e("importFromZip", item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a root object such as {"type":"Slide","items":[...]}, and throws if type or items is
     * missing. Only the types ZodiakDescription, Profile, Zodiak and Slide are inserted; any other
     * type, such as Person, is parsed and then ignored.
     */
    private static void importObject(AppDataBase db, Reader jsonFile) {
        Gson gson = new Gson();
        Type listType;
        JsonParser parser = new JsonParser();
        JsonObject rootObject = parser.parse(jsonFile).getAsJsonObject();
        String type = rootObject.get("type").getAsString();
        JsonArray rootArray = rootObject.get("items").getAsJsonArray();
        switch (type) {
            case "ZodiakDescription":
                // The anonymous TypeToken subclass keeps the List element type, so Gson builds
                // entity objects rather than maps. The items array is turned back into a string
                // before Gson parses it.
                listType = new TypeToken<List<ZodiakDescription>>() {
                }.getType();
                List<ZodiakDescription> z = gson.fromJson(rootArray.toString(), listType);
                db.zodiakDescriptionDao().insertAll(z);
                break;
            case "Profile":
                listType = new TypeToken<List<Profile>>() {
                }.getType();
                List<Profile> p = gson.fromJson(rootArray.toString(), listType);
                db.profileDao().insertAll(p);
                break;
            case "Zodiak":
                listType = new TypeToken<List<Zodiak>>() {
                }.getType();
                List<Zodiak> w = gson.fromJson(rootArray.toString(), listType);
                db.zodiakDao().insertAll(w);
                break;
            case "Slide":
                listType = new TypeToken<List<Slide>>() {
                }.getType();
                List<Slide> s = gson.fromJson(rootArray.toString(), listType);
                db.slideDao().insertAll(s);
                break;
        }
    }
}

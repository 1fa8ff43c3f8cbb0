// Stand-in for the Firebase Realtime Database client, which Maven Central does not serve: reads come
// from the JSON tree in <firebase.stub.dir>/database.json (property default "stubs/firebase").
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /**
     * The value at path: a Map (children in database key order), List, String, Long, Double,
     * Boolean, or null when nothing is stored there.
     */
    static Object read(String path) throws IOException, JSONException {
        File file = new File(System.getProperty("firebase.stub.dir", "stubs/firebase"), "database.json");
        Object node = toValue(new JSONTokener(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).nextValue());
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = DataSnapshot.childValue(node, key);
            }
        }
        return node;
    }

    private static Object toValue(Object json) throws JSONException {
        // Every JSON object stays a Map here, unlike the Firebase client, which gives a List for
        // an object whose keys are all integers filling over half the indexes.
        if (json instanceof JSONObject object) {
            Map<String, Object> map = new TreeMap<>(FirebaseDatabase::compareKeys);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray array) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        if (json instanceof Integer number) {
            return number.longValue();
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** The database's key order: keys that are 32-bit integers first, by value, then the rest as text. */
    private static int compareKeys(String a, String b) {
        boolean aInt = a.matches("0|-?[1-9]\\d{0,8}");
        boolean bInt = b.matches("0|-?[1-9]\\d{0,8}");
        if (aInt && bInt) {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        }
        if (aInt != bInt) {
            return aInt ? -1 : 1;
        }
        return a.compareTo(b);
    }
}

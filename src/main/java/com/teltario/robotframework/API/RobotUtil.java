/*
 * Provides two sets of helpers: a weighted random choice among dialogue, face and play-action
 * items, and a search for a key anywhere in nested JSON, including JSON held inside string values.
 * queryListenResultJson first scans the serialized text for keys whose string values start like an
 * embedded array or object. It then hands those key names to a depth-first recursive search, which
 * parses such strings as it goes and stops at the first match.
 */
package com.teltario.robotframework.API;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobotUtil {
    /**
     * rate is the item's weight. It has no modifier, so only code in this package, such as the
     * subclass constructors, sets it.
     */
    public static class rateItem {
        double rate;
    }

    public static class dialogueItem extends rateItem {
        public String dialogue;

        public dialogueItem(String dialogue, double rate) {
            this.dialogue = dialogue;
            this.rate = rate;
        }
    }

    public static class faceItem extends rateItem {
        public RobotFace face;

        public faceItem(RobotFace face, double rate) {
            this.face = face;
            this.rate = rate;
        }
    }

    public static class playActionItem extends rateItem {
        public int playAction;

        public playActionItem(int playAction, double rate) {
            this.playAction = playAction;
            this.rate = rate;
        }
    }

    /**
     * Weighted random pick. Null or empty input gives null and a zero total gives the first item.
     */
    public static rateItem rateRandom(List<? extends rateItem> array) {
        if (array == null || array.isEmpty()) return null;

        double total = 0;
        for (rateItem item : array) {
            total = total + item.rate;
        }

        // Without this guard, k would start at 0 and never drop below zero, so the loop would fall
        // through.
        if (total == 0) return array.get(0);

        // A new Random is created on each call.
        Random randomSeed = new Random();
        double k = randomSeed.nextDouble() * total;

        for (rateItem item : array) {
            // Each item takes its rate's share of the total: with rates 1.5 and 2.5, the first
            // item is picked 3 times in 8.
            k -= item.rate;

            if (k < 0) return item;
        }

        // Reached only if no item drove k below zero.
        return null;
    }

    public static String queryListenResultJson(final JSONObject jsonObj, final String key) {
        // A missing key gives the empty string.
        return queryListenResultJson(jsonObj, key, "");
    }

    public static String queryListenResultJson(final JSONObject jsonObj, final String key, final String defaultValue) {
        // This check is a cheap substring test on the whole text. It also passes when the key text
        // appears only inside a value, and the full search then returns the default.
        if (jsonObj != null && jsonObj.toString().contains(key)) {
            // Both key lists are computed once from the full text and passed down through every
            // level of the recursion.
            final Object result = queryJSONObject(jsonObj, key, findJSONArrayStringKey(jsonObj.toString()), findJSONObjectStringKey(jsonObj.toString()));
            return result != null ? result.toString() : defaultValue;
        }
        return defaultValue;
    }

    private static Object queryJSONObject(JSONObject jsonObj, String key, List<String> arrayStringKey, List<String> objectStringKey) {
        Object result = null;
        if (jsonObj == null) return result;
        // A direct hit at this level wins before any child is searched.
        if ((result = jsonObj.opt(key)) != null) return result;
        // Children are tried in the iteration order of keys(), and the first branch that yields a
        // value decides the result.
        Iterator<String> sub_iterator = jsonObj.keys();
        while (sub_iterator.hasNext()) {
            String tag = sub_iterator.next();
            Object sub_obj = jsonObj.opt(tag);
            if (sub_obj instanceof JSONObject) {
                result = queryJSONObject((JSONObject)sub_obj, key, arrayStringKey, objectStringKey);
            } else if (sub_obj instanceof JSONArray) {
                result = queryJsonArray((JSONArray)sub_obj, key, arrayStringKey, objectStringKey);
            } else if (arrayStringKey.contains(tag)) {
                result = queryJsonArray(stringToJSONArray(sub_obj), key, arrayStringKey, objectStringKey);
            } else if (objectStringKey.contains(tag)) {
                result = queryJSONObject(stringToJSONObject(sub_obj), key, arrayStringKey, objectStringKey);
            }

            // A null result from one branch is overwritten by the next, so only the first non-null
            // result ends the loop.
            if (result != null) break;
        }
        return result;
    }

    private static Object queryJsonArray(JSONArray jsonArray, String key, List<String> arrayStringKey, List<String> objectStringKey) {
        Object result = null;
        if (jsonArray == null) return result;
        for (int i = 0; i < jsonArray.length(); i++) {
            Object sub_tmp = jsonArray.opt(i);
            if (sub_tmp instanceof JSONObject) {
                result = queryJSONObject((JSONObject) sub_tmp, key, arrayStringKey, objectStringKey);
            } else if (sub_tmp instanceof JSONArray) {
                result = queryJsonArray((JSONArray) sub_tmp, key, arrayStringKey, objectStringKey);
            }

            if (result != null) break;
        }
        return result;
    }

    private static List<String> findJSONArrayStringKey(String str) {
        // Matches a key whose string value begins with [{. The word pattern then pulls the key
        // name out of the match, so "items":"[{ yields items.
        Pattern pattern = Pattern.compile("\"\\w+\":\"\\[\\{");
        Pattern word_regex = Pattern.compile("\\w+");
        Matcher m = pattern.matcher(str);
        List<String> result = new ArrayList<String>();
        while (m.find()) {
            Matcher m2 = word_regex.matcher(m.group());
            while (m2.find()) {
                result.add(m2.group());
            }
        }
        return result;
    }

    /**
     * Non-string values and unparsable text both give null.
     */
    private static JSONArray stringToJSONArray(Object obj) {
        if (obj instanceof String) {
            try {
                return new JSONArray((String) obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static List<String> findJSONObjectStringKey(String str) {
        // Matches a key whose string value starts with { followed by a backslash, as escaped
        // quotes appear in toString output. For example, "payload":"{\"a\":1}" yields payload.
        Pattern pattern = Pattern.compile("\"\\w+\":\"\\{\\\\");
        Pattern word_regex = Pattern.compile("\\w+");
        Matcher m = pattern.matcher(str);
        List<String> result = new ArrayList<String>();
        while (m.find()) {
            Matcher m2 = word_regex.matcher(m.group());
            while (m2.find()) {
                result.add(m2.group());
            }
        }
        return result;
    }

    private static JSONObject stringToJSONObject(Object obj) {
        if (obj instanceof String) {
            try {
                return new JSONObject((String) obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

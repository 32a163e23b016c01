/*
 * Holds one dialog entry: a list of utterances, a list of responses and a prioritized flag.
 * getJsonObject turns it into a JSON object keyed by the three public tag constants, which
 * DialogScriptSet also uses when it builds its own array.
 */
package com.teltario.robotframework.API.structure;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogScript
{
    public static final String UTTERANCE_LIST_TAG = "utteranceList";
    public static final String RESPONSE_LIST_TAG = "responseList";
    public static final String PRIORITIZED_TAG = "prioritized";

    public boolean prioritized = false;
    public ArrayList<String> utteranceList = new ArrayList<>();
    public ArrayList<String> responseList = new ArrayList<>();

    public DialogScript()
    {
        utteranceList.clear();
        responseList.clear();
    }

    public JSONObject getJsonObject()
    {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put(UTTERANCE_LIST_TAG, new JSONArray(utteranceList));
            obj.put(RESPONSE_LIST_TAG, new JSONArray(responseList));
            obj.put(PRIORITIZED_TAG, prioritized);
        }
        catch (JSONException e)
        {
            // A JSONException is only printed. The object is still logged and returned, holding
            // whatever keys were put before the failure.
            e.printStackTrace();
        }
        Log.d("DialogScript", "getJsonObject obj=" + obj.toString());
        return obj;
    }
}

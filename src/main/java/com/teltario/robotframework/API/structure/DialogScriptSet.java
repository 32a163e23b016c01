/*
 * Keeps a fixed table of ten DialogScript slots, all created in the constructor, and manages them
 * as a pool. A slot counts as free when both its utterance and response lists are empty. addScript
 * fills the first free slot, setScript and removeScript address a slot by index, and clearScript
 * empties every slot. getJsonArray writes all ten slots, free ones included, in index order.
 */
package com.teltario.robotframework.API.structure;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogScriptSet
{
    private static final String TAG = DialogScriptSet.class.getSimpleName();

    /**
     * Used both to size the table and for every bounds check, so changing it changes how many
     * slots exist and how many entries getJsonArray emits.
     */
    private final int capacity = 10;
    private ArrayList<DialogScript> scriptList;

    public DialogScriptSet()
    {
        scriptList = new ArrayList<>();
        for (int i = 0; i < capacity; i++)
        {
            scriptList.add(new DialogScript());
        }
    }

    /**
     * Each slot becomes an object with the same three keys that DialogScript.getJsonObject uses. A
     * slot whose put throws is skipped, because jsonArray.put is never reached for it.
     */
    public JSONArray getJsonArray()
    {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < capacity; i++)
        {
            try
            {
                JSONObject obj = new JSONObject();

                obj.put(DialogScript.UTTERANCE_LIST_TAG,
                        new JSONArray(scriptList.get(i).utteranceList));
                obj.put(DialogScript.RESPONSE_LIST_TAG,
                        new JSONArray(scriptList.get(i).responseList));
                obj.put(DialogScript.PRIORITIZED_TAG, scriptList.get(i).prioritized);
                jsonArray.put(obj);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "getJsonArray jsonArray=" + jsonArray.toString());
        return jsonArray;
    }

    // note: return a reference.
    public ArrayList<DialogScript> getAll()
    {
        // Changes made through the returned list are changes to this set, while every other method
        // still indexes slots 0 to capacity minus one.
        return scriptList;
    }

    public DialogScript get(int index)
    {
        return scriptList.get(index);
    }

    /**
     * Example: with slots 0 to 2 filled and slot 1 later removed, the next call fills slot 1, not
     * slot 3. Once all ten are filled it stores nothing and returns false.
     */
    public boolean addScript(ArrayList<String> utteranceList,
                             ArrayList<String> responseList,
                             boolean prioritized)
    {
        Log.d(TAG, "addScript: utterance=" + utteranceList + "; response=" + responseList);

        // find empty item
        for (int i = 0; i < capacity; i++)
        {
            if (scriptList.get(i).responseList.isEmpty() && scriptList.get(i).utteranceList.isEmpty())
            {
                // The slot now holds the caller's list objects themselves, so later edits to those
                // lists, or clears by removeScript, act on both.
                scriptList.get(i).utteranceList = utteranceList;
                scriptList.get(i).responseList = responseList;
                scriptList.get(i).prioritized = prioritized;
                return true; // done
            }
        }

        Log.d(TAG, "addScript: no empty item. return false");
        return false; // there is no empty item
    }

    public boolean setScript(int index,
                             ArrayList<String> utteranceList,
                             ArrayList<String> responseList)
    {
        Log.d(TAG, "updateScript: index=" + index + "; utterance=" + utteranceList + "; response=" + responseList);

        // Only an index of capacity or more is rejected with false. The index must also be
        // non-negative, because a negative one reaches ArrayList.get, which throws
        // IndexOutOfBoundsException.
        if (index >= capacity)
        {
            Log.d(TAG, "updateScript: index over size");
            return false;
        }

        // The prioritized flag of this slot is left as it was.
        scriptList.get(index).utteranceList = utteranceList;
        scriptList.get(index).responseList = responseList;

        return true;
    }

    public boolean removeScript(int index)
    {
        Log.d(TAG, "removeScript: index=" + index);

        if (index >= capacity)
        {
            Log.d(TAG, "updateScript: index over size");
            return false;
        }

        // Emptying both lists marks the slot as free for addScript. prioritized keeps its old
        // value until addScript overwrites it.
        scriptList.get(index).utteranceList.clear();
        scriptList.get(index).responseList.clear();

        return true;
    }

    public boolean clearScript()
    {
        Log.d(TAG, "removeScript");

        for (int i = 0; i < capacity; i++)
        {
            scriptList.get(i).utteranceList.clear();
            scriptList.get(i).responseList.clear();
        }

        return true;
    }

    public int capacity()
    {
        return capacity;
    }
}

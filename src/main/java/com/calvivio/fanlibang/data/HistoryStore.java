/*
 * Keeps the search keywords as one JSON list in a separate preferences file. Every save reads the
 * whole list, moves the keyword to the front, and writes the list back.
 */
package com.calvivio.fanlibang.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.ixlefen.base.AppContext;
import com.ixlefen.lib.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history, latest keyword first, each keyword once.
 */
public class HistoryStore {

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences("flb_search_history", Context.MODE_PRIVATE);
    }

    public static List<String> getSearchHistory() {
        List<String> history = JsonUtils.parseObject(prefs().getString("history", ""),
                new TypeToken<List<String>>() {}.getType());
        // A null parse result becomes a new empty list, so saveHistory can always add to what it
        // gets.
        return history == null ? new ArrayList<String>() : history;
    }

    public static void saveHistory(String keyword) {
        List<String> history = getSearchHistory();
        // Removing before inserting keeps each keyword only once: saving "b" onto [a, b, c] gives
        // [b, a, c].
        history.remove(keyword);
        history.add(0, keyword);
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // the next getSearchHistory already sees the change.
        prefs().edit().putString("history", JsonUtils.toJSONString(history)).apply();
    }

    public static void clearHistory() {
        prefs().edit().remove("history").apply();
    }
}

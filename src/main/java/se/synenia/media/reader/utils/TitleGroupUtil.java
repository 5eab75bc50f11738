package se.synenia.media.reader.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleGroup;

/**
 * Reads the title groups JSON of the server: an array of groups, each
 * {"type": "<group type>", "title_ids": [1, 2], "title_types": {"1": "main", "2": "insert"}}.
 */
public class TitleGroupUtil {

    /**
     * All groups, keeping only the titles found in titles.
     */
    public static List<TitleGroup> readJsonList(String json, List<Title> titles) throws JSONException {
        return read(json, titleIds(titles), null);
    }

    /**
     * The groups of the given types, keeping only the titles found in titles.
     */
    public static List<TitleGroup> readJsonList(String json, List<Title> titles, List<String> groupTypes) throws JSONException {
        return read(json, titleIds(titles), groupTypes);
    }

    /**
     * All groups with all their title ids.
     */
    public static List<TitleGroup> readJsonListWithoutTitles(String json) throws JSONException {
        return read(json, null, null);
    }

    private static Set<Integer> titleIds(List<Title> titles) {
        Set<Integer> titleIds = new HashSet<>();
        for (Title title : titles) {
            titleIds.add(title.getId());
        }
        return titleIds;
    }

    /**
     * knownTitleIds null keeps every title; groupTypes null keeps every group.
     */
    private static List<TitleGroup> read(String json, Set<Integer> knownTitleIds, List<String> groupTypes) throws JSONException {
        List<TitleGroup> groups = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject group = array.getJSONObject(i);
            if (groupTypes != null && !groupTypes.contains(group.optString("type"))) {
                continue;
            }
            JSONArray ids = group.getJSONArray("title_ids");
            JSONObject types = group.getJSONObject("title_types");
            List<Integer> titleIds = new ArrayList<>();
            Map<Integer, TitleGroup.TitleType> titleTypes = new LinkedHashMap<>();
            for (int j = 0; j < ids.length(); j++) {
                int titleId = ids.getInt(j);
                if (knownTitleIds == null || knownTitleIds.contains(titleId)) {
                    titleIds.add(titleId);
                    titleTypes.put(titleId, TitleGroup.TitleType.valueOf(types.getString(String.valueOf(titleId))));
                }
            }
            groups.add(new TitleGroup(titleIds, titleTypes));
        }
        return groups;
    }
}

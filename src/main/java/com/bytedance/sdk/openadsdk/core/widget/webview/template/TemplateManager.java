/*
 * Persists templates as a single JSON array string in private shared preferences. It offers
 * lookups, an insert-or-replace and a prune by id. Each public method is synchronized and reloads
 * the whole array into an id-keyed LinkedHashMap. Methods that change the store edit the map and
 * write the whole array back, so calls in this process never interleave their read-modify-write
 * steps.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContainer;
import com.bytedance.sdk.openadsdk.core.model.TemplateInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The stored templates, by template id, kept in preferences so that they outlive a restart. Each
 * read gives new objects: a template changes in the store only when it is saved.
 */
public class TemplateManager {
    private static final String PREFS_NAME = "tt_templates";
    private static final String KEY_TEMPLATES = "templates";
    private static final TemplateManager INSTANCE = new TemplateManager();

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<TemplateInfo> getTemplates() {
        return new ArrayList<>(load().values());
    }

    public synchronized TemplateInfo getTemplate(String templateId) {
        return load().get(templateId);
    }

    /**
     * Replaces any stored template with the same id. Saving id t1 twice keeps only the second, in
     * the first one's position, because a LinkedHashMap keeps insertion order when an existing key
     * is put again.
     */
    public synchronized void saveTemplate(TemplateInfo info) {
        Map<String, TemplateInfo> templates = load();
        templates.put(info.getTemplateId(), info);
        store(templates);
    }

    /**
     * Keeps only the templates whose ids are given.
     */
    public synchronized void cleanTemplates(Set<String> templateIds) {
        Map<String, TemplateInfo> templates = load();
        // retainAll on the key view removes entries from the map itself; an empty set empties the
        // store.
        templates.keySet().retainAll(templateIds);
        store(templates);
    }

    private SharedPreferences preferences() {
        // Requires SdkContainer.init to have run first, since the context comes from there.
        return SdkContainer.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Map<String, TemplateInfo> load() {
        Map<String, TemplateInfo> templates = new LinkedHashMap<>();
        String stored = preferences().getString(KEY_TEMPLATES, "");
        try {
            // An unset key reads as an empty array. A parse error ends the loop, keeping the
            // templates read before it and dropping the rest; the next save or clean then writes
            // back only the ones kept.
            JSONArray array = new JSONArray(TextUtils.isEmpty(stored) ? "[]" : stored);
            for (int i = 0; i < array.length(); i++) {
                TemplateInfo info = TemplateInfo.fromJson(array.getJSONObject(i));
                // A later entry with a duplicate id replaces the earlier one, and an entry without
                // an id is keyed under null.
                templates.put(info.getTemplateId(), info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return templates;
    }

    private void store(Map<String, TemplateInfo> templates) {
        JSONArray array = new JSONArray();
        try {
            for (TemplateInfo info : templates.values()) {
                array.put(info.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns without writing, so a conversion failure leaves the stored array as it was.
            return;
        }
        preferences().edit().putString(KEY_TEMPLATES, array.toString()).apply();
    }
}

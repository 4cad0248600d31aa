package com.bytedance.sdk.openadsdk.core.widget.webview.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContainer;
import com.bytedance.sdk.openadsdk.core.model.TemplateInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The stored templates, by template id, kept in preferences so that they outlive a restart.
 */
public class TemplateManager {
    private static final String PREFS_NAME = "tt_templates";
    private static final String KEY_TEMPLATES = "templates";
    private static final TemplateManager INSTANCE = new TemplateManager();

    private Map<String, TemplateInfo> templates;

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<TemplateInfo> getTemplates() {
        return new ArrayList<>(templates().values());
    }

    public synchronized TemplateInfo getTemplate(String templateId) {
        return templates().get(templateId);
    }

    public synchronized void saveTemplate(TemplateInfo info) {
        templates().put(info.getTemplateId(), info);
        persist();
    }

    /**
     * Keeps only the templates whose ids are given.
     */
    public synchronized void cleanTemplates(Set<String> templateIds) {
        Iterator<String> ids = templates().keySet().iterator();
        while (ids.hasNext()) {
            if (!templateIds.contains(ids.next())) {
                ids.remove();
            }
        }
        persist();
    }

    private SharedPreferences preferences() {
        return SdkContainer.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private Map<String, TemplateInfo> templates() {
        if (templates == null) {
            templates = new LinkedHashMap<>();
            String stored = preferences().getString(KEY_TEMPLATES, "");
            try {
                JSONArray array = new JSONArray(TextUtils.isEmpty(stored) ? "[]" : stored);
                for (int i = 0; i < array.length(); i++) {
                    TemplateInfo info = TemplateInfo.fromJson(array.getJSONObject(i));
                    templates.put(info.getTemplateId(), info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return templates;
    }

    private void persist() {
        JSONArray array = new JSONArray();
        try {
            for (TemplateInfo info : templates.values()) {
                array.put(info.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        preferences().edit().putString(KEY_TEMPLATES, array.toString()).apply();
    }
}

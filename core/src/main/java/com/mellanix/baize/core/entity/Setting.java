package com.mellanix.baize.core.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.TimeUnit;

import lombok.Data;

/**
 * A user's settings, kept as JSON with one object per section; a missing section takes its
 * defaults.
 */
@Data
public class Setting {

    private Long id;
    private Connection connection;
    private Editor editor;

    public Setting(Long id, JSONObject json) {
        this.id = id;
        // A null json, or one without a section, gives that section's defaults.
        this.connection = section(json, "connection", Connection.class, new Connection());
        this.editor = section(json, "editor", Editor.class, new Editor());
    }

    private static <T> T section(JSONObject json, String name, Class<T> type, T defaults) {
        JSONObject section = json == null ? null : json.getJSONObject(name);
        // Fields a section leaves out keep their defaults, since toJavaObject fills a new
        // instance.
        return section == null ? defaults : section.toJavaObject(type);
    }

    /**
     * Writes both sections, so passing the result back to the constructor gives the same values.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("connection", JSONObject.toJSON(connection));
        json.put("editor", JSONObject.toJSON(editor));
        return json;
    }

    @Data
    public static class Connection {
        /**
         * Most rows a query result may page through; 0 or less means no cap.
         */
        private long maxDataSizeThreshold = 0;
    }

    /**
     * The default clear threshold is 30 days, i.e. 2,592,000,000 ms.
     */
    @Data
    public static class Editor {
        /**
         * Query history older than this many milliseconds is cleared.
         */
        private long historyClearTimeThreshold = TimeUnit.DAYS.toMillis(30);
    }
}

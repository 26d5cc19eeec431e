// Stand-in for the Brightcove player SDK's Video: the properties of one video from the playback
// API JSON (at least "id" and "name").
package com.brightcove.player.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Video {

    private final Map<String, Object> properties;

    public Video(Map<String, Object> properties) {
        this.properties = properties == null ? new HashMap<>() : new HashMap<>(properties);
    }

    public Map<String, Object> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    public String getId() {
        Object v = properties.get("id");
        return v == null ? null : v.toString();
    }

    public String getName() {
        Object v = properties.get("name");
        return v == null ? null : v.toString();
    }

    @Override
    public String toString() {
        return "Video{id=" + getId() + ", name=" + getName() + "}";
    }
}

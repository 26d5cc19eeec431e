// Stand-in for the Brightcove player SDK's Video: one video of the playback API, by id and name.
package com.brightcove.player.model;

public class Video {

    private final String id;
    private final String name;

    public Video(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

package com.renrovo.diva.tagmanager.manager;

/**
 * Holds the container id and the configuration URL, both defaulting to empty.
 */
public class TagManagerSettings {

    public String containerID = "";
    public String previewURL = "";

}

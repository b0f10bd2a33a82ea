// Stand-in for the Conviva SDK's ContentMetadata: only the members this project sets, the metadata of a session.
package com.conviva.api;

import java.util.Map;

public class ContentMetadata {

    public String assetName;
    public String viewerId;
    public String playerName;
    public String cdnName;
    public Map<String, String> tags;
}

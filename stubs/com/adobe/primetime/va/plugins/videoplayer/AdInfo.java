// Stand-in for Adobe Primetime's AdInfo: only the members this project sets.
package com.adobe.primetime.va.plugins.videoplayer;

public class AdInfo {

    public String id;
    public String name;
    public Double length;
    public Long position;
}

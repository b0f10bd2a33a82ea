/*
 * Name of the related-video context that isRefreshableMode looks for in the manager's context
 * stack.
 */
package com.renrovo.pocket.video_releated;

public class VideoReleatedConstants {

    public static final  String CONTEXT = "ReleatedVideo";

}

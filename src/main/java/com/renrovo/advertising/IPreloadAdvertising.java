package com.renrovo.advertising;

/**
 * Preload vod Advertising,
 */
public interface IPreloadAdvertising {
}

package renrovo.exoplayer.library.upstream.cache;

/**
 * Evicts data from a {@link Cache}.
 */
public interface CacheEvictor extends Cache.Listener {

  /**
   * Called when a new {@link CacheSpan} is about to be added to the cache. Evictors should ensure
   * that before this method returns, sufficient spans have been evicted for the new span to fit.
   *
   * @param cache The cache into which the {@link CacheSpan} will be added.
   * @param key The key of the container of the {@link CacheSpan}.
   * @param newSpanPosition The offset of the {@link CacheSpan} within the key.
   * @param newSpanLength The length of the {@link CacheSpan}.
   */
  void onStartFile(Cache cache, String key, long newSpanPosition, long newSpanLength);

}

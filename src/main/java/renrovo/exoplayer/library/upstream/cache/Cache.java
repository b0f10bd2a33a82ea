package renrovo.exoplayer.library.upstream.cache;

/**
 * A cache of media data, watched through {@link Listener}s such as a {@link CacheEvictor}.
 */
public interface Cache {

  /**
   * Listener of {@link Cache} events.
   */
  interface Listener {
  }

}

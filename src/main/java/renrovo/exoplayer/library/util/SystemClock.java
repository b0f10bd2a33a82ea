package renrovo.exoplayer.library.util;

/**
 * The standard implementation of {@link Clock} which uses standard methods from the Android
 * framework.
 */
public final class SystemClock implements Clock {

  @Override
  public long elapsedRealtime() {
    // Milliseconds since boot, counting deep sleep; wall-clock changes do not affect it.
    return android.os.SystemClock.elapsedRealtime();
  }
}

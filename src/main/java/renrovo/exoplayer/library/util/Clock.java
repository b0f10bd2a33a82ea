/*
 * Hides how elapsed real time is read, so other clocks can be substituted.
 */
package renrovo.exoplayer.library.util;

public interface Clock {

  /**
   * @see android.os.SystemClock#elapsedRealtime()
   */
  long elapsedRealtime();
}

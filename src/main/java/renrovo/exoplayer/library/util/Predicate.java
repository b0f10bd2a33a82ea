package renrovo.exoplayer.library.util;

/**
 * Boolean result function of one argument
 */
public interface Predicate<T> {
  /**
   * Applies predicate test to the supplied {@code object}.
   *
   * @param object Instance of the type <em>T</em>
   * @return Result of the test
   */
  boolean evaluate(T object);
}

/*
 * Holds one factory and one TraceLogger, both made when the class loads, so every caller shares
 * the same logger.
 */
package oracle.cluster.logger;

/**
 * Gives the library's {@link TraceLogger}.
 */
public class TraceLoggerFactory
{
  private static final TraceLoggerFactory s_instance = new TraceLoggerFactory();
  private static final TraceLogger s_logger = new TraceLogger();

  public static TraceLoggerFactory getInstance()
  {
    return s_instance;
  }

  /**
   * Static, so callers can reach the logger without calling getInstance.
   */
  public static TraceLogger getTraceLogger()
  {
    return s_logger;
  }
}

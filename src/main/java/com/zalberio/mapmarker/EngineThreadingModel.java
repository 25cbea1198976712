package com.zalberio.mapmarker;

//-----------------------------------------------------------------------------
/**
 * Runtime threading model setting for the MapMarker engine.
 */
public class EngineThreadingModel
{
  private EngineThreadingModel()
  {
    ; // static-only class
  }

/** Configure the engine to use either multi-threaded or single-threaded data model structures.
  * <br>Default is multi-threaded. */
public static void setIsThreadsafe (boolean flag)
{
  m_bThreadsafe = flag;
}

/** Is the engine in multi-threaded operation mode? */
public static boolean isThreadsafe ()
{
  return m_bThreadsafe;
}


/**
 * Defaults to true, so quick init stays disabled unless this is first set to false.
 */
private static boolean m_bThreadsafe = true;

}

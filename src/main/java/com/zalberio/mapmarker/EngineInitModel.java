package com.zalberio.mapmarker;

//-----------------------------------------------------------------------------
/**
 * Runtime model for initializing the MapMarker engine.
 */
public class EngineInitModel
{

  private EngineInitModel()
  {
    ; // static-only class
  }

/** Enable quick initialization of the engine.
  * Only takes effect when the engine is not in threadsafe mode;
  * once enabled, it is not cleared by passing false.
  */
public static void setUseQuickInit (boolean flag)
{
  // Takes effect only if threadsafe mode is already off when called; turning threadsafe off later
  // does not enable quick init retroactively.
  if (flag && ! EngineThreadingModel.isThreadsafe() ) {
    m_bQuickInit = true;
  }
}

/** Is the engine behaviour to initialize the
  * underlying model structures quickly?
  * See setUseQuickInit. */
public static boolean useQuickInit ()
{
  return m_bQuickInit;
}


/**
 * Defaults to false and, as the setter never clears it, stays true once set.
 */
private static boolean m_bQuickInit;

}

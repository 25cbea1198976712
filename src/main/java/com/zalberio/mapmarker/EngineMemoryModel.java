package com.zalberio.mapmarker;

//-----------------------------------------------------------------------------
/**
 * Runtime memory model setting for the MapMarker engine.
 */
public class EngineMemoryModel
{

  private EngineMemoryModel()
  {
    ; // static-only class
  }

/**
 * Configure the engine to use a small memory model.
 * @param flag - true to set to use a small memory model.
 */
public static void setSmallMemoryModel (boolean flag)
{
  // Unlike quick init, this can be switched back off by passing false.
  m_bSmallModel = flag;
}

/**
 * Is the engine configured to use a small memory model?
 * @return true if the small memory model is used
 */
public static boolean useSmallMemoryModel ()
{
  return m_bSmallModel;
}


private static boolean m_bSmallModel;

}

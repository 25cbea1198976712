/*
 * Picks and loads the single SAC2FN data file found under a data directory. It records which kind
 * of dictionary that file belongs to, so the superclass can ask whether the data is a user
 * dictionary.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSac2FnData;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;

public class CAN_MMJSac2FnData extends MMJSac2FnData
{
  // unique SAC2FN data file names for CAN
  private static final String SAC2FN_AP_FILE_NAME               = "sac2fn_ap.mmj";
  private static final String SAC2FN_NAVTEQ_FILE_NAME           = "sac2fn_nt.mmj";

  private static final String SAC2FN_NAVTEQ_POINTS_FILE_NAME    = "sac2fn_np.mmj";
  private static final String SAC2FN_TOMTOM_POINTS_FILE_NAME    = "sac2fn_tt.mmj";
  private static final String SAC2FN_MLD_POINTS_FILE_NAME       = "sac2fn_mld.mmj";
  
  private final CAN_DataDictionary.DICTIONARY_TYPE m_dictionaryType;
  
  /**
   * Files are probed in a fixed priority order and the first that exists wins: standard, user
   * dictionary, NAVTEQ, parcel, then the three point files. For example, if sac2fn.mmj and
   * sac2fn_ud.mmj both exist, the standard file is loaded and forUserDictionary returns false.
   * When none exists, m_dictionaryType is null and load receives null.
   */
  public CAN_MMJSac2FnData(String dataPath) throws IOException
  {
    File sac2fnFile = null;

    // set up paths for files and read in info in the correct order
    File standard       = new File(StringUtilities.appendToPath(dataPath, "sac2fn.mmj"));  
    File ud             = new File(StringUtilities.appendToPath(dataPath, "sac2fn_ud.mmj"));
    File navteq         = new File(StringUtilities.appendToPath(dataPath, SAC2FN_NAVTEQ_FILE_NAME));
    File parcel         = new File(StringUtilities.appendToPath(dataPath, SAC2FN_AP_FILE_NAME));
    File navTeqPoints    = new File(StringUtilities.appendToPath(dataPath, SAC2FN_NAVTEQ_POINTS_FILE_NAME));
    File tomTomPoints    = new File(StringUtilities.appendToPath(dataPath, SAC2FN_TOMTOM_POINTS_FILE_NAME));
    File mldPoints       = new File(StringUtilities.appendToPath(dataPath, SAC2FN_MLD_POINTS_FILE_NAME));

    if (standard.exists())
    {
      sac2fnFile = standard;
      m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.STANDARD;
    }
    else if (ud.exists())
    {
      sac2fnFile = ud;
      m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.USER_DICTIONARY;
    }
    else if (navteq.exists())
    {
      sac2fnFile = navteq;
      m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.NAVTEQ;      
    }
    else if (parcel.exists())
    {
      sac2fnFile = parcel;
      m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.PARCEL;
    }
    else if (navTeqPoints.exists())
    {
      sac2fnFile = navTeqPoints;
      m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.NAVTEQ_POINTS;
    }
    else if (tomTomPoints.exists())
    {
      sac2fnFile = tomTomPoints;
      m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.TOMTOM_POINTS;
    }
    else if (mldPoints.exists())
    {
      sac2fnFile = mldPoints;
      m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.MLD_POINTS;
    }
    else
    {
      // Needed because m_dictionaryType is final and must be assigned on every path through the
      // constructor.
      m_dictionaryType = null;
    }
    
    load(sac2fnFile);
  }
  
  
  @Override
  protected boolean forUserDictionary()
  {
    // True only when sac2fn_ud.mmj was chosen, which requires sac2fn.mmj to be absent.
    return m_dictionaryType == CAN_DataDictionary.DICTIONARY_TYPE.USER_DICTIONARY;
  } 
  
  CAN_DataDictionary.DICTIONARY_TYPE getDictionaryType()
  {
    return m_dictionaryType;
  }
}

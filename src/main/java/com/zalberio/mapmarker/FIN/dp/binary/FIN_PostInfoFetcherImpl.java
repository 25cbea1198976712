package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.FIN.FIN_InternalPostalCandidate;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

import java.util.Properties;

public class FIN_PostInfoFetcherImpl extends PostInfoFetcherImpl
{

  /**
   * Creates the data fetcher for access to the specified data set.
   * 
   * @param dataPath
   *          the data set path, location of the data directory containing the
   *          required binary data files and associated index files
   * @param localSettings
   *          The usual localSettings properties
   * @param localMessages
   *          The usual localMessages properties
   * @exception DataDictionaryIntializationException
   *              if there is a dictionary intialization problem
   */
  public FIN_PostInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages)
      throws DataDictionaryIntializationException
  {
    super(dataPath, localSettings, localMessages);
  }

  
  @Override
  protected ICandidate getPostInfoCandidateType()
  {
    return new FIN_InternalPostalCandidate();
  }

  
  @Override
  protected MapMarkerIndexKey[] makePostInfoKeys(Address addr, IConstraints constraints)
  {
    MapMarkerIndexKey[] keys = null;
    // Only the first postal code is used; with none, null is returned rather than an empty key
    // array.
    if (addr.getPostCode1() != null)
    {
      String base = addr.getPostCode1();
      // Short numeric codes are left-padded with zeros to five characters, so "123" becomes
      // "00123". Codes of five or more characters are used unchanged.
      if (base.length() < 5)
      {
        StringBuilder sb = new StringBuilder("0000" + base);
        // Prepending four zeros and taking the last five gives the padded code; e.g. "0000" + "7"
        // is "00007".
        base = sb.substring(sb.length() - 5);
      }
      keys = new MapMarkerIndexKey[1];
      keys[0] = new StandardPostInfoIndexKey(new StandardPostalBase(base));
    }
    return keys;
  }
}

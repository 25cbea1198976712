package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

/** USA post info index class is an implementation of
  *  MapMarkerSimpleReadOnlyIndexFile that uses USA post info keys
  *  and standard post info values without a point.
  */

public class USA_ReadOnlyPostInfoIndex extends MapMarkerSimpleReadOnlyIndexFile
  {
  /**
   * The key and value layout is the same as USA_DataCreationPostInfoIndex, which lets both classes
   * read the same index file.
   */
  protected MapMarkerIndexKey getIndexKeyType()
    {
    return new PostInfoIndexKey(new USA_PostalBase());
    }

  protected MapMarkerIndexValue getIndexValueType()
    {
    return new StandardPostInfoIndexValue();
    }
  }

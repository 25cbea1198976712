/*
 * Sets up a MapMarkerMultiLevelReadOnlyIndexFile with a MapMarkerStreetIndexFileHelper. It also
 * remembers the name of the last successfully opened index file so callers can ask for it later.
 * Searches are passed straight to the base class.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetIndexFileHelper;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public class AUS_StreetIndexFile extends MapMarkerMultiLevelReadOnlyIndexFile
{
  /**
   * Stays null until open succeeds.
   */
  String m_indexFileName;

  public AUS_StreetIndexFile()  {
    super(new MapMarkerStreetIndexFileHelper());
  }

  public void open(String indexFileName) throws IOException {
    // The base open runs first, so the name is stored only if opening did not throw.
    super.open(indexFileName);
    m_indexFileName = indexFileName;
  }

  public MapMarkerIndexValue search(MapMarkerIndexKey key, SeekableDataInput file) throws IOException
  {
    return super.search(key, file);
  }

  public String getIndexFileName() {
    return m_indexFileName;
  }
}

/*
 * Reads the mesh block from a named-field record through a field key given at construction, and
 * turns its string form into a long. A missing, blank or non-numeric value comes back as 0.
 */
package com.zalberio.mapmarker.AUS.dp.postgresql.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFMeshBlockDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * Australia version.  
 *
 * This class supports the GNAF DB
 * (as opposed to the MapInfo UD data format)
 *
 */
public class GNAFMeshBlockDataSourceRecord implements IAUS_GNAFMeshBlockDataSourceRecord {

  private INamedFieldDataSourceRecord m_record;
  private String m_meshBlockFieldKey;

  public GNAFMeshBlockDataSourceRecord(
      INamedFieldDataSourceRecord record,
      String meshBlockFieldKey) {
    super();
    m_record = record;
    m_meshBlockFieldKey = meshBlockFieldKey;
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFMeshBlockDataSourceRecord#hasMeshBlock()
   */
  public boolean hasMeshBlock() throws DataSourceException {
    return m_record.hasField(m_meshBlockFieldKey);
  }

  /**
   * @see com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFMeshBlockDataSourceRecord#getMeshBlock()
   */
  public long getMeshBlock() throws DataSourceException {
    String fieldName = m_record.getFieldName(m_meshBlockFieldKey);

    if(fieldName != null)
    {
      String meshBlockString = m_record.getFieldStringValue(fieldName);

      // isBlank also rejects whitespace-only strings, so "   " skips parsing altogether.
      if(!StringUtils.isBlank(meshBlockString))
      {
        try
        {
          // parseLong does not trim: "123" gives 123, but " 123" or "12A" throws, and that failure
          // is logged.
          return Long.parseLong(meshBlockString);
        }
        catch(NumberFormatException NFEx)
        {
          DataCreationLogger.getLogger().logInternalError("Unable to parseLong: " + meshBlockString);
        }
      }
    }
    // 0 is the fallback for no field name, blank text or a failed parse, so a stored value of 0
    // looks the same as those cases.
    return 0L;
  }
}

/*
 * Defers loading of the FRA geo-to-SAC data until the first lookup, and may only be built under
 * the quick-init model. The constructor hands its inputs to FRA_Geo2SacData and then checks
 * EngineInitModel.useQuickInit; getSacForGeoBase calls load when isLoaded reports false, then
 * delegates to the parent lookup.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.SacData;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.IOException;

/**
 * This class extends FRA_Geo2SacData to load its data lazily, on first use,
 * in the quickInit model.
 */
public class FRA_QuickInitGeo2SacData extends FRA_Geo2SacData
{
  /**
   * Only valid in the quickInit model.
   */
  public FRA_QuickInitGeo2SacData(MMJGeo2SacRecord inGeoRecord,
			SacMetadata inMetadata, String inDataPath) throws IOException,
			MMJEDataCorruptedException
  {
    super(inGeoRecord, inMetadata, inDataPath);

    // The check runs after super, so the parent constructor has already completed by the time the
    // exception is thrown.
    if (!EngineInitModel.useQuickInit())
    {
      throw new IllegalStateException(
          "QuickInitMMJGeo2SacData only valid in quickInit model.");
    }
  }


	/**
	 * Loads the data if it has not been loaded yet.
	 */
	@Override
	public SacData getSacForGeoBase(IGeoBase geoBase)
	{
		if (!this.isLoaded())
		{
			try
      {
				load(); 
      }
      catch (IOException IOEx)
      {
        // getSacForGeoBase declares no checked exceptions, so I/O errors are wrapped in an
        // unchecked DataAccessRuntimeException with the data-access I/O code.
        throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx));
      }
      catch (MMJEDataCorruptedException MMJEDCEx)
      {
        // Corrupt data is reported with its own code, separate from I/O failure.
        throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx));
      }
		}

		// Reached only after loading has succeeded or the data was already loaded.
		return super.getSacForGeoBase(geoBase);
	}

}

/*
 * Geo2sac data that flags each geo base to use its source in comparisons before sac data is stored
 * or looked up by it. When a record is loaded, its geo base is first given the record's source,
 * and then the record is handed on to the base class. Every base must be an FRA_GeoBase and every
 * record an FRA_Geo2SacRecord, or the casts throw ClassCastException.
 */
package com.zalberio.mapmarker.FRA.dp.ud;

import com.zalberio.mapmarker.FRA.dp.binary.FRA_Geo2SacData;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_Geo2SacRecord;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.SacData;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;

import java.io.IOException;

/**
 * Geo2sac data whose geo bases carry their source and also compare by it
 * when sac data is stored and looked up.
 */
public class FRA_UDGeo2SacData extends FRA_Geo2SacData {
	
	public FRA_UDGeo2SacData( MMJGeo2SacRecord recordType, SacMetadata metadataType, String dataPath )
			throws IOException, MMJEDataCorruptedException {
		
		super( recordType, metadataType, dataPath );
	}

	@Override
	public SacData getSacForGeoBase( IGeoBase base ) {
		( (FRA_GeoBase)base ).setUseSourceForCompare( true );
		// The lookup base is flagged the same way as the stored bases, so both sides of the
		// comparison include the source.
		return super.getSacForGeoBase( base );
	}

	@Override
	protected void addSacForGeoBase( IGeoBase base, SacData info ) {
		( ( FRA_GeoBase )base ).setUseSourceForCompare( true );
		super.addSacForGeoBase( base, info );
	}

	@Override
	protected void addSacDataForRecord( MMJGeo2SacRecord record ) {
		( (FRA_GeoBase)record.getGeoBase() ).setSource( ( ( FRA_Geo2SacRecord )record ).getSource() );
		// The source is set first, so the geo base already carries it when the base class handles
		// the record.
		super.addSacDataForRecord( record );
	}
	
}

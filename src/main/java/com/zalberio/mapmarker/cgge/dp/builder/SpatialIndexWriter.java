/*
 * Builds the reverse geocoding spatial index of a data build in two passes.
 * createTemproryRGIndexes reads the DataWriter's current area and appends one SpatialIndexValue
 * per street to a temporary .tsx file. Each value carries the street's address offset and size,
 * the area's SAC and the points of its range geometries. createFinalRGIndexes then closes that
 * file, streams it back through a SpatialIndexValueIterator and lets a DiskRGIndexBuilder write
 * the final .spx file. Both passes use the SpatialIndexIOHandler obtained from the metadata, so
 * values are read in the format they were written; the temp stream is closed by the final pass.
 */
package com.zalberio.mapmarker.cgge.dp.builder;

import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.dp.DataCreationException;
import com.zalberio.mapmarker.cgge.dp.IDictionaryMetaData;
import com.zalberio.mapmarker.cgge.dp.index.spatial.binary.SpatialIndexIOHandler;
import com.zalberio.mapmarker.cgge.dp.index.spatial.binary.SpatialIndexValue;
import com.zalberio.mapmarker.cgge.dp.index.spatial.binary.SpatialIndexValueEnvelopeDecorator;
import com.zalberio.mapmarker.cgge.dp.index.spatial.binary.SpatialIndexValueIterator;
import com.zalberio.mapmarker.cgge.dp.index.spatial.binary.SpatialIndexValuePersistenceDecorator;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIndexBuilder;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.DiskRGIndexBuilder;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.SpatialInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpatialIndexWriter {

	private final IDictionaryMetaData metaData;
	/**
	 * Opened read-write in the constructor and closed before the final pass reads it back.
	 */
	private ICGGEDataStream spatialIndexTempStream;
	private String tempFileName;

	private Logger logger = LoggerFactory.getLogger(SpatialIndexWriter.class);
	private final SpatialInfo spatialInfo;
	private final SpatialIndexIOHandler spatialIndexIOHandler;

	SpatialIndexWriter(String filebasepath, String filebaseName, IDictionaryMetaData metaData) throws IOException {

		tempFileName = StringUtilities.appendToPath(filebasepath, filebaseName, ".tsx");
		spatialIndexTempStream = DataStreamFactory.getDataStream(tempFileName, IOUtil.IO_MODE.READ_WRITE, false);
		this.metaData = metaData;
		this.spatialInfo = getSpatialInfo(metaData);
		spatialIndexIOHandler = SpatialIndexIOHandler.getInstance(metaData);
	}

	void createTemproryRGIndexes(DataWriter writer) throws IOException {

		// Each call appends to the temp stream, so calling once per area gathers all areas in one
		// file.
		List<InternalStreetObject> streetObjectList = writer.getCurrentAreaHandle().getListOfInternalAddress();
		SpatialIndexValue spatialIndexValue;
		for (InternalStreetObject streetObject : streetObjectList) {
			spatialIndexValue = getSpatialIndexValue(streetObject, writer);
			if (spatialIndexValue != null) {
				spatialIndexIOHandler.write(spatialIndexValue, spatialIndexTempStream);
			}
		}
		
	}
	
	private SpatialIndexValue getSpatialIndexValue(InternalStreetObject streetObject, DataWriter writer) throws IOException {
		
		List<InternalRangeAddress> ranges = streetObject.getStreeAddress().getRangeList();
		SpatialIndexValue spatialIndexValue = new SpatialIndexValue(spatialInfo);
		spatialIndexValue.setStreetStartOffset(streetObject.getAddressIndex());
		spatialIndexValue.setAddressSize(streetObject.getAddressSize());
		spatialIndexValue.setSac(writer.getCurrentAreaHandle().getSac());
		List<DirectPosition> geom;
		boolean geomAdded = false;
		for(InternalRangeAddress range : ranges) {
			geom = writer.getGeometry(range);
			// Points of every range that has geometry go into the same value in range order;
			// ranges without geometry are skipped, and a street where none has geometry yields
			// null and is left out of the index.
			if(geom != null) {
				for(DirectPosition dp : geom) {
					spatialIndexValue.addPoint(dp);
				}
				
				geomAdded = true;
			}
		}		

		return geomAdded ? spatialIndexValue : null;
	}
	
	private SpatialInfo getSpatialInfo(IDictionaryMetaData metaData) {
		
		CoordSys srcCoordSys = metaData.getSourceCoordSysObject();
		// A missing source coordinate system defaults to WGS84 longitude/latitude, the same
		// default createFinalRGIndexes uses when reading values back.
		if(srcCoordSys == null) {
			srcCoordSys = CoordSysConstants.longLatWGS84;
		}
		
		return new SpatialInfo(srcCoordSys);
	}

	void close() throws IOException {
		spatialIndexTempStream.close();
	}
	
	void createFinalRGIndexes(String filebase, String filename, int numberOfRangesTocombine) throws DataCreationException {
	
		CoordSys srcCoordSys = metaData.getSourceCoordSysObject() != null ? metaData.getSourceCoordSysObject() : CoordSysConstants.longLatWGS84;
		SpatialIndexValueIterator baseIterator = new SpatialIndexValueIterator(srcCoordSys, spatialIndexIOHandler);
		try {
			// The temp stream is closed before the iterator reopens the same file by name.
			spatialIndexTempStream.close();
			baseIterator.open(this.tempFileName);
		} catch (IOException IOEx) {
			throw new DataCreationException("Reverse Geocoding Index file exception", IOEx);
		}
		boolean bFinished = false;
		// The final index is written to filebase and filename with the .spx extension.
		IRGIndexBuilder<SpatialIndexValue> builder = (IRGIndexBuilder) new DiskRGIndexBuilder(new File(StringUtilities.appendToPath(filebase, filename, ".spx")));
		try {
			logger.info("Building spatial index file.");
			builder.buildIndex(baseIterator, new SpatialIndexValuePersistenceDecorator(spatialIndexIOHandler),  new SpatialIndexValueEnvelopeDecorator()); 
			logger.info("Spatial index file completed.");
			bFinished = true;
		} finally {
			try {
				baseIterator.close();
			} catch (IOException IOEx) {
				// A close failure is reported only when building succeeded; otherwise it is
				// dropped so the build's own exception propagates.
				if (bFinished)
					throw new DataCreationException("Final Reverse Geocoding Index file exception", IOEx);
			}
		}
		
	}

}

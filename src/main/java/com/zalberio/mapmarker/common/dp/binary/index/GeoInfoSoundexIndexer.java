package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Builds a temporary soundex index file for a geoinfo data file.
 */
public abstract class GeoInfoSoundexIndexer {
	protected Soundex sndx;
	
	protected MMJComplexDataFileMetadata getMetadataType(){
	  return new MMJComplexDataFileMetadata();
	}

	/**
	 * 
	 * @param dataItem  the geoinfo data item to make keys for
	 * @param metadata  the metadata of the geoinfo data file
	 *
	 * @return list of ISoundexKey
	 * @throws DataCreationException 
	 */
	protected abstract ArrayList makeKeys(GeoInfoDataItem dataItem, MMJComplexDataFileMetadata metadata) throws DataCreationException;
	

    /**
     * Writes each soundex key of every item in the geoinfo data file, followed
     * by the item's file offset, to a temporary index file.
     * 
     * @param baseFeatureName base name of the geoinfo data file
     */
    public void processGeoInfoFile(String baseFeatureName)
        throws DataCreationException {
        RandomAccessFile tempIndexFile;
        RandomAccessFile geoInfoFile = null;
        String geoInfoFileName = baseFeatureName + ".jdr";
        try {
            geoInfoFile = new RandomAccessFile(geoInfoFileName, "r");
        }
        catch (IOException e) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to open geoinfo data file: " + geoInfoFileName);
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(e);
        }
        
        // Subclasses override getMetadataType to read a different metadata layout from the start
        // of the data file.
        MMJComplexDataFileMetadata metadata = getMetadataType();
        try {
          metadata.read(geoInfoFile);
        } catch (IOException e1) {
          DataCreationLogger.getLogger().logInternalError("ERROR: Unable to read the geoinfo metadata.");
          DataCreationLogger.getLogger().logInternalError(e1.getMessage());
          DataCreationLogger.getLogger().logStackTrace(e1);
          throw new DataCreationException(e1);
        }
        try {//set up something to write the (key,filePointer) pairs out to
            tempIndexFile =
                new RandomAccessFile(baseFeatureName + ".tsx", "rw");
        }
        catch (IOException e) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to create temporary index file for geoinfo.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(e);

        }

        // The loop only ends by an EOFException from reading past the last item, which the catch
        // below treats as normal completion; every other failure is rethrown as
        // DataCreationException.
        try { //main loop to go through a GeoInfoDataItem at a time; ends at end of file
            long filePointer = -1;
            GeoInfoDataItem dataItem = null;
            while (true) {
                try { //read each item
                    // The offset is taken before the read so it points at the start of the item,
                    // and it is the value written after each of that item's keys.
                    filePointer = geoInfoFile.getFilePointer();
                    dataItem = new GeoInfoDataItem();
                    try {
						dataItem.read(geoInfoFile, metadata);
					} catch (MMJEDataCorruptedException e2) {
						DataCreationLogger.getLogger().logInternalError("ERROR: Unable to read geoinfo item at : " + filePointer);
						DataCreationLogger.getLogger().logInternalError(e2.getMessage());
						DataCreationLogger.getLogger().logStackTrace(e2);
						throw new DataCreationException(e2);
					}
                }
                catch (EOFException EOFEx) {
                    // Rethrown so it escapes this inner try and reaches the outer catch, which
                    // ends indexing; the IOException catch below would otherwise wrap it as an
                    // error.
                    throw EOFEx;
                }
                catch (IOException IOEx) {
                    throw new DataCreationException(IOEx);
                }
                ArrayList keys = makeKeys(dataItem, metadata);
                // A null or empty key list aborts the whole run, since every item must be
                // reachable through at least one key.
                if (keys != null && keys.size() > 0) {
                    for (int i = 0; i < keys.size(); ++i) {
                        try {
                            ISoundexKey key = (ISoundexKey) keys.get(i);
                            // Each record is the key's own encoding followed by an 8-byte offset,
                            // so an item with three keys yields three records sharing one offset.
                            key.write(tempIndexFile);
                            tempIndexFile.writeLong(filePointer);
                        }
                        catch (IOException IOEx) {
                            throw new DataCreationException(IOEx);
                        }
                    }
                }
                else { //no keys -- something wrong
                	DataCreationLogger.getLogger().logInternalError("ERROR: no keys for geoinfo data item @: " + filePointer);
                    throw new DataCreationException("ERROR: no keys for geoinfo data item @: " + filePointer);
                }
            }

        } catch (EOFException e) {
        	DataCreationLogger.getLogger().logStatus("Finished indexing geoinfo data file.");
            try {
                geoInfoFile.close();
                tempIndexFile.close();
            }
            catch (IOException IOEx) {
                throw new DataCreationException(IOEx);
            }
            DataCreationLogger.getLogger().logStatus("Finished creating temporary soundex index file.");
            return;
        }
    }
}

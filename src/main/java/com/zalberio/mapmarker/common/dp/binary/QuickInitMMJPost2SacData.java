package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.IOException;

/**
 * <code>Post2SacData</code> specialization for use in quickInit mode.
 */
public class QuickInitMMJPost2SacData extends MMJPost2SacData {
    /**
     * Create a post 2 sac map using the specified entry and metadata types to
     * provide parsing and storage of the file.
     * @param recordType
     * @param metadataType
     * @param dataPath
     * @throws IOException
     * @throws MMJEDataCorruptedException
     */
    public QuickInitMMJPost2SacData(final MMJPost2SacRecord recordType,
                                    final SacMetadata metadataType,
                                    final String dataPath)
            throws IOException, MMJEDataCorruptedException {
        super(recordType,metadataType,dataPath);
        // The base class is constructed before the mode check, so any work it does runs even when
        // this throws.
        if (!EngineInitModel.useQuickInit()) {
            throw new IllegalStateException("QuickInitMMJPost2SacData only valid in quckInit model.");
        }
    }
    
    /**
     * @see MMJPost2SacData#getSacForPostalBase(IPostalBase)
     */
    public SacData getSacForPostalBase(final IPostalBase base) {
        // Loads lazily on the first lookup; checked exceptions become runtime ones since the
        // overridden signature cannot throw them.
        if (!isLoaded()) {
            try {
                load();
            } catch (final IOException IOEx) {
                throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO,IOEx));
            }catch (final MMJEDataCorruptedException MMJEDCEx) {
                throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED,MMJEDCEx));
            }
        }
        return super.getSacForPostalBase(base);
    }
    
}

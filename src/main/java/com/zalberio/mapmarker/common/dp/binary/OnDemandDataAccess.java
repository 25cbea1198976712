/*
 * Reads records from a binary data file by byte offset. init reads the file's metadata once
 * through its own stream and remembers the path. getRecord and getRecords then borrow a seekable
 * stream for that path from the shared file provider, read a fresh data item at each offset with
 * that metadata, let the helper turn it into a record, and release the stream. Failures while
 * reading are rethrown as DataAccessException, with a different code for each kind of cause.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OnDemandDataAccess implements IBulkDataAccess 
{
	private IDataAccessHelper	   m_helper;
	private MMJDataFileMetadata    m_metadata;
    private String     		       m_fileSpec;

    public OnDemandDataAccess( IDataAccessHelper helper )
    {
        m_helper = helper;
        // The helper supplies an empty metadata object here; it stays unfilled until init reads
        // it.
        m_metadata = m_helper.getMetadataType();
    }
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.IBulkDataAccess#init(java.lang.String)
     */
    @Override
    public void init( String fileSpec ) throws IOException  
    {
        // The path is kept for later record reads, so init must run before getRecord or
        // getRecords.
        m_fileSpec = fileSpec;
        DataInputStream stream = null;
        try {
            stream = new DataInputStream(new BufferedInputStream(new FileInputStream(m_fileSpec)));
            // Metadata is read from the start of the file; the stream is closed whatever the
            // outcome.
            m_metadata.read(stream);
        }
        finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
     
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.IBulkDataAccess#getMetadata()
     */
    @Override
    public MMJDataFileMetadata getMetadata()
    {
        return m_metadata;
    }
      
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.IBulkDataAccess#getRecord(long)
     */
    @Override
    public Object getRecord(long offset) throws DataAccessException
    {
        SeekableDataInput stream = null;
        try {
            stream = FileProviderFactory.getFileProvider().get(m_fileSpec);
            stream.seek(offset);
            
            // A new item per read keeps state from one record out of the next.
            IDataFileDataItem item = m_helper.getDataItemType();
            item.read( stream, m_metadata );
            
            return m_helper.makeDataRecord( item, m_metadata );
        }
		catch (LocalizationException LEx) {
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
		}
        catch (MMJEDataCorruptedException MMJEDCEx) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
        }
        catch (IOException IOEx) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
        }
		finally {
			// The stream goes back to the provider on success and failure alike; if release itself
			// throws, that exception replaces any one already being thrown.
			if (stream != null) {
				try {
					FileProviderFactory.getFileProvider().release(stream);
				}
				catch (IOException IOEx) {
					throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
				}
			}
		}
    }
    
    @Override
    public List<Object> getRecords(List<Long> offsets) throws DataAccessException
    {  	
    	// Results keep the order of the given offsets.
    	List<Object> results = new ArrayList<Object>(offsets.size());

        SeekableDataInput stream = null;
    	try {
			stream = FileProviderFactory.getFileProvider().get(m_fileSpec);

        	// One borrowed stream serves every offset; the first failure aborts the batch and no
        	// partial list is returned.
        	for( Long offset : offsets ) {
        		stream.seek(offset);
        		IDataFileDataItem item = m_helper.getDataItemType();
        		item.read( stream, m_metadata );
        		results.add( m_helper.makeDataRecord( item, m_metadata ) );
        	}
    	}
		catch (LocalizationException LEx) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
        }
        catch (MMJEDataCorruptedException MMJEDCEx) {
    		throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
        }
    	catch (IOException IOEx) {
			  throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
		  }
		  finally {
            if (stream != null) {
            	try {
					FileProviderFactory.getFileProvider().release(stream);
				}
            	catch (IOException IOEx) {
					throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
				}
            }
        }
    	return results;
    }
    
    protected IDataAccessHelper getHelper() {
		return m_helper;
	}
    
    protected String getFileSpec() {
		return m_fileSpec;
	}
}

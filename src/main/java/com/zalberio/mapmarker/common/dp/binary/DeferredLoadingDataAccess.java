package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.utils.IntObjMap;

import java.io.IOException;

/**
 * Provides <code>IDataAccess</code> implementation using a <code>OnDemandDataAccess</code>
 * instance that results in on-demand loading of the Geo and ID items.
 * <p>
 * Once the item has been loaded by <code>OnDemandDataAccess</code> it is kept
 * in the cache for the duration of this object.
 * <code>DeferredLoadingDataAccess</code> is not designed for use with the
 * MMJE in the multi-threaded model.
 */

public class DeferredLoadingDataAccess
	implements IDataAccess
{
	private IDataAccess m_baseAccess;
	/**
	 * Keyed by the offset cast to int. Entries are never evicted while this object lives.
	 */
	private final IntObjMap m_dataAccessCache;
        
        private IDataAccessHelper m_helper;
        private String m_fileSpec;
    /**
     * Creates the underlying OnDemand Data Access from the given helper.
     */
    public DeferredLoadingDataAccess (IDataAccessHelper helper)
    {
        // The helper is stored after delegation so subclasses can get it back through getHelper.
        this(new OnDemandDataAccess(helper));
        m_helper = helper;
    }
	/**
	 * Constructor for class <code>DeferredLoadingDataAccess</code>;
	 * wraps the given IDataAccess object.
	 *
	 * @throws IllegalStateException if the engine is in the threadsafe model
	 */
	public DeferredLoadingDataAccess( IDataAccess baseAccess )
	{
		// The cache is not synchronized, so the threadsafe engine model is refused at
		// construction.
		if ( EngineThreadingModel.isThreadsafe() ) {
			throw new IllegalStateException("Engine must not be in the threadsafe model.");
		}
		m_baseAccess	= baseAccess;
		m_dataAccessCache	= new IntObjMap();
	}

	///////////////////////////////////////////////////////////////////////////
	// IDataAccess implementation
	///////////////////////////////////////////////////////////////////////////
	/**
	 * IDataAccess interface method.
	 * <p>
	 * Stores <code>fileSpec</code> and initializes the base access with it.
	 *
	 * @param fileSpec
	 * @throws IOException
	 * @throws DataAccessException
	 */
	@Override
	public void init( String fileSpec )
		throws IOException, DataAccessException
	{
            // Recorded before delegating, so getFileSpec reflects the requested spec even if base
            // init throws.
            m_fileSpec = fileSpec;
            m_baseAccess.init( fileSpec );
	}

	/**
	 * IDataAccess interface method.
	 *
	 * @return MMJDataFileMetadata
	 */
	@Override
	public MMJDataFileMetadata getMetadata()
	{
		return m_baseAccess.getMetadata();
	}

	/**
	 * IDataAccess interface method; returns the cached record, loading it
	 * from the base access on first use.
	 *
	 * @param offset 
	 * @return Object
     * @throws DataAccessException
	 */
	@Override
	public Object getRecord(long offset) throws DataAccessException
	{
		Object retval = m_dataAccessCache.get( (int) offset );
		// A null result is not distinguishable from a miss. Such records are fetched from the base
		// access again on every call.
		if ( retval == null ) {
			retval = m_baseAccess.getRecord( offset );
			m_dataAccessCache.put( (int) offset, retval );
		}
		return retval;
	}

	/**
	 * @return <code>IntObjMap</code>
	 */
	protected IntObjMap getDataAccessCache()
	{
		// The live cache itself, so changes made by subclasses affect later getRecord calls.
		return this.m_dataAccessCache;
	}

	///////////////////////////////////////////////////////////////////////////
	// Helper methods
	///////////////////////////////////////////////////////////////////////////
    protected String getFileSpec()
    {
        return this.m_fileSpec;
    }
    
    protected IDataAccessHelper getHelper()
    {
        return this.m_helper;
    }

}

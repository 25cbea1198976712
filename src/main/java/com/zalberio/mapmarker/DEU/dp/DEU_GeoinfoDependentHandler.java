/*
 * Loads the DEU geoinfo fetcher at most once from the path in the data-creation properties, and
 * only when geoInfo_create is empty or absent. The getters expose the fetcher and its index file,
 * and the flag reports whether loading has finished.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.DEU.dp.binary.index.DEU_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class DEU_GeoinfoDependentHandler {
	
	private Properties m_dataCreationProperties;
	
	private DEU_GeoInfoFetcherImpl m_geoinfoFetcherImpl;
	
	private boolean m_isGeoinfoLoaded;
	
	private String m_geoinfoDataPath;
	
	public DEU_GeoinfoDependentHandler(Properties dataCreationProperties){
		m_dataCreationProperties = dataCreationProperties;
		// The path is read once here, so later changes to the properties do not affect it.
		m_geoinfoDataPath = m_dataCreationProperties.getProperty("geoInfo_outputFilePath");
	}
	
	// loads the fetcher once, and only when geoinfo is not being created
	public void loadGeoinfoFetcher(boolean isForAPDictionay) throws DataDictionaryIntializationException{
		String isGeoinfoPropertyFile = m_dataCreationProperties.getProperty("geoInfo_create");
		// Once loaded, later calls do nothing, even when a different isForAPDictionay value is
		// passed.
		if (!m_isGeoinfoLoaded && StringUtils.isEmpty(isGeoinfoPropertyFile)){
			m_geoinfoFetcherImpl = new DEU_GeoInfoFetcherImpl(m_geoinfoDataPath, m_dataCreationProperties, null,
	                isForAPDictionay);
			// Set only after the constructor returns, so a failed load throws before this line and
			// may be tried again.
			m_isGeoinfoLoaded = true;
		}
	}
	
	public DEU_GeoInfoFetcherImpl getgeoinfoFetcherHandle(){
		// Null until loadGeoinfoFetcher has loaded the fetcher.
		return m_geoinfoFetcherImpl;
	}
	
	public DEU_GeoInfoIndexFile getGeoinfoIndexFileHandle(){
		// Call only after loading; before that the fetcher is null and this throws
		// NullPointerException.
		return m_geoinfoFetcherImpl.getgeoinfoIndexFileHandle();
	}
	
	public boolean isGeoinfoFetcherInitialized(){
		return m_isGeoinfoLoaded;
	}

}

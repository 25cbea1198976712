package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Owns at most one geo-info fetcher, created lazily on the first successful load and kept for the
 * lifetime of the handler.
 */
public class CHE_GeoinfoDependentHandler {

	/**
	 * custom properties for data processor
	 */
	private Properties m_dataCreationProperties;

	/**
	 * is the object containing geo-info loaded?
	 */
	private boolean m_isGeoinfoLoaded;

	/**
	 * holds the handle of geo-info fetcher
	 */
	private CHE_GeoInfoFetcherImpl m_geoinfoFetcherImpl;
	
	/**
	 * holds the geo-info data path
	 */
	private String m_geoinfoDataPath;

	/**
	 * Constructor which takes custom data creation properties
	 * 
	 * @param dataCreationProperties
	 *            custom properties for data processor; the geo-info data path
	 *            is read from "geoInfo_outputFilePath"
	 */
	public CHE_GeoinfoDependentHandler(Properties dataCreationProperties) {

		m_dataCreationProperties = dataCreationProperties;								
		// Read once here; later changes to the property object do not change the path the fetcher
		// is built with.
		m_geoinfoDataPath= m_dataCreationProperties.getProperty("geoInfo_outputFilePath");
	}
	
	/**
	 * Loads the Geo-info data fetcher, unless it is already loaded or
	 * "geoInfo_create" is set
	 */
	public void loadGeoinfoFetcher(boolean isForAPDictionay) throws DataDictionaryIntializationException {
		
		String isGeoinfoPropertyFile = m_dataCreationProperties.getProperty("geoInfo_create");
		
		// A non-empty "geoInfo_create" disables loading, and a loaded fetcher is never replaced,
		// so repeat calls with a different isForAPDictionay have no effect.
		if (!m_isGeoinfoLoaded && StringUtils.isEmpty(isGeoinfoPropertyFile)) {
			
			m_geoinfoFetcherImpl = new CHE_GeoInfoFetcherImpl(m_geoinfoDataPath, m_dataCreationProperties, null, isForAPDictionay);
			m_isGeoinfoLoaded = true;			
		}
	}

	/**
	 * Returns the handle of latest loaded Geoinfo fetcher
	 */
	public CHE_GeoInfoFetcherImpl getgeoinfoFetcherHandle() {

		return m_geoinfoFetcherImpl;
	}

	/**
	 * Returns the handle of Geoinfo index file object
	 */
	public CHE_GeoInfoIndexFile getGeoinfoIndexFileHandle() {

		// Throws NullPointerException if called before a successful load; check
		// isGeoinfoFetcherInitialized first.
		return m_geoinfoFetcherImpl.getgeoinfoIndexFileHandle();
	}

	/**
	 * Is Geoinfo Fetcher initialized
	 */
	public boolean isGeoinfoFetcherInitialized() { return m_isGeoinfoLoaded; }	
}

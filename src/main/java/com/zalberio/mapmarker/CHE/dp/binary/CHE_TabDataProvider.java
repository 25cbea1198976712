/*
 * Builds the CHE data handlers that read Tab file sources, one factory method per kind of data
 * (postal code to SAC, geoinfo to SAC, post info, geoinfo and streets). Each method wraps a new
 * TabFileDataSource over the inherited m_processProperties and hands it, together with the
 * caller's convertor, intermediate handler and temp handler, to a common Tab handler class. The
 * street method alone branches: the inherited m_bAPStreetData flag picks either the CHE AP Tab
 * street handler or a generic Tab street handler fed by a CHE intermediate file handler. Failures
 * to open that intermediate file reach the caller as DataCreationException.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.dp.CHE_TAIntermediateFileHandler;
import com.zalberio.mapmarker.CHE.dp.tab.CHE_APTabStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TAbIntermediateStreetDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;

import java.io.FileNotFoundException;

/**
 * CHE Tab data provider, builds the Tab file based data handlers
 */

public class CHE_TabDataProvider extends CHE_AbstractDataProvider
{

    // standard, non-user dictionary
    public CHE_TabDataProvider()
    {
	// The no-argument form delegates with false, so it builds a provider for the standard
	// dictionary rather than a user dictionary.
	this(false);
    }

    // for use when constructing a user dictionary
    public CHE_TabDataProvider(final boolean isUserDictionary)
    {
	// The flag is only forwarded; this class never reads it itself.
	super(isUserDictionary);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalberio.mapmarker.CHE.dp.binary.CHE_AbstractDataProvider#buildPost2SacDataHandler
     * (com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor,
     * com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler,
     * com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler)
     */
    @Override
    protected IDataHandler buildPost2SacDataHandler(final IDataSourceRecordConvertor convertor,
	    final IIntermediateDataHandler intermediateHandler,
	    final ITempDataRecordHandler tempHandler)
    {
	// A new TabFileDataSource is built on each call, so handlers from separate calls never share a
	// data source object, though all read the same process properties.
	return new TabPost2SacDataHandler(new TabFileDataSource(
		m_processProperties), convertor, intermediateHandler,
		tempHandler);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalberio.mapmarker.CHE.dp.binary.CHE_AbstractDataProvider#buildGeo2SacDataHandler
     * (com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor,
     * com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler,
     * com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler)
     */
    @Override
    protected IDataHandler buildGeo2SacDataHandler(final IDataSourceRecordConvertor convertor,
	    final IIntermediateDataHandler intermediateHandler,
	    final ITempDataRecordHandler tempHandler)
    {
	// Same pattern as the postal code builder: the source comes first, then convertor,
	// intermediate handler and temp handler in that order.
	return new TabGeo2SacDataHandler(new TabFileDataSource(
		m_processProperties), convertor, intermediateHandler,
		tempHandler);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalberio.mapmarker.CHE.dp.binary.CHE_AbstractDataProvider#buildPostInfoDataHandler
     * (com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor,
     * com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler,
     * com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler)
     */
    @Override
    protected IDataHandler buildPostInfoDataHandler(final IDataSourceRecordConvertor convertor,
	    final IIntermediateDataHandler intermediateHandler,
	    final ITempDataRecordHandler tempHandler)
    {
	// The returned handler differs only in its class; the source and arguments are built exactly
	// as in the other non-street builders.
	return new TabPostInfoDataHandler(new TabFileDataSource(
		m_processProperties), convertor, intermediateHandler,
		tempHandler);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalberio.mapmarker.CHE.dp.binary.CHE_AbstractDataProvider#buildGeoInfoDataHandler
     * (com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor,
     * com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler,
     * com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler)
     */
    @Override
    protected IDataHandler buildGeoInfoDataHandler(final IDataSourceRecordConvertor convertor,
	    final IIntermediateDataHandler intermediateHandler,
	    final ITempDataRecordHandler tempHandler)
    {
	return new TabGeoInfoDataHandler(new TabFileDataSource(
		m_processProperties), convertor, intermediateHandler,
		tempHandler);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalberio.mapmarker.CHE.dp.binary.CHE_AbstractDataProvider#buildStreetDataHandler
     * (com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor,
     * com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler,
     * com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler,
     * com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator,
     * com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer)
     */
    @Override
    protected IDataHandler buildStreetDataHandler(
	    final IDataSourceRecordConvertor convertor,
	    final IIntermediateDataHandler intermediateHandler,
	    final ITempDataRecordHandler tempHandler,
	    final MMJStreetRecordComparator streetComparator,
	    final MMJSegmentComparer segmentComparer)
	    throws DataCreationException
    {
	// The flag is inherited from the superclass; when true the street data is read directly from
	// the Tab source and no intermediate file is opened.
	if (this.m_bAPStreetData)
	{
	    // Unlike the other handlers here, the temp handler is passed last, after the street
	    // comparator and segment comparer.
	    return new CHE_APTabStreetDataHandler(new TabFileDataSource(
		m_processProperties), convertor, intermediateHandler,
		streetComparator, segmentComparer, tempHandler);
	}
	else
	{
	    // the street data is read through the CHE intermediate file handler
	    IIntermediateDataFileFormatHandler intermediateDataHandler;

	    // Opening the intermediate file can fail in two checked ways, and both are turned into the
	    // one checked exception this method declares.
	    try
	    {
		// The file path comes from the "street_dbffilepath" property; if that property is missing,
		// getProperty yields null and that null is passed on unchanged.
		intermediateDataHandler = new CHE_TAIntermediateFileHandler(
		    m_processProperties.getProperty("street_dbffilepath"));
	    }
	    catch (FileNotFoundException FNFEx)
	    {
		// A missing file is rethrown as a DataCreationException built from the original exception.
		throw new DataCreationException(FNFEx);
	    }
	    catch (DataSourceException DSEx)
	    {
		// A data source failure is handled the same way, so callers only ever catch
		// DataCreationException here.
		throw new DataCreationException(DSEx);
	    }

	    // The generic street handler receives the same Tab source, comparators and temp handler as
	    // the AP branch, plus the intermediate file handler as its last argument.
	    return new TAbIntermediateStreetDataHandler(new TabFileDataSource(
		m_processProperties), convertor, intermediateHandler,
		streetComparator, segmentComparer, tempHandler,
		intermediateDataHandler);
	}
    }
}

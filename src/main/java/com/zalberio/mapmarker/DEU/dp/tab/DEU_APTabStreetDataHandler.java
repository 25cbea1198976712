/*
 * Adapts the tab street data handler to AP street data by overriding two protected factory methods
 * of TabStreetDataHandler. Streets are built as DEU_APMultiSegmentStreet, and tab rows are wrapped
 * as DEU_APTabStreetDataSourceRecord. The constructor hands every collaborator unchanged to the
 * superclass. The segment comparer it receives is later read back through getSegmentComparer()
 * when streets are made.
 */
package com.zalberio.mapmarker.DEU.dp.tab;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_APMultiSegmentStreet;
import com.zalberio.mapmarker.DEU.dp.tab.ap.DEU_APTabStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

/**
 * DEU_TabUDDataProvider.initialize picks this handler instead of the plain TabStreetDataHandler
 * only when it has flagged the dictionary as AP data.
 */
public class DEU_APTabStreetDataHandler extends TabStreetDataHandler{

	public DEU_APTabStreetDataHandler(IDataSource dataSourceAccess,
			IDataSourceRecordConvertor dataConvertor,
			IIntermediateDataHandler intermediateHandler,
			MMJStreetRecordComparator streetComparator,
			MMJSegmentComparer segmentComparer,
			ITempDataRecordHandler tempHandler) {
		super(dataSourceAccess, dataConvertor, intermediateHandler,
				streetComparator, segmentComparer, tempHandler);
	}

	/**
	 * This is a factory method that returns a new 
	 * instance of MultiSegmentStreet.
	 */
	protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord street) {       
        // Each new street gets the handler's segment comparer from getSegmentComparer(), so every
        // street built here shares one comparer.
        MultiSegmentStreet multiStreet = new DEU_APMultiSegmentStreet(street,  getSegmentComparer());
        return multiStreet;        
    }
	
	//  overriden to use DEU_APTabStreetDataSourceRecord
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects) {
        // The cast expects the objects to be TabDataSourceRecordObjects; any other
        // IDataSourceRecordObjects implementation makes it throw ClassCastException.
        return new DEU_APTabStreetDataSourceRecord((TabDataSourceRecordObjects)objects);
    }

}

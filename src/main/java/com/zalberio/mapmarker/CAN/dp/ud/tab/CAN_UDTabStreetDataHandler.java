/*
 * Adapts the shared tab street handler to Canadian user dictionary data. The constructor fixes the
 * Canadian street record comparator and segment comparer for the base class. Two factory overrides
 * make the handler produce Canadian multi-segment streets and Canadian row records instead of
 * generic ones.
 */
package com.zalberio.mapmarker.CAN.dp.ud.tab;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentComparer;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJStreetRecordComparator;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

/**
 * The handler for Canadian user dictionary street data in tab format.
 */
public class CAN_UDTabStreetDataHandler extends TabStreetDataHandler {

	public CAN_UDTabStreetDataHandler(IDataSource dataSource, IDataSourceRecordConvertor convertor, IIntermediateDataHandler interHandler,
			ITempDataRecordHandler tempHandler) {

		// A new comparator pair is built for each handler, so all street and segment comparisons
		// made through it follow Canadian ordering rules.
		super(dataSource, convertor, interHandler, new CAN_MMJStreetRecordComparator(), new CAN_MMJSegmentComparer(), tempHandler);

	}

	protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord street) {
		// Gives each new street the segment comparer supplied at construction, so segment handling
		// matches the handler's own comparisons.
		return new CAN_MultiSegmentStreet(street, getSegmentComparer());
	}

	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects) {
		// The cast requires tab row objects; any other IDataSourceRecordObjects type throws
		// ClassCastException here.
		return new CAN_UDTabStreetDataSourceRecord((TabDataSourceRecordObjects) objects);
	}
}

/*
 * Handler base for post-info data: it keys each temporary record by the MMJPostInfoRecord's own
 * key and, when data is replaced, copies the temporary record's key back onto the record.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

public abstract class AbstractPostInfoDataHandler extends AbstractDataHandler {

	public AbstractPostInfoDataHandler(
			IDataSource dataSourceAccess,
			IDataSourceRecordConvertor dataConvertor,
			com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		super(dataSourceAccess, dataConvertor, intermediateHandler,
				tempHandler);
	}

	/**
	 * The cast to MMJPostInfoRecord means any other object type throws ClassCastException.
	 */
	protected TempDataRecord makeTempDataRecord(Object postInfo,
			IDataRecordID ID) {
		return new TempDataRecord(((MMJPostInfoRecord)postInfo).getKey(), ID);
	}

	/**
	 * Mirror of makeTempDataRecord: whatever key is stored in the temporary record overwrites the
	 * record's current key, so a key changed in between ends up on the record.
	 */
	protected void replaceDataFromTempDataRecord(Object o, TempDataRecord temp) {
		MMJPostInfoRecord postInfo = (MMJPostInfoRecord)o;
		postInfo.setKey(temp.getRecordKey());
	}

}

/*
 * Handler base for post-to-SAC data that builds each temporary record from an MMJPost2SacRecord's
 * postal base, passing the source, convertor, intermediate handler and temporary handler unchanged
 * to AbstractDataHandler.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.index.BaseRecordNoIOIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

public abstract class AbstractPost2SacDataHandler extends AbstractDataHandler {

	public AbstractPost2SacDataHandler(
			IDataSource dataSourceAccess,
			IDataSourceRecordConvertor dataConvertor,
			com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		super(dataSourceAccess, dataConvertor, intermediateHandler,
				tempHandler);
	}

	/**
	 * The object must be an MMJPost2SacRecord, or the cast throws ClassCastException. Its postal
	 * base is wrapped in a BaseRecordNoIOIndexKey, and that key is paired with the given ID.
	 */
	protected TempDataRecord makeTempDataRecord(Object post2sac,
			IDataRecordID ID) {
		return new TempDataRecord(new BaseRecordNoIOIndexKey(((MMJPost2SacRecord)post2sac).getPostalBase()), ID);
	}

	protected void replaceDataFromTempDataRecord(Object o, TempDataRecord temp) {
		
	}

}

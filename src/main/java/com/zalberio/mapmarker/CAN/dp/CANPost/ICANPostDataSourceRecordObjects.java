package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

/**
 * The base interface for all CANPOST data objects.
 *
 */
public interface ICANPostDataSourceRecordObjects extends IDataSourceRecordObjects
{
	/**
	 * Record type, address type and action are single-character codes.
	 */
	public char getRecordTypeCode();
	public char getAddressTypeCode();
	public String getProvinceCode();
	public String getPostalCode();
	public char getActionCode();
}

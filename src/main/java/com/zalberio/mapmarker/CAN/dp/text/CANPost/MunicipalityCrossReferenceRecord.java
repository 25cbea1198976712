/*
 * Fixed-width municipality cross-reference record of 71 characters, where each getter slices one
 * field by offset and length through the base text record.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.IMunicipalityCrossReferenceRecord;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

public class MunicipalityCrossReferenceRecord extends CAN_AbstractTextRecord implements IMunicipalityCrossReferenceRecord
{
	@Override
	protected int getLength()
	{
		return 71;
	}

	@Override
	public String getProvinceSequenceNumber()
	{
		// The fields are contiguous: each offset is the previous offset plus its length, for
		// example 3 + 30 = 33 and 33 + 30 = 63, ending at 68 + 2 = 70.
		return getField(1, 2);
	}

	@Override
	public String getAlternateMunicipalityName()
	{
		return getField(3, 30);
	}

    @Override
    public String getMunicipalityName()
	{
		return getField(33, 30);
	}

    @Override
    public char getAlternateType()
	{
		return getChar(63);
	}

    @Override
    public boolean isValidAlternate()
	{
		// Any character other than '1' at this position, including '0' or a blank, gives false.
		return getChar(64) == '1';
	}

    @Override
    public String getFSA()
	{
		return getField(65, 3);
	}

    @Override
    public String getProvinceCode()
	{
		return getField(68, 2);
	}
}

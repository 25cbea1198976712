package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Comparator;

/**
 * An item within a dictionary, identified by its field type and data set.
 *
 */

public class AbstractDictionaryItem implements IDictionaryFieldItem, Comparator<AbstractDictionaryItem>
{
	/**
	 * Field type and data set together identify the item; compare orders on the type first and
	 * only then on the data set.
	 */
	public FieldType m_type;

	public void setDataSetInfo(DataSetInfo dataSetInfo)
	{
		m_dataSetInfo = dataSetInfo;
	}

	private DataSetInfo m_dataSetInfo;

	public void setFieldType(FieldType type)
	{
		this.m_type = type;
	}
	
	public FieldType getFieldType()
	{
		return m_type;
	}

	/**
	 * @return the dataSetInfo
	 */
	public DataSetInfo getDataSetInfo()
	{
		return m_dataSetInfo;
	}

	public int getDictionaryNumber()
	{
		// With no data set info attached, the item counts as dictionary number 1.
		return m_dataSetInfo == null ? 1 : m_dataSetInfo.getDictionaryNumber();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((m_dataSetInfo == null) ? 0 : m_dataSetInfo.hashCode());
		// The type hash is XORed in rather than folded by multiplication, so a null type or null
		// data set each contribute 0 and the other part still shapes the result.
		result ^= prime * (m_type == null ? 0 : m_type.hashCode());
		return result;
	}

	/**
	 * Says two AbstractDictionaryItems are equal if the type of dictionary field and the dictionary are the same.
	 */

	public int compare(AbstractDictionaryItem o1, AbstractDictionaryItem o2)
	{
		// Ordering is by field type; the data set only breaks ties between items of the same type.
		int c = MMUtils.compare(o1.getFieldType(), o2.getFieldType());
		if (c == 0)
		{
			c = MMUtils.compare(o1.getDataSetInfo(), o2.getDataSetInfo());
		}
		return c;
	}

}

package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;

/**
 * An accumulator for a single attribute of data.  This returns the
 * first non-null value that is passed to the accumulator.  This
 * is intended to operate as an accumulator on a single entity
 * within a table.
 * 
 */
public class IndividualAccumulator implements ISingleInputAccumulator
{
	public IndividualAccumulator()
    {
    }

	public void initialize()
    {
		m_value.setNull();
    }

	public boolean isNull()
	{
      return m_value.isNull();
	}

	public void accumulate(final IAttributeValue inputAttribute)
    {
      if ((inputAttribute == null) || inputAttribute.isNull() )
      {
        return;
      }

      // Only the first non-null value is kept; later inputs are ignored until initialize().
      if (m_value.isNull())
      {
        m_value.setValue(inputAttribute, true);
      }
	}

	/**
	 * Copies the stored value, or null if none arrived.
	 */
	public void getValue(final IAttributeValue result)
    {
      result.setValue(m_value, true);
    }

    private AllType m_value = new AllType();
}

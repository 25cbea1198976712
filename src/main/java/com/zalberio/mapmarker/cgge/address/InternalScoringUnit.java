/*
 * Wraps one unit address for scoring and keeps per-field scores keyed by FieldType. The score map
 * is created on the first setFieldScore call, and until then every score getter returns null. The
 * additional-fields offset reads through to the wrapped unit and is -1 when it has none.
 */
package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.FieldScore;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class InternalScoringUnit extends ScoringItem
{
	private InternalUnitAddress	m_unit;
	private Map<FieldType, FieldScore> m_fieldScores;
	
	public InternalScoringUnit(InternalUnitAddress unit)
	{
		// copy the basic Address fields
		copy(unit);
		
		// keep a reference to the internal address
		setInternalAddress(unit);
		m_unit = unit;
	}
	
	
	
	public int compare(
			InternalScoringUnit unit1,
			InternalScoringUnit unit2)
	{
	
		// Every pair compares as 0 here, so this ordering treats all units as equal.
		int comp = 0;
		
		return comp;
		
	}
	
	public Collection<FieldScore> getFieldScoreList()
	{
		// The collection is the map's live values view in no fixed order, so later setFieldScore
		// calls show through it.
		return (m_fieldScores == null)
		? null
		: m_fieldScores.values();
	}
	
	public long getAdditionalFieldsOffset()
	{
		long offset = -1;
		
		if (null != m_unit)
		{
			AdditionalFields addFields = m_unit.getAdditionalFields();
		
			if ( null != addFields )
			{
				offset = addFields.getOffset(); 
			}
		}	
		
		return offset;
	}
	
	public FieldScore getFieldScore(FieldType fieldType)
	{
		return (m_fieldScores == null) ? null : m_fieldScores.get(fieldType);
	}
	
	public Map<FieldType, FieldScore> getFieldScores()
	{
		return m_fieldScores;
	}
	
	public void setFieldScore(FieldType fieldType, FieldScore fieldScore)
	{
		if (m_fieldScores == null)
		{
			m_fieldScores = new HashMap<FieldType, FieldScore>(3);
		}

		// Setting a field type again replaces its earlier score.
		m_fieldScores.put(fieldType, fieldScore);
	}
}

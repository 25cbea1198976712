/*
 * Extends CandidateRange with a mesh block id for the left side and one for the right side, plus
 * an original point, all kept as plain settable fields. The copy constructor sets none of them, so
 * they start null.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.utils.LongPoint;

public class NZL_CandidateRange extends CandidateRange
{
	private String m_meshBlockIdLeft;
	private String m_meshBlockIdRight;
	
	private LongPoint m_originalPoint;

	public NZL_CandidateRange()
	{
		super();
	}

	public NZL_CandidateRange(CandidateRange copy)
	{
		super(copy);
	} 

	public String getMeshBlockIdLeft()
	{
		return m_meshBlockIdLeft;
	}
	
	public void setMeshBlockIdLeft(String meshBlockId)
	{
		m_meshBlockIdLeft = meshBlockId;
	}

	public String getMeshBlockIdRight()
	{
		return m_meshBlockIdRight;
	}

	public void setMeshBlockIdRight(String meshBlockId)
	{
		m_meshBlockIdRight = meshBlockId;
	}
	
	public void setOriginalPoint(LongPoint originalPoint)
	{
		this.m_originalPoint = originalPoint;
	}

	public LongPoint getOriginalPoint()
	{
		return m_originalPoint;
	}
}

/*
 * Extends Segment with left and right mesh block IDs and an integer unique ID. copy() carries
 * these extra fields across only when the source is also an NZL_Segment. Setting the unique ID
 * also sets the inherited segment ID string, and the two makeRange overrides build NZL_Range
 * objects.
 */
package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.NZL.NZL_Range;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;

public class NZL_Segment extends Segment
{
    private String  m_meshBlockIdLeft;

    private String  m_meshBlockIdRight;

    private int     m_uniqueId;

    public NZL_Segment()
    {
        super();
    }

    public NZL_Segment(Segment segment)
    {
        super(segment);
    }

    public void copy(Segment segment)
    {
        super.copy(segment);

        // When the source is a plain Segment, the mesh block IDs and unique ID keep whatever
        // values this object already had.
        if (segment instanceof NZL_Segment)
        {
            setMeshBlockIdLeft(((NZL_Segment) segment).getMeshBlockIdLeft());
            setMeshBlockIdRight(((NZL_Segment) segment).getMeshBlockIdRight());
            setUniqueId(((NZL_Segment) segment).getUniqueId());
        }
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

    public int getUniqueId()
    {
        return m_uniqueId;
    }
    
    public void setUniqueId(int uniqueId)
    {
        m_uniqueId = uniqueId;
        // The string segment ID is kept in step with the unique ID, so 42 becomes "42".
        setSegmentId(String.valueOf(uniqueId));
    }
    
    protected Range makeRange(Range source)
    {
        return new NZL_Range(source);
    }
    
    protected Range makeRange(String from, String to)
    {
        return new NZL_Range(from, to);
    }
}

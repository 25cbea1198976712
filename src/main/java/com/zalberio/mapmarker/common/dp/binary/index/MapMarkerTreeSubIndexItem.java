/*
 * Holds one node record of the file tree used by MapMarkerTreeSubIndex: a key, a value, and the
 * file offsets of its left and right children. write stores key, value and the two offsets as
 * 8-byte longs. read fills the existing key and value objects in that same order, so both must
 * implement WritableTreeKey and WritableTreeValue.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class MapMarkerTreeSubIndexItem extends TreeItem
                                implements MapMarkerSubIndexItem
{ 

  /**
   * -1 means no child; it stays so until MapMarkerTreeSubIndex sets real offsets after writing the
   * children.
   */
  private long m_leftChildOffset = -1;
  private long m_rightChildOffset = -1;
  
  public MapMarkerTreeSubIndexItem(Comparable key, Object value)
  { super(key, value);
	} /* MapMarkerTreeSubIndexItem(Comparable, Object) */
  
 	public void setValue(Object value)
	{ m_value = value;
	} /* setValue(Object) */

	public void read(DataInput in) throws IOException
	{ ((WritableTreeKey)m_key).read(in);
    ((WritableTreeValue)m_value).read(in);
    m_leftChildOffset = in.readLong();
    m_rightChildOffset = in.readLong();
	} /* read(DataInput) */
	
	public void write(DataOutput out) throws IOException
	{ ((WritableTreeKey)m_key).write(out);
	  ((WritableTreeValue)m_value).write(out);
	  out.writeLong(m_leftChildOffset);
	  out.writeLong(m_rightChildOffset);
	} /* write(DataOutput) */
  
  long getLeftChildPosition()
  { return m_leftChildOffset;
  } /* getLeftChildPosition() */
  
  long getRightChildPosition()
  { return m_rightChildOffset;
  } /* getRightChildPosition() */
  
  void setLeftChildPosition(long offset)
  { m_leftChildOffset = offset;
  } /* setLeftChildPosition(long) */

  void setRightChildPosition(long offset)
  { m_rightChildOffset = offset;
  } /* setRightChildPosition(long) */

} /* class MapMarkerTreeSubIndexItem */

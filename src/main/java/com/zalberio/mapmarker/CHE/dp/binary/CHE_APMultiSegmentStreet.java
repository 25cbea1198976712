/*
 * Collects the segments of one street and merges an incoming segment into an existing one whenever
 * the supplied comparer matches them, instead of keeping it as a separate entry. addSegment
 * searches the current list in order. On the first match it copies the new segment's ranges onto
 * the existing segment and drops the new segment itself. With no match, the segment is appended to
 * the list.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;

import java.util.Iterator;
import java.util.List;

public class CHE_APMultiSegmentStreet extends MultiSegmentStreet{
  private MMJSegmentComparer m_segmentComparer;
  
  public CHE_APMultiSegmentStreet(MMJStreetRecord street, MMJSegmentComparer segmentComparer){
    super(street, segmentComparer);
    m_segmentComparer=segmentComparer;
  }
  
  public void addSegment(MMJSegmentRecord segment){
    MMJSegmentRecord _combinableSegment=getCombinableSegment(segment);
    if(_combinableSegment==null){
      getSegments().add(segment);
    }
    else{
      combine(segment, _combinableSegment);
    }
  }
  
  private MMJSegmentRecord getCombinableSegment(MMJSegmentRecord segment){
    MMJSegmentRecord _segment;
    for(Iterator<MMJSegmentRecord> segmentIterator=getSegments().iterator();segmentIterator.hasNext();){
      _segment=segmentIterator.next();
      // Only the first match in list order receives the ranges, even if later segments would also
      // compare equal.
      if(m_segmentComparer.segmentsCompare(segment,_segment)){
        return _segment;
      }
    }
    
    return null;
  }
  
  private void combine(MMJSegmentRecord segment, MMJSegmentRecord _segment){
    List<MMJRangeRecord> ranges=segment.getRanges();
    MMJRangeRecord range;
    // A segment with no range list contributes nothing, so the merge then leaves the existing
    // segment unchanged.
    if(ranges!=null){
      for(Iterator<MMJRangeRecord> rangeIterator=ranges.iterator();rangeIterator.hasNext();){
        range=rangeIterator.next();
        _segment.addRange(range);
      }
    }
  }
}

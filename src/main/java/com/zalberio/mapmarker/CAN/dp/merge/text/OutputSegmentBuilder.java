package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.ICAN_SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.FSAProvinceChecker;
import com.zalberio.mapmarker.CAN.dp.merge.IOutputSegmentBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.SourceRecordDataIDProvider;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Class responsible for building the output segments.
 */
public class OutputSegmentBuilder implements IOutputSegmentBuilder {
	
	/**
	 *  Province for which we are creating the output.
	 */
	private String m_province;
	

	
	/**
	 * Constructor for object.  
	 *
	 * @param province The province for which the output is created.
	 */
	public OutputSegmentBuilder(String province) {
		m_province = province;
	}

	/**
	 * @see IOutputSegmentBuilder#buildOutputSegments(ICAN_SegmentDataSourceRecord)
	 */
	public Collection<SegmentDataSourceRecord> buildOutputSegments(ICAN_SegmentDataSourceRecord originalSegment)
		throws DataSourceException {
		// A side is valid only with an area name equal to the province and a post code whose FSA
		// checks against it.
		boolean bLeftValid = checkSegment(originalSegment, true);
		boolean bRightValid = checkSegment(originalSegment, false);
		
		Collection<SegmentDataSourceRecord> outputSegments = null;
		
		//
		// 4 cases with OR logic.
		//	1. left=valid and right=valid and split.
		//	2. left=valid and right=valid and no split.
		//  3. left=invalid and right=valid
		//	4. left=valid and right=invalid
		//
		if(bLeftValid && bRightValid) {
			// Reached only when both sides are valid, so both post codes exist and the equals call
			// cannot get null.
			boolean bSplitSegment = splitSegment(originalSegment);
			if(bSplitSegment) {
				outputSegments = new LinkedList();
				// The two flags choose which side's data the copy keeps: left only, right only, or
				// both.
				outputSegments.add(new SegmentDataSourceRecord(originalSegment, true, false));
				outputSegments.add(new SegmentDataSourceRecord(originalSegment, false, true));
			}
			else {
				outputSegments = new LinkedList();
				outputSegments.add(new SegmentDataSourceRecord(originalSegment, true, true));
			}
		}
		else if(bLeftValid){
			outputSegments = new LinkedList();
			outputSegments.add(new SegmentDataSourceRecord(originalSegment, true, false));
		}
		else if(bRightValid){
			outputSegments = new LinkedList();
			outputSegments.add(new SegmentDataSourceRecord(originalSegment, false, true));
		}
		
		///
		// Make the range order ascending if needed.
		///
		return assureAscending(outputSegments);
	}

	/**
	 * Makes sure the ranges of the segments are ascending, making ranges ascending,
	 * reversing segments or splitting them into left and right segments as needed.
	 *
	 * @param outputSegments The collection of output segments after input validation. Can be null,
	 *                 in which case this function just returns null as well.
	 * @return A collection of segments that satisfy the merger.
	 */
	private Collection<SegmentDataSourceRecord> assureAscending(Collection<SegmentDataSourceRecord> outputSegments) 
		throws DataSourceException {
		if(outputSegments == null)
			return null;
		
		Collection<SegmentDataSourceRecord> newOutputSegments = new LinkedList<SegmentDataSourceRecord>();
		Iterator<SegmentDataSourceRecord> outIter = outputSegments.iterator();
		while(outIter.hasNext()) {
			SegmentDataSourceRecord seg = outIter.next();
			// Segments without ranges pass through unchanged.
			Collection ranges = seg.getRanges();
			if(ranges == null)
				newOutputSegments.add(seg);
			else {
				///
				// Left and right ranges are checked independently:
				//	- all ascending on both sides: keep the segment.
				//	- one side all ascending, the other partly: make the rest ascending.
				//	- one side all ascending, the other none: split into two segments.
				//	- neither side all ascending: reverse the segment.
				///
				boolean bHasAnyLeft = false;
				boolean bHasAnyRight = false;
				// The all flags start true, so a side with no ranges counts as all ascending; the
				// has-any flags tell this case apart.
				boolean bAllLeft = true;
				boolean bAllRight = true;
				boolean bSomeLeft = false;
				boolean bSomeRight = false;
				Iterator rangeIter = ranges.iterator();
				while(rangeIter.hasNext()) {
					RangeDataSourceRecord range = (RangeDataSourceRecord)rangeIter.next();
                    if(range.isLeft()) {
                    	bHasAnyLeft = true;
                    }
                    else {
                    	bHasAnyRight = true;
                    }
					// The some flags record at least one ascending range on that side and decide
					// between fixing single ranges and reversing or splitting.
					if(!range.isAscending()) {
						if(range.isLeft()) 
							bAllLeft = false;
						else 
							bAllRight = false;
					}
					else {
						if(range.isLeft())
							bSomeLeft = true;
						else 
							bSomeRight = true;
					}
				}

				///
				// Check if both left and right ranges ascending.
				///
				if(bAllLeft && bAllRight)
					newOutputSegments.add(seg);
				else {
					if(bHasAnyLeft && bHasAnyRight) {
						// Left fully ascending and right partly ascending means only the right
						// ranges are out of order, so they are flipped in place.
						if(bAllLeft && !bAllRight) {
							if(bSomeRight) {
								///
								// Make all ranges not already ascending, ascending.
								///
								rangeIter = ranges.iterator();
								while(rangeIter.hasNext()) {
									RangeDataSourceRecord range = (RangeDataSourceRecord)rangeIter.next();
									if(!range.isLeft() && !range.isAscending())
										range.makeAscending();
								}
								newOutputSegments.add(seg);
							}
							else {
								///
								// Case: The segment goes up the left and down the right.  
								//		 So create 2 different segments.
								///
								newOutputSegments.add(new SegmentDataSourceRecord(seg, true, false));
								SegmentDataSourceRecord rightSegs = new SegmentDataSourceRecord(seg, false, true);
								rightSegs.reverse();
								newOutputSegments.add(rightSegs);
							}
						}
						else if(!bAllLeft && bAllRight) {
							if(bSomeLeft) {
								/// Make all ranges not already ascending, ascending.
								rangeIter = ranges.iterator();
								while(rangeIter.hasNext()) {
									RangeDataSourceRecord range = (RangeDataSourceRecord)rangeIter.next();
									if(range.isLeft() && !range.isAscending())
										range.makeAscending();
								}
								newOutputSegments.add(seg);
							}
							else {
								///
								// Case: The segment goes up the right and down the left.  
								//		 So create 2 different segments.
								///
								newOutputSegments.add(new SegmentDataSourceRecord(seg, false, true));
								SegmentDataSourceRecord leftSegs = new SegmentDataSourceRecord(seg, true, false);
								leftSegs.reverse();
								newOutputSegments.add(leftSegs);
							}
						}
						else {
							///
							// Neither side all ascending.
							///
							seg.reverse();
							newOutputSegments.add(seg);
						}
					}
					else if(bHasAnyLeft) {
						if(!bAllLeft) {
							if(bSomeLeft) {
								// A mixed single side is logged as an error but still repaired and
								// kept.
								DataCreationLogger.getLogger().logError("WARNING: Some but not all ranges on the left are ascending for: " +
													SourceRecordDataIDProvider.getProvider().getCurrentID());
								///
								// Make all ranges not already ascending, ascending.
								///
								rangeIter = ranges.iterator();
								while(rangeIter.hasNext()) {
									RangeDataSourceRecord range = (RangeDataSourceRecord)rangeIter.next();
									if(!range.isAscending())
										range.makeAscending();
								}
								newOutputSegments.add(seg);
							}
							else {
								seg.reverse();
								newOutputSegments.add(seg);
							}
						}
						else
							newOutputSegments.add(seg);
					}
					else if(bHasAnyRight) {
						if(!bAllRight) {
							if(bSomeRight) {
								DataCreationLogger.getLogger().logError("WARNING: Some but not all ranges on the right are ascending for:" +
													SourceRecordDataIDProvider.getProvider().getCurrentID());
								///
								// Make all ranges not already ascending, ascending.
								///
								rangeIter = ranges.iterator();
								while(rangeIter.hasNext()) {
									RangeDataSourceRecord range = (RangeDataSourceRecord)rangeIter.next();
									if(!range.isAscending())
										range.makeAscending();
								}
								newOutputSegments.add(seg);
							}
							else {
								seg.reverse();
								newOutputSegments.add(seg);
							}
						}
						else
							newOutputSegments.add(seg);
					}
				}
			}//end else
		}//end while
		
		return newOutputSegments;
	}
	
	
	/**
	 * Checks a FSA against the province.
	 */
	private boolean checkFSA(String FSA) {
		return FSAProvinceChecker.check(FSA, m_province);
	}
	
	/**
	 * Checks whether the segment is valid for the field data.
	 */
	private boolean checkSegment(ISegmentDataSourceRecord originalSegment, boolean bCheckLeft) 
		throws DataSourceException {
	
		///
		// Check left/right segments.
		///
		if(bCheckLeft) {
			if(originalSegment.hasLeftAreaName1()) {
				if(m_province.equals(originalSegment.getLeftAreaName1())) {
					if(originalSegment.hasLeftPostCode1()) {
						if(checkFSA(originalSegment.getLeftPostCode1())) {
							return true;	
						}
						else
							return false;
					}
					else
						return false;
				}
				else
					return false;
			}
			else
				return false;
		}
		else {
			if(originalSegment.hasRightAreaName1()) {
				if(m_province.equals(originalSegment.getRightAreaName1())) {
					if(originalSegment.hasRightPostCode1()) {
						if(checkFSA(originalSegment.getRightPostCode1())) {
							return true;	
						}
						else
							return false;
					}
					else
						return false;
				}
				else
					return false;
			}
			// Any missing area name, wrong province, missing post code or failed FSA makes the
			// side invalid.
			return false;
		}
	}

	/**
	 * Determines if the original segment must be split.
	 */
	private boolean splitSegment(ISegmentDataSourceRecord originalSegment) 
		throws DataSourceException {
		///
		// Check for different postal codes, otherwise do 1 iteration.
		///
		if(!originalSegment.getLeftPostCode1().equals(originalSegment.getRightPostCode1()))
			return true;
		else
			return false;
	}
}

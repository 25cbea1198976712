package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <CODE>CANPostNameInputRecordMerger</CODE> loops through the Postal Data and Name matches and compares
 * Postal Data against ranges in chain. Creates StreetDataSourceRecord objects containing the
 * merged elements.
 */
public class CANPostNameInputRecordMerger extends AbstractInputRecordMerger {

	/**
	 * finds the valid postal data for a range and makes the merge output.
	 */
	private IRangeMergeHandler m_merger;

	private StreetComparator m_streetComparator;

	/**
	 * Constructs a <CODE>CANPostNameInputRecordMerger</CODE>
	 */
	public CANPostNameInputRecordMerger(String province, IMergeSource mergeSource, IRangeMergeHandler merger,
										IPostalRecordFilter filter) {
		super(province, mergeSource, filter);
		m_merger = merger;
		m_streetComparator = new StreetComparator();
	}

	/**
	 * Compares Segment data against Postal data collection.
	 * @return true if any range of the segment was merged
	 */
	protected boolean processSegment(String streetName, boolean bFirstStreet,
									 String FSA, int SAC, Collection mergedRecords, Collection unMergedRecords, Collection noMatchRecords,
									 Collection postalRecords, SegmentDataSourceRecord segment, Iterator rangeIterator) {

		List localMerges = new LinkedList();
		Collection unMergedRanges = new LinkedList();
		boolean bLocalMerges = false;

		while (rangeIterator.hasNext()) {
			RangeDataSourceRecord range = (RangeDataSourceRecord) rangeIterator.next();

			// create a collection of postal data which is valid for range
			Collection valids = m_merger.getValidPostalData(range, postalRecords);

			// if there is valid data, try to score it
			if (valids != null) {
				// subset of the valids are used for scoring
				Collection subSet = getFilter().filter(valids, segment, range.isLeft());

				// e.g. for point addresses a range can have a null right side
				if (subSet == null) {
					// When the range's own side yields nothing, the opposite side is tried before
					// the range is treated as unmerged.
					subSet = getFilter().filter(valids, segment, !range.isLeft());
				}
				if (subSet == null) {
					MergeLogger.getLogger().logNoFilteredRecords(SourceRecordDataIDProvider.getProvider().getCurrentID());
					unMergedRanges.add(range);
				} else {
					// reconcile the two records
					RangeMergeOutput output = m_merger.makeOutput(streetName, range, subSet, segment);
					if (output != null) {
						bLocalMerges = true;
						// there was a merge, create an output record
						SegmentDataSourceRecord temp = new SegmentDataSourceRecord(segment);

						for (Iterator outputIterator = output.getRanges().iterator(); outputIterator.hasNext();) {
							temp.addRange((RangeDataSourceRecord) outputIterator.next());
						}

						// Every successful range becomes its own street record here; records with
						// the same main address are joined later in combineLocalMerges.
						localMerges.add(new StreetDataSourceRecord(output.getStreetName(), SAC, bFirstStreet, temp, output.getOriginalName(), output.getDeliveryInstallationInfo()));
					} else {
						// there was no merge to record
						unMergedRanges.add(range);
					}
				}
			} else {
				unMergedRanges.add(range);
			}
		}

		// if there were some merges, output the merges, and also a no match record
		if (bLocalMerges) {
			Collection subMerges = combineLocalMerges(localMerges);
			if (!unMergedRanges.isEmpty()) {
				// attempt to add the unmerged ranges to existing merged matches
				if (!combineUnMergedRangesWithMerged(subMerges, streetName, unMergedRanges)) {
					// if we weren't able to combine them add them as the original, intact segment to the noMatch list
					for (Iterator unMergedIterator = unMergedRanges.iterator(); unMergedIterator.hasNext();) {
						segment.addRange((RangeDataSourceRecord) unMergedIterator.next());
					}
					// The original segment object is reused and gets the unmerged ranges appended
					// to it.
					noMatchRecords.add(new StreetDataSourceRecord(streetName, SAC, bFirstStreet, segment));
				}
			}
			mergedRecords.addAll(subMerges);
		} else {
			// there were no local merges, create a segment containing only the unmerged ranges and return it in unmerged list
			for (Iterator unMergedIterator = unMergedRanges.iterator(); unMergedIterator.hasNext();) {
				segment.addRange((RangeDataSourceRecord) unMergedIterator.next());
			}

			// With no merges at all, the segment is sent to the unmerged list, not the no match
			// list.
			unMergedRecords.add(new StreetDataSourceRecord(streetName, SAC, bFirstStreet, segment));
		}

		return bLocalMerges;
	}


	/**
	 * returns list of StreetDataSourceRecords which contain subsets of the street
	 */
	private Collection combineLocalMerges(List localMerges) {
		// if the list has one in it, return it
		if (localMerges.size() == 1)
			return localMerges;

		Collection combinedMerges = new LinkedList();
		StreetDataSourceRecord currentStreet = null;

		// Sorting by main address brings equal names together so one pass can join them.
		Collections.sort(localMerges, m_streetComparator);

		for (Iterator iterator = localMerges.iterator(); iterator.hasNext();) {
			StreetDataSourceRecord street = (StreetDataSourceRecord) iterator.next();
			if (currentStreet == null) {
				currentStreet = street;
			} else {
				if (currentStreet.getMainAddress().equals(street.getMainAddress())) {
					// Ranges of a later record with the same main address are moved into the first
					// record of that name, which is the one kept.
					for (Iterator ranges = ((SegmentDataSourceRecord) street.getSegment()).getRanges().iterator(); ranges.hasNext();) {
						((SegmentDataSourceRecord) currentStreet.getSegment()).addRange((RangeDataSourceRecord) ranges.next());
					}
				} else {
					combinedMerges.add(currentStreet);
					currentStreet = street;
				}
			}
		}
		combinedMerges.add(currentStreet);
		return combinedMerges;
	}


	/**
	 * attempts to match in unmerged ranges to the same street name already merged. If it works
	 * this method will return true;
	 */
	private boolean combineUnMergedRangesWithMerged(Collection mergedRecords, String streetName, Collection unMergedRanges) {
		StreetDataSourceRecord match = findMatch(mergedRecords, streetName);
		if (match != null) {
			SegmentDataSourceRecord segment = (SegmentDataSourceRecord) match.getSegment();
			for (Iterator iterator = unMergedRanges.iterator(); iterator.hasNext();) {
				segment.addRange((RangeDataSourceRecord) iterator.next());
			}
			return true;
		}
		return false;
	}

	private StreetDataSourceRecord findMatch(Collection mergedRecords, String streetName) {
		for (Iterator iterator = mergedRecords.iterator(); iterator.hasNext();) {
			StreetDataSourceRecord street = (StreetDataSourceRecord) iterator.next();
			// Only an exact score of 1.0 counts as a match; the first such record wins.
			if (MergeUtilities.score(streetName, street.getMainAddress()) == 1.0)
				return street;
		}
		return null;
	}


	private class StreetComparator implements Comparator {
		public StreetComparator() {
		}

		public int compare(Object o1, Object o2) {
			StreetDataSourceRecord street1 = (StreetDataSourceRecord) o1;
			StreetDataSourceRecord street2 = (StreetDataSourceRecord) o2;

			// Main addresses are compared as plain strings, so the order is case sensitive and a
			// null main address throws.
			return street1.getMainAddress().compareTo(street2.getMainAddress());
		}
	}
}

package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.IMunicipalityCrossReferenceRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.MunicipalityLookup;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Implementation of the IPostalRecordFilter interface.
 *
 *
 *
 */

public class StrictPostalRecordFilter implements IPostalRecordFilter  {

	private String m_province;
	private AccentsLookup m_accentLookup;
	private MunicipalityLookup m_municipalityLookup;
	private final boolean m_bAllowReverseAlternates;
	private boolean m_bUseCSDName;

	/**
	 * Note that the alternate district lookup isn't used unless alternate district
	 * checking is enabled
	 *
	 * @param accentLookup           an accents lookup.  Can not be null unless accent
	 *                               checking is disabled.
	 * @param alternateDistrictLookup the alternate district lookup.  Can not be null
	 *                               unless alternate district checking is disabled.
	 */
	public StrictPostalRecordFilter(String province,
							   AccentsLookup accentLookup,
							   MunicipalityLookup alternateDistrictLookup)
	{
		m_province = province;
		m_bAllowReverseAlternates = true;
		m_accentLookup = accentLookup;
		m_municipalityLookup = alternateDistrictLookup;

		// Only Quebec segments try area name 2 first; every other province matches on area name 3
		// alone.
		m_bUseCSDName = "QC".equals(m_province);
	}

	/**
	 * Filters the postalRecords
	 *
	 * @param postalRecords the postal records
	 * @param segment the segment supplying the city and FSA
	 * @param bLeft true to use the left side of the segment
	 * @return the records that passed, or null if none passed.
	 */
	public Collection filter(Collection postalRecords, SegmentDataSourceRecord segment, boolean bLeft)
	{
		return filter(postalRecords, segment, bLeft, true);
	}

	public Collection filterNoAlternates(Collection postalRecords, SegmentDataSourceRecord segment, boolean bLeft)
	{
		return filter(postalRecords, segment, bLeft, false);
	}

	/**
	 * The caller's collection is modified: each record that passes is removed from it, so a record
	 * can end up in the result only once.
	 */
	private Collection filter(Collection postalRecords, SegmentDataSourceRecord segment, boolean bLeft, boolean bAllowAlternates)
	{
		String city = null;
		String realCity = null;
		if (m_bUseCSDName) {
			city = bLeft ? segment.getLeftAreaName2() : segment.getRightAreaName2();
			if (city != null) {
				realCity = bLeft ? segment.getLeftAreaName3() : segment.getRightAreaName3();
			}
		}
		// Falls back to area name 3 when the province is not Quebec or the segment has no area
		// name 2 on this side.
		if (!m_bUseCSDName || city == null) {
			city = bLeft ? segment.getLeftAreaName3() : segment.getRightAreaName3();
		}

		// Without a city there is nothing to compare against, so the segment side is treated as
		// having no passes.
		if (city == null)
			return null;

		String FSA = bLeft ? segment.getLeftPostCode1() : segment.getRightPostCode1();

		Collection passes = filter(postalRecords, city, FSA, bAllowAlternates);
		// For Quebec the area name 3 gets a second pass, but only over the records that did not
		// already match area name 2. When the first pass consumed every record, the second pass is
		// skipped.
		if (!postalRecords.isEmpty() && realCity != null) {
			passes.addAll(filter(postalRecords, realCity, FSA, bAllowAlternates));
		}

		// An empty result becomes null, so callers test for null and never for emptiness.
		if (passes.isEmpty())
			return null;
		return passes;
	}

	/**
	 * Returns a new list that is never null; it may be empty. A record must score exactly 1.0 to
	 * pass; partial scores are rejected.
	 */
	private Collection filter(Collection postalRecords, String city, String FSA, boolean bAllowAlternates) {
		Collection passes = new LinkedList();
		for (Iterator iterator = postalRecords.iterator(); iterator.hasNext();) {
			boolean bPasses = false;

			Object next = iterator.next();

			ICombinedRecord record;
			// Entries may be Overlap wrappers or bare records. The original entry is added to the
			// result, so the caller gets back the same kind of object it passed in.
			if (next instanceof RangeMergeHandler.Overlap) {
				record = ((RangeMergeHandler.Overlap) next).getRecord();
			}
			else {
				record = (ICombinedRecord) next;
			}

			// Straight up compare
			if (MergeUtilities.scoreCity(city, record.getStandardElements().getMunicipalityName())
				        == 1.0)
			{
		        passes.add(next);
				iterator.remove();
				bPasses = true;
			}
			// Compare referenced to stripped diacritics
			else if (record.getStandardElements().getMunicipalityNameAccentIndicator()
				&& MergeUtilities.scoreCity(city, m_accentLookup.get(record.getStandardElements().getMunicipalityName()))
				== 1.0)
			{
				passes.add(next);
				iterator.remove();
				bPasses = true;
			}

			// The alternate handling is complex and is as follows:
			//   It gets alternates for the both record itself and the name supplied by the source
			// Then:
			//   If the source alternate or raw record alternate (depending on what was returned)
			//    the it passes.
			//   If the record alternate or raw record alternate scores againts the original
			if (!bPasses && bAllowAlternates) {
				// The municipality lookup is only used here, so it may be null when alternates are
				// never allowed.
				Collection alternates = m_municipalityLookup.getAlternates(record.getStandardElements());

				if (alternates != null) {
					for (Iterator altsIterator = alternates.iterator(); altsIterator.hasNext();) {
						IMunicipalityCrossReferenceRecord muniRecord = (IMunicipalityCrossReferenceRecord)altsIterator.next();
						// An alternate with no FSA applies to any FSA; otherwise its FSA must
						// equal the segment's FSA exactly.
						if ((muniRecord.getFSA() == null || muniRecord.getFSA().equals(FSA)) &&
							MergeUtilities.scoreCity(city, muniRecord.getAlternateMunicipalityName()) == 1.0)
						{
							passes.add(next);
							iterator.remove();
							bPasses = true;
							break;
						}
					}
				}

				// If the alternates from the record didn't yield a pass then
				// try the reverse.
				if (!bPasses) {
					// Reverse direction: alternates of the input city, scored against the record's
					// own municipality name.
					alternates = m_municipalityLookup.getAlternates(m_province, city);

					if (alternates != null) {
						for (Iterator altsIterator = alternates.iterator(); altsIterator.hasNext();) {
							IMunicipalityCrossReferenceRecord muniRecord = (IMunicipalityCrossReferenceRecord)altsIterator.next();
							if ((muniRecord.getFSA() == null || muniRecord.getFSA().equals(FSA)) &&
								MergeUtilities.scoreCity(record.getStandardElements().getMunicipalityName(), muniRecord.getAlternateMunicipalityName()) == 1.0)
							{
								passes.add(next);
								iterator.remove();
								// bPasses is not set here because the loop ends after this step,
								// so nothing else reads it.
								break;
							}
						}
					}
				}
			}
		}

		return passes;
	}
}

/*
 * Holds one street together with its area terms, country, language and list of number ranges, and
 * supports ordering, merging and spatial summaries of those ranges. Streets order first by their
 * area terms, compared without regard to order, and then by the inherited field comparison;
 * isSameStreet applies the same two tests as an equality check. Ranges gathered through
 * addInternalRange or merge are sorted and have adjacent duplicates folded by sortAndMergeRanges.
 * For intersection matching, getIntersectionGeometry fetches each range's points through the data
 * manager on first use and caches their end points; getIntersectionEnvelope and the line-geometry
 * flag build on that cache.
 */
package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class InternalStreetAddress extends InternalAddress implements Comparable<InternalStreetAddress>
{
	/**
	 * Shared WGS84 long/lat spatial info, used for every intersection envelope.
	 */
	private static final SpatialInfo SPATIAL_INFO =
	    new SpatialInfo(CoordSysConstants.longLatWGS84);
	
	private List<Integer> m_areaTermNdxList;
	private AreaTerm[] m_terms;
	/**
	 * Starts as an empty list; addInternalRange re-creates it if setRangeList has set it to null.
	 */
	private List<InternalRangeAddress> m_rangeList = new ArrayList<InternalRangeAddress>();
	private String m_country;
	private String m_language;
	private double m_distance;
	private int m_closestRangeFromReverseGeocodePoint;

	// these are used to determine if street intersection might be enough to match this street address
	private Collection<DirectPosition> m_intersectionGeometry;
	/**
	 * Cache flags: once one is true, its geometry or envelope is never recomputed, so ranges added
	 * afterwards do not change them.
	 */
	private boolean m_bGeometryAssigned;
	private Envelope m_intersectionEnvelope;
	private boolean m_bIntersectionEnvelopeAssigned;
	/**
	 * Set while building the intersection geometry if any range has more than one point; once true
	 * it stays true.
	 */
	private boolean m_hasLineGeom;

	public InternalStreetAddress()
	{
	}

	public void addInternalRange(InternalRangeAddress range)
	{
		if (m_rangeList == null)
		{
			m_rangeList = new ArrayList<InternalRangeAddress>(50);
		}

		m_rangeList.add(range);
	}

	public void merge(InternalStreetAddress addr)
	{
		// Appends the other street's range objects as they are, shared rather than copied, with no
		// duplicate check; sortAndMergeRanges later folds adjacent equal ranges.
		if (addr.getRangeList() != null)
		{
			m_rangeList.addAll(addr.getRangeList());
		}
	}

	/************************************************************************************************************
	 *
	 * Function:		Sort internal ranges but also merge adjacent duplicate ranges while we are at it
	 *
	 ***********************************************************************************************************/
	public void sortAndMergeRanges()
	{
		// remove duplicate ranges
		int rangeSize = (m_rangeList == null) ? 0 : m_rangeList.size();

		if (rangeSize > 0)
		{
			// order the range list
			Collections.sort(m_rangeList);

			// merge adjacent ranges that are the same range
			List<InternalRangeAddress> newList = new ArrayList<InternalRangeAddress>(rangeSize);

			InternalRangeAddress lastRange = m_rangeList.get(0);
			newList.add(lastRange);

			for(int i = 1; i < rangeSize; i++)
			{
				InternalRangeAddress range = m_rangeList.get(i);

				// Each run of equal ranges collapses into its first member, which absorbs the
				// others through merge and is therefore changed in place. Example: sorted [A, A2,
				// B], with A and A2 the same range, gives [A, B], with A2 merged into A.
				if (lastRange.isSameRange(range) == true)
				{
					lastRange.merge(range);
				}
				else
				{
					newList.add(range);
					lastRange = range;
				}
			}

			m_rangeList = newList;
		}
	}

	/************************************************************************************************************
	 *
	 * Function:		dataNumericValue
	 *
	 * Comment:		converts a string value into an int, returning 0 for values with a leading zero
	 *				or values that are not numeric
	 *
	 ***********************************************************************************************************/
	public static final int dataNumericValue(String value)
	{
		// Example: "012" and "0" return 0 here because their first character is a zero digit,
		// while "12" goes on to be parsed as 12.
		if (value != null && value.length() > 0 && Character.digit(value.charAt(0), 10) == 0)
		{	// Leading 0 - treat as text so return a zero
			return 0;
		}

		if (MMUtils.isNumber(value) == true)
		{
			try
			{
				// A numeric string too large for an int, such as "99999999999", throws here and is
				// mapped to 0 below.
				return Integer.parseInt(value);
			}
			catch(NumberFormatException ex)
			{
				return 0;
			}
		}

		return 0;
	}

	public List<InternalRangeAddress> getRangeList()
	{
		return m_rangeList;
	}

	public AreaTerm[] getTerms()
	{
		return m_terms;
	}

	public void setRangeList(List<InternalRangeAddress> ranges)
	{
		m_rangeList = ranges;
	}

	public void setTerms(AreaTerm[] terms)
	{
		m_terms = terms;
	}

	public boolean isSameStreet(InternalStreetAddress other)
	{
		// True only when both the area terms, in any order, and the inherited field comparison
		// agree.
		return isSameArea(other) && compareFields(other) == 0;
	}

	// Helper function uses AreaTerm[] info to determine if the other area is the same
	private boolean isSameArea(InternalStreetAddress other)
	{
		AreaTerm[] terms1 = getTerms();
		AreaTerm[] terms2 = other.getTerms();

		if (terms1 != null && terms2 != null)
		{
			// Order-insensitive test: equal length, and every term of the other array is found in
			// this one. Example: [A, B] and [B, A] match; [A] and [A, B] do not.
			return terms1.length == terms2.length && Arrays.asList(terms1).containsAll(Arrays.asList(terms2));
		}

		// Two null arrays count as the same area; one null and one not do not.
		if (terms1 == null && terms2 == null)
		{
			return true;
		}

		return false;
	}

	public int compareTo(InternalStreetAddress other)
	{
		int c = compareAreaTerms(other);

		return c == 0 ? compareFields(other) : c;
	}

	private int compareAreaTerms(InternalStreetAddress other)
	{
		AreaTerm[] terms1 = getTerms();
		AreaTerm[] terms2 = other.getTerms();

		// The same array, including both being null, compares equal.
		if (terms1 == terms2)
		{
			return 0;
		}

		if (terms1 != null && terms2 != null)
		{
			// The sorts work on copies, so the stored arrays keep their original order.
			List<AreaTerm> termList1 = new ArrayList<AreaTerm>(Arrays.asList(terms1));
			List<AreaTerm> termList2 = new ArrayList<AreaTerm>(Arrays.asList(terms2));
			Collections.sort(termList1);
			Collections.sort(termList2);

			int c;
			int minCheck = Math.min(termList1.size(), termList2.size());

			for(int i = 0; i < minCheck; i++)
			{
				c = termList1.get(i).compareTo(termList2.get(i));
				if (c != 0)	return c;
			}

			// When all shared positions are equal, the shorter list sorts first. Example: [B, A]
			// against [A, B, C] sorts to [A, B] and [A, B, C], ties on both positions, and returns
			// 2 - 3 = -1.
			return termList1.size() - termList2.size();
		}

		// Exactly one array is null at this point; a street with terms sorts after one without.
		return terms1 != null ? 1 : -1;
	}

	public List<Integer> getAreaTermIndexes()
	{
		return m_areaTermNdxList;
	}

	public void setAreaTermIndexes(List<Integer> ndxList)
	{
		m_areaTermNdxList = ndxList;
	}

	public int getRangeCount()
	{
		return (m_rangeList == null) ? 0 : m_rangeList.size();
	}

	public String getCountry()
	{
		return m_country;
	}

	public String getLanguage()
	{
		return m_language;
	}

	public void setCountry(String country)
	{
		m_country = country;
	}

	public void setLanguage(String language)
	{
		m_language = language;
	}

	public void setDistance(double distance)
	{
		m_distance = distance;
	}

	public double getDistance()
	{
		return m_distance;
	}

	/************************************************************************************************************
	 *
	 * Function:		getClosestNumberRangeForReverseGeocode
	 *
	 * Comment:		Note that we store the number and not the range itself
	 *
	 ***********************************************************************************************************/
	public int getClosestNumberRangeForReverseGeocode()
	{
		return m_closestRangeFromReverseGeocodePoint;
	}

	/************************************************************************************************************
	 *
	 * Function:		setClosestNumberRangeForReverseGeocode
	 *
	 * Comment:		Note that we store the number and not the range itself
	 *
	 ***********************************************************************************************************/
	public void setClosestNumberRangeForReverseGeocode(int number)
	{
		m_closestRangeFromReverseGeocodePoint = number;
	}


	public String toString()
	{
		String lineSeparator = System.getProperty("line.separator");
		StringBuilder builder = new StringBuilder();

		builder.append(lineSeparator);
		builder.append(lineSeparator);

		builder.append(getClass().getSimpleName());
		builder.append(lineSeparator);

		builder.append("country: ");
		builder.append(getCountry());
		builder.append(lineSeparator);

		builder.append("language: ");
		builder.append(getLanguage());
		builder.append(lineSeparator);

		builder.append(super.toString());
		builder.append(lineSeparator);

		builder.append("areaTerms: ");

		if (getTerms() != null)
		{
			builder.append(lineSeparator);

			for (AreaTerm term : getTerms())
			{
				builder.append('\t');
				builder.append(term.toString());
				builder.append(lineSeparator);
			}
		}
		else
		{
			builder.append("none");
			builder.append(lineSeparator);
		}

		builder.append("areaTermIndexes: ");

		if (getAreaTermIndexes() != null)
		{
			builder.append(lineSeparator);

			for (Integer index : getAreaTermIndexes())
			{
				builder.append('\t');
				builder.append(index.toString());
				builder.append(lineSeparator);
			}
		}
		else
		{
			builder.append("none");
			builder.append(lineSeparator);
		}

		return builder.toString();
	}

	/************************************************************************************************************
	 *
	 * Function:		createCopyWithoutRanges
	 *
	 * Comment:		Creates a copy of the address which contains the same city info etc
	 *				but which doesn't contain any range info
	 *
	 ***********************************************************************************************************/
	public InternalStreetAddress createCopyWithoutRanges()
	{
		InternalStreetAddress copy = new InternalStreetAddress();

		// copy the general field info
		copy.copy(this);
		copy.setCountry(getCountry());
		copy.setLanguage(getLanguage());
		copy.setClosestNumberRangeForReverseGeocode(getClosestNumberRangeForReverseGeocode());
		copy.setDistance(getDistance());

		if (getAreaTermIndexes() != null)
		{
			// The index list is copied, but the terms array set below is shared by reference, so
			// changing its elements affects both addresses. The copy keeps its own empty range
			// list from the field initializer and none of the cached intersection data.
			copy.setAreaTermIndexes(new ArrayList<Integer>(getAreaTermIndexes()));
		}

		copy.setTerms(getTerms());

		return copy;
	}

	public Collection<DirectPosition> getIntersectionGeometry(IDataManager dataManager)
		throws DataFetchException
	{
		if (!m_bGeometryAssigned)
		{
			// A LinkedHashSet drops an end point shared by two ranges and keeps points in the
			// order they were first seen.
			m_intersectionGeometry = new LinkedHashSet<DirectPosition>();
			
			for (InternalRangeAddress range : m_rangeList)
			{
				if (!range.arePointsAssigned())
				{
					// assign the point info now
					range.setPoints(dataManager.getGeometry(range));
				}
				
				// add the 'from' and 'to' points
				List<DirectPosition> rangePoints = range.getPoints();
				
				addEndPoints(rangePoints, m_intersectionGeometry);
				checkForLineGeom(rangePoints);
			}
			m_bGeometryAssigned = true;
		}
		
		return m_intersectionGeometry;
	}

	private void checkForLineGeom(List<DirectPosition> source)
	{
		if ((!m_hasLineGeom) && (source != null))
		{
			m_hasLineGeom = source.size() > 1;
		}
	}

	private void addEndPoints(List<DirectPosition> source,
				Collection<DirectPosition> destination)
	{
		if ((source != null) && (!source.isEmpty()))
		{
			// Only the first and last points are kept; a range with a single point adds just that
			// point.
			destination.add(source.get(0));
			
			if (source.size() > 1)
			{
				destination.add(source.get(source.size() - 1));
			}
		}
	}

	public Envelope getIntersectionEnvelope(IDataManager dataManager)
		throws DataFetchException
	{
		if (!m_bIntersectionEnvelopeAssigned)
		{
			boolean bFirst = true;

			Collection<DirectPosition> points = getIntersectionGeometry(dataManager);
			// Marked done once the points are fetched and before the empty check, so an empty
			// point set yields null on this call and every later one.
			m_bIntersectionEnvelopeAssigned = true;
			if(points.isEmpty())
			  return null;

			// This second call returns the set already cached by the call above.
			for (DirectPosition point : getIntersectionGeometry(dataManager))
			{
				if (bFirst)
				{
					bFirst = false;
					// The envelope starts as a degenerate box at the first point and grows to
					// cover each later point that falls outside it.
					m_intersectionEnvelope =
						new Envelope(point, point, SPATIAL_INFO);
				}
				else
				{
					if(!m_intersectionEnvelope.contains(point))
					{
						m_intersectionEnvelope.extend(point);
					}
				}
			}
		}

		return m_intersectionEnvelope;
	}

	public boolean hasRangesWithLineGeometryForIntersection()
	{
		// Reflects only ranges already seen by getIntersectionGeometry, and is false until that
		// call has run.
		return m_hasLineGeom;
	}
}

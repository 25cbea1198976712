package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.FRA_MatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.dp.binary.SacData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps each SAC with a geo name, grouped into buckets keyed by sac / 10, so a filter can pick the
 * SACs matching a two-digit postcode prefix.
 */
public class FRA_SacData extends SacData
{
	private final static double SAC_GEO_FILTER_THRESHHOLD = FRA_MatcherConstants.getSacGeoFilterThreshold();
	
	private final Map<Integer, List<SacEntry>> m_buckets = new HashMap<Integer, List<SacEntry>>();

	public void addSac(int sac, String geo)
	{
		super.addSac(sac);

		// Integer division drops the last digit, for example sac 751 goes in bucket 75, the same
		// key filterOnPostCode looks up.
		int key = sac / 10;
		List<SacEntry> bucket = m_buckets.get(key);
		if (bucket == null)
		{
			bucket = new ArrayList<SacEntry>(1);
			m_buckets.put(key, bucket);
		}
		
		bucket.add(new SacEntry(sac, geo));
	}
	
	/** Copies the sac entries of another sac data into this one.
	 * 
	 * @param other the sac data to copy from; ignored if null
	 */
	public void addAll(FRA_SacData other)
	{
		if(other == null) return;
		for (Integer otherBucketKey :other.m_buckets.keySet()){
			// for each bucket in the other sac data
			List<SacEntry> otherBucketEntries = other.m_buckets.get(otherBucketKey);
			for (SacEntry otherSacEntry : otherBucketEntries){
				//For each entry in the bucket, add the sac entry to the correct bucket in myself NOTE dont be naughty and share the same entries or buckets  
				List <SacEntry> myBucket = m_buckets.get(otherBucketKey);
				if (myBucket == null)
				{
					myBucket = new ArrayList<SacEntry>(1);
					m_buckets.put(otherBucketKey, myBucket);
				}
				// Fresh entries and fresh buckets are made, so this object never shares lists with
				// the other one; a duplicate SAC is added again to the bucket rather than merged. The
				// SAC also joins the base SAC list, which getSacs returns.
				myBucket.add(new SacEntry(otherSacEntry.sac, otherSacEntry.geo));
				super.addSac(otherSacEntry.sac);
			}
		}
		
	}
	


	public SacData filter(ScoringAddress addr)
	{
		int pcKey = -1;
		String pc = addr.getPostCode1();
        // Only a postcode longer than two characters is used; "75" alone or an empty postcode
        // falls through to the geo filter.
        if (pc != null && pc.length() > 2) {
            try {
            	pcKey = Integer.parseInt((pc.substring(0, 2)));

            }catch (NumberFormatException e){
            	// non-numeric prefix: fall back to filtering on the geo names
            }
        }
        // pcKey stays -1 when the prefix was missing or non-numeric, and a parsed prefix is never
        // negative unless it carries a minus sign.
        if (pcKey < 0) {
        	return filterOnGeo(addr);
        }else{
        	return filterOnPostCode(pcKey);
        }
 
	}
	
	private SacData filterOnPostCode(int key)
	{
		Set<Integer> sacs = new HashSet<Integer>();
		List<SacEntry> entries = m_buckets.get(key);
		if (entries != null)
		{
			for (SacEntry entry : entries)
			{
				sacs.add(entry.sac);
			}
		}
		// An unknown bucket gives an empty set, not null.
		return new SacData(sacs);		
	}

	private SacData filterOnGeo(ScoringAddress addr)
	{
		Set<Integer> sacs = new HashSet<Integer>();

		boolean scoreAN1 = false;
		boolean scoreAN2 = false; // we dont use area name 2
		boolean scoreAN3 = !StringUtils.isEmpty(addr.getAreaName3());
		boolean scoreAN4 = !StringUtils.isEmpty(addr.getAreaName4());
		
		for (List<SacEntry> sacBucket : m_buckets.values())
		{
			for (SacEntry entry : sacBucket)
			{
				// Skips scoring for a SAC already accepted through an earlier entry, because
				// several entries can share one SAC.
				if (!sacs.contains(entry.sac))
				{
					double an4score=-1;
					double an3score=-1;
					double an2score=-1;
					double an1score=-1;
					
					String geo = entry.geo;
					// Short-circuit evaluation means later area names are scored only when the
					// earlier ones fail; a flag set to false skips that score entirely, so area
					// names 1 and 2 are never scored here.
					if ((scoreAN3 && (an3score = addr.scoreAreaName3(geo)) >= SAC_GEO_FILTER_THRESHHOLD) || 
						(scoreAN4 && (an4score = addr.scoreAreaName4(geo)) >= SAC_GEO_FILTER_THRESHHOLD) ||
						(scoreAN1 && (an1score = addr.scoreAreaName1(geo)) >= SAC_GEO_FILTER_THRESHHOLD) ||
						(scoreAN2 && (an2score = addr.scoreAreaName2(geo)) >= SAC_GEO_FILTER_THRESHHOLD)
					   )	
					{
						sacs.add(entry.sac);
					}
				}
			}
		}
		
		return new SacData(sacs);		
	}
	

	public SacData filterExactGeo(String geo)
	{
		Set<Integer> sacs = new HashSet<Integer>();
		
		if (geo != null)
		{
			for (List<SacEntry> sacBucket : m_buckets.values())
			{
				for (SacEntry entry : sacBucket)
				{
					// The match is case-sensitive and exact, and a null geo gives an empty result.
					if (!sacs.contains(entry.sac) && geo.equals(entry.geo))
					{
						sacs.add(entry.sac);
					}					
				}
			}
		}
		
		return new SacData(sacs);		
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer(256);
		
		String linesep = System.getProperty("line.separator");
		int count = 0;
		for (Integer key : m_buckets.keySet())
		{
			List<SacEntry> entries = m_buckets.get(key);
			count += entries.size();
			sb.append(String.format("bucket: %3d, sacs: %3d", key, entries.size()));
			for (SacEntry sacEntry : entries)
			{
				sb.append(",[");
				sb.append(sacEntry.sac);
				sb.append(":");
				sb.append(sacEntry.geo);
				sb.append("]");
			}
			sb.append(linesep);
		}
		
		// The total is known only after all buckets are walked, so it is inserted at the front at
		// the end.
		sb.insert(0, "Total sacs: " + count + linesep);
		return sb.toString();
	}
	
	private class SacEntry
	{
		int sac;
		String geo;
		
		private SacEntry(int sac, String geo)
		{
			this.sac = sac;
			this.geo = geo;
		}
	}
}

package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDictionaryItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An address collection that be scored.
 * These are instances internal address. 
 */
public abstract class ScoringItem extends Address<InternalFieldValue> implements IDictionaryItem {

	/** The internal address within the dictionary */
	private InternalAddress m_internalAddress;

	/** Field score list */
	private Map<FieldType, FieldScore> m_fieldScores;

	/** true if the enclosing Address is a close match */
	private boolean m_closeMatch = false;

	/**
	 * Stays 0.0 until setCombinedScore is called; nothing in this class computes it.
	 */
	private double m_combinedScore = 0.0;

	/**
	 * Constructor.
	 */
	public ScoringItem() {
		super();
	}

	/**
	 * Get the internal address.
	 * @return the internal internal address. Null if not set.
	 */
	public InternalAddress getInternalAddress() {
		return m_internalAddress;
	}

	/**
	 * Set the internal address.
	 * @param em the internal internal address. May be null.
	 */
	public void setInternalAddress(InternalAddress em) {
		m_internalAddress = em;
	}

	/**
	 * Get the matched field score for a field type.
	 * @return the field score, or null if none
	 */
	public FieldScore getFieldScore( FieldType fieldType ) {
		if ( m_fieldScores!= null) {
			return m_fieldScores.get( fieldType );
		}
		return null;
	}

	/**
	 * Set the matched field scores. No nulls allowed.
	 * use remove field score maybe.
	 * @param fieldType
	 * @param fieldScore
	 */
	public void setFieldScore(FieldType fieldType, FieldScore fieldScore) {
		// Null values are refused so that a key in the map always means a score is present. Use
		// removeFieldScore to take one out.
		if (fieldScore == null) {
			throw new IllegalArgumentException(
			"Cannot set a null field score , use removeFieldScore instead.");
		}
		if (m_fieldScores == null) {
			// The map is created lazily on the first put, so getters must handle a null map.
			m_fieldScores = new HashMap<FieldType, FieldScore>(5);
		}
		m_fieldScores.put(fieldType, fieldScore);
	}
	
	/**
	 * Set the matched field scores.
	 * @param fieldScores the field scores
	 */
	public void setFieldScores( Map<FieldType, FieldScore> fieldScores ) {
		// The map is stored by reference and may be null. Later setFieldScore and removeFieldScore
		// calls change the caller's map.
		m_fieldScores = fieldScores;
	}

	/**
	 * Remove a field score from the list.
	 * @param type
	 */
	public void removeFieldScore(FieldType type) {
		if (m_fieldScores != null) {
			m_fieldScores.remove(type);
		}
	}

	/**
	 * Get matched field scores.
	 * @return the field score
	 */
	public Map<FieldType, FieldScore> getFieldScores() {
		return m_fieldScores;
	}

	/**
	 * Get matched field scores.
	 * @return collection or null
	 */
	public Collection<FieldScore> getFieldScoreList() {
		// This is a live view of the map values, not a copy.
		if (m_fieldScores != null) return m_fieldScores.values();
		return null;
	}

	/**
	 * Determine the number of fields with matches
	 * @return the number of matched fields.
	 */
	public int getMatchedFieldCount() {
		// Counts only the entries whose m_matched is set. Null entries can reach the map through
		// setFieldScores and are skipped here.
		int c = 0;
		if ((m_fieldScores!=null) && (m_fieldScores.size() > 0)) {
			Iterator<FieldScore> it = m_fieldScores.values().iterator();
			FieldScore score;
			while( it.hasNext() ) {
				score = it.next();
				if( (score != null) && score.m_matched ) {
					++c;
				}
			}
		}
		return c;
	}

	/**
	 * Is this a close match ?
	 * @return true if it is a close match.
	 */
	public boolean isCloseMatch() {
		return m_closeMatch;
	}

	/**
	 * Set close match
	 * @param closeMatch true if this is a close match
	 */
	public void setCloseMatch(boolean closeMatch) {
		m_closeMatch = closeMatch;
	}

	/**
	 * Get combined score
	 * @return the combinedScore
	 */
	public double getCombinedScore() {
		return m_combinedScore;
	}

	/**
	 * Set combined score
	 * @param combinedScore the combinedScore to set
	 */
	public void setCombinedScore(double combinedScore) {
		m_combinedScore = combinedScore;
	}
	
	/** {@inheritDoc } */
	public DataSetInfo getDataSetInfo() {
		// Returns null when no internal address is set.
		return (m_internalAddress == null ? null : m_internalAddress.getDataSetInfo());
	}
}

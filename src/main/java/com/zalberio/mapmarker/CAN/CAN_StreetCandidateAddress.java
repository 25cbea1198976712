/*
 * Scores a Canadian street candidate against a parsed input address and carries Canadian-only
 * candidate data: original and primary names, delivery installation text, a PO box flag and the
 * dictionary type it came from. score() drives the work: it gives full marks to the generic,
 * pre/post address and country fields, stores a raw main-address score and then an adjusted one,
 * and scores thoroughfare types and directionals. Thoroughfare types and directionals may sit in
 * the opposite slot (pre vs post) from the input, so both are cross-checked before falling back to
 * slot-by-slot scoring. One StringScorer and one small type set are built once in the static block
 * and shared by every instance.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataDictionary;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CAN_StreetCandidateAddress extends StreetCandidateAddress  {

	private String m_originalName;
	private String m_deliveryInstallationInfo;
	private String m_primaryName;
        /**
         * Static and final, so every candidate shares the one scorer built in the static block;
         * getStringScorer hands it out.
         */
        private static final StringScorer m_scorer;
        private static final String PO_BOX = "PO BOX";
        
	/**
	 * Set only by setMainAddress and never cleared, so it stays true after a later call with a
	 * different main address.
	 */
	private boolean m_isPOBox;
	private final CAN_DataDictionary.DICTIONARY_TYPE m_dictionaryType;

        // raw main address score before it gets "adjusted"
        private double m_rawMainAddressScore;	
        
        /**
         * Unmodifiable after the static block; it holds only "AVE" and "BD" and is checked
         * case-sensitively against the input type in scoreThoroughfareTypes.
         */
        private static final Set interchangeableThoroughfareTypeSet;

        /**
         * Key that score() writes into the constraints' custom strings; it is assigned in the
         * static block rather than declared final.
         */
        public static String MATCHED_NAME;

        static {
                StringBuffer buf = new StringBuffer();
                buf.append("& c ; \u00e7 , \u00c7 ");
                buf.append("& n ; \u00f1 , \u00d1 ");
                buf.append("& a ; \u00e0 , \u00c0 , \u00e1 , \u00c1 , \u00e4 , \u00c4 ");
                buf.append(",  \u00e2 , \u00c2 , \u00e3 , \u00c3 ");
                buf.append("& e ; \u00e9 , \u00e8 , \u00eb , \u00ea , \u00c8 , \u00c9");
                buf.append(", \u00ca , \u00cb ");
                buf.append("& i ; \u00ec , \u00ed , \u00ee , \u00ef , \u00cd , \u00cc , ");
                buf.append("\u00cf , \u00ce");
                buf.append("& o ; \u00f2 , \u00fe , \u00f4 , \u00f5 , \u00d2 , \u00d3");
                buf.append(" , \u00d4, \u00d5 , \u00f3 ");
                buf.append("& u ; \u00f9 , \u00fa , \u00fb , \u00fc , \u00da , \u00d9");
                buf.append(" , \u00db , \u00dc ");

                // The accent rule text is assembled piece by piece and passed whole as the
                // scorer's third argument, with a locale built from language "ca" and country
                // "CA".
                m_scorer = new StringScorer(true, new Locale("ca", "CA"), buf.toString());


		// Capacity 2 matches the two entries added below.
		Set<String> set = new HashSet<String>(2);
		set.add("AVE");
		set.add("BD");
		interchangeableThoroughfareTypeSet = Collections.unmodifiableSet(set);

		MATCHED_NAME = "MATCHED_NAME";
        }


        public CAN_StreetCandidateAddress() {
        	// Candidates built without a dictionary type count as STANDARD.
        	this(CAN_DataDictionary.DICTIONARY_TYPE.STANDARD);
        }


        public CAN_StreetCandidateAddress(CAN_DataDictionary.DICTIONARY_TYPE dictionaryType) {
        	m_dictionaryType = dictionaryType;
        }


        /**
         * Only the dictionary type is taken from another CAN candidate here; the other fields of
         * this class keep their defaults, and a non-CAN address gets STANDARD.
         */
        public CAN_StreetCandidateAddress(Address addr) {
        	super(addr);
        	if (addr instanceof CAN_StreetCandidateAddress) {
        		m_dictionaryType = ((CAN_StreetCandidateAddress) addr).m_dictionaryType;
        	} else {
        		m_dictionaryType = CAN_DataDictionary.DICTIONARY_TYPE.STANDARD;
        	}

        }

        /**
         * True only for the PARCEL dictionary type.
         */
        public boolean isAPCandidate() {
        	return m_dictionaryType == CAN_DataDictionary.DICTIONARY_TYPE.PARCEL;
        }

        public CAN_DataDictionary.DICTIONARY_TYPE getDictionaryType() {
        	return m_dictionaryType;
        }


        public void setOriginalName(String originalName) {
                m_originalName = originalName;
        }

        public String getOriginalName() {
                return m_originalName;
        }

        public void setDeliveryInstallationInfo(String deliveryInstallationInfo) {
                m_deliveryInstallationInfo = deliveryInstallationInfo;
        }

        public String getDeliveryInstallationInfo() {
                return m_deliveryInstallationInfo;
        }
        
        public void setPrimaryName(String primaryName) {
            m_primaryName = primaryName;
        }
        
        public String getPrimaryName() {
            return m_primaryName;
        }
        
        public void setMainAddress(String mainAddr) {

        	// Case-sensitive exact match, so "PO BOX" sets the flag but "po box" or "PO BOX 12"
        	// does not; a null value simply does not match.
        	if (PO_BOX.equals(mainAddr)) {
        		m_isPOBox = true;
        	}
        	super.setMainAddress(mainAddr);
        }


        public String toString() {
                String lineSeparator = System.getProperty("line.separator");
                StringBuffer buffer = new StringBuffer(super.toString());

                buffer.append(lineSeparator);
                buffer.append("CAN_StreetCandidateAddress:");
                buffer.append(lineSeparator);
                buffer.append("originalName: ");
                buffer.append(getOriginalName());
                buffer.append(lineSeparator);
                buffer.append("delivery installation info: ");
                buffer.append(getDeliveryInstallationInfo());
                buffer.append(lineSeparator);
                buffer.append("primary street name: ");
                buffer.append(getPrimaryName());
                buffer.append(lineSeparator);
                buffer.append("rawMainAddressScore: ");
                buffer.append(getRawMainAddressScore());
                buffer.append(lineSeparator);
                buffer.append(lineSeparator);
                return buffer.toString();
        }

        public StringScorer getStringScorer()
        {
          return m_scorer;
        }



	public void score(ScoringAddress input) {
		// These fields always get a full score
		setGenericField1Score(1);
		setGenericField2Score(1);
		setGenericField3Score(1);
		setGenericField4Score(1);
		setPreAddressScore(1);
		setPostAddressScore(1);
		setCountryScore(1);


		// The raw score must come first because the adjusted score is computed from it. The cast
		// assumes the input is a CAN_ScoringAddress and throws ClassCastException otherwise.
		m_rawMainAddressScore = input.scoreMainAddress(getMainAddress());
		setMainAddressScore(((CAN_ScoringAddress)input).scoreMainAddressAdjusted(getMainAddress(),
                                                                                         m_rawMainAddressScore));
		scoreThoroughfareTypes(input);
		scoreDirectionals(input);        
		setGenericField4(input.getGenericField4());
                // MATCHED_NAME is set to "true" only when constraints exist, a SERP_MODE custom
                // string is present and the adjusted main address score is exactly 1.0.
                if ( getConstraints() != null  &&
                     getConstraints().getCustomString("SERP_MODE")
                     != null && (getMainAddressScore() == 1.0) && (getConstraints() != null)) {
                   getConstraints().setCustomString(MATCHED_NAME,"true");
                }
                // Marked scored only after every field score above has been set.
                setIsScored(true);
	}


	private void scoreDirectionals(ScoringAddress input)
	{
		String inPreDir = input.getPreDirectional();
		String inPostDir = input.getPostDirectional();
		String candPreDir = getPreDirectional();
		String candPostDir = getPostDirectional();        
		double score = 0.0;

		// Neither side has any directional, so both slots get a full score.
		if(inPreDir == null && inPostDir == null && candPreDir == null && candPostDir == null)
		{
			setPreDirectionalScore(1.0);
			setPostDirectionalScore(1.0);
			return;
		}

		// If the input and the candidate share at least one slot, each slot is scored on its own.
		if ((inPreDir != null && candPreDir != null) 
				|| (inPostDir != null && candPostDir != null)) {
			setPreDirectionalScore(calculateScoreDirectionals(inPreDir, candPreDir));
			setPostDirectionalScore(calculateScoreDirectionals(inPostDir, candPostDir));
		} 
		else {
			// Otherwise, try the input directional against the candidate's opposite slot. score
			// ends at 2.0 only when that cross score is exactly 1.0. Example: input pre "N",
			// candidate post "N" gives 1 + 1 = 2, so both slots get 1.0. With candidate post "S"
			// instead, score is 1.0 and the slot-wise fallback gives 0.1 to each slot.
			if(inPreDir != null && candPostDir != null) {                
				score += (1.0 + calculateScoreDirectionals(inPreDir, candPostDir));
			} else if(inPostDir != null && candPreDir != null) {
				score += (1.0 + calculateScoreDirectionals(inPostDir, candPreDir));
			}            
			if(score == 2.0)
			{
				setPreDirectionalScore(1.0);
				setPostDirectionalScore(1.0);
			} 
			else {
				setPreDirectionalScore(calculateScoreDirectionals(inPreDir, candPreDir));
				setPostDirectionalScore(calculateScoreDirectionals(inPostDir, candPostDir));
			}           
		}
	}

	/**
	 * Directional scores are determined by the following rules:
	 * 
	 * Input  Candidate  Score
	 * null   null       1
	 * blank  blank      1
	 * single null       0.1 (small PENALTY just for Single direction)
	 * double null       0.05 (greater PENALTY just for Double direction)
	 * null   single     0.1
	 * null   double     0.05
	 * single single     1 (same direction), 0 (different direction)
	 * single double     0.75 (same direction), 0 (different direction)
	 * double single     0.5 (one direction matches), 0 (no match)
	 * double double     1 (same direction)
	 */
    public double calculateScoreDirectionals(String parseDir, String candDir)
    {
        // Null and empty strings are treated alike throughout. A directional of any length other
        // than 1 or 2 on either side falls through to the final return of 0. Letters are compared
        // case-sensitively.
        if ((parseDir == null || parseDir.length() == 0) &&
            (candDir == null || candDir.length() == 0))
        {
            return 1.0;
        }

	char par;
	char can;

        if (parseDir == null || parseDir.length() == 0) {
            if (candDir.length() == 1) {
                return 0.1;
            } else {
                return 0.05;
            }
        }

        if (candDir == null || candDir.length() == 0) {
            if (parseDir.length() == 1) {
                return 0.1;
            } else {
                return 0.05;
            }
        }

            // single directional in input parse 
        if (parseDir.length() == 1) {
            if (candDir.length() == 1) {
                if (parseDir.charAt(0) == candDir.charAt(0)) {
                    return 1.0;
                }  else {
					par = parseDir.charAt(0);
					can = candDir.charAt(0);
                    if ((par == 'W' && can == 'O') || (par == 'O' && can == 'W')) {
                        return 1.0;  // W (West) and O (Ouest) are equivalent
                    } else {
                        return 0.0;
                    }
                }

            } else if (candDir.length() == 2) {
                // N or S is compared with the candidate's first letter, so "N" vs "NE" gives 0.75.
                // Any other letter is compared with the second, so "E" vs "NE" gives 0.75 and "W"
                // vs "NO" gives 0.75 through the W/O rule.
                char p0 = parseDir.charAt(0);
                if (p0 == 'N' || p0 == 'S') {
                    if (candDir.charAt(0) == p0) { // matched one place
                        return 0.75;
                    } else {
                        return 0.0;
                    }

                } else {
                    if (candDir.charAt(1) == p0) { // other directions are compared with the second place, e.g. E in NE
                        return 0.75;
                    } else {  
                        can = candDir.charAt(1);
                        if ((p0 == 'W' && can == 'O') || (p0 == 'O' && can == 'W')) {
                            return 0.75;  // W (West) and O (Ouest) are equivalent
                        } else {
                            return 0.0;
                        }
                    }
                }
            }
        }

	// Had one null directional on one side and a single on the other side
	// returned above.  So we check all cases where we have two directionals
	// on the input parse field.  Candidate can have either one or two
	// directionals.
        if (parseDir.length() == 2) {
            // c0 is read before the length check, which is safe because empty candidates returned
            // earlier.
            char p0 = parseDir.charAt(0);
            char c0 = candDir.charAt(0);

            // A single candidate letter matching either input letter gives 0.5. Example: "NE" vs
            // "E" fails on the first letter, then matches the second.
            if (candDir.length() == 1) {
                if (c0 == p0) {  // matched one place
                    return 0.5;
                } else if (c0 == 'W' && p0 == 'O' || c0 == 'O' && p0 == 'W') {
                    return 0.5;  // W (West) and O (Ouest) are equivalent
                } else if (c0 == parseDir.charAt(1)) {
                    // found secondary directional parsed from input address -> 50% score
		    return 0.5;
		} else {
                    // W and O are equivalent in the second place too
                    par = parseDir.charAt(1);
                    if (par == 'W' && c0 == 'O' || par == 'O' && c0 == 'W') {
                        return 0.5;
                    } else {
                        return 0;
                    }  // if we get here then there's no directional matches...
                }

            } else if (candDir.length() == 2) {
                // The first letters must be identical, with no W/O equivalence there, while the
                // second letters may match through W/O. Example: "NW" vs "NO" gives 1.0, but "SE"
                // vs "NE" gives 0.
                if (c0 == p0) { // Score is 100% only if both directionals match
                    if (candDir.charAt(1) == parseDir.charAt(1)) {
                        return 1.0;
                    } else {
                        // W and O are equivalent in the second place too
                        par = parseDir.charAt(1);
                        can = candDir.charAt(1);
                        if ((par == 'W' && can == 'O') || (par == 'O' && can == 'W')) {
                            return 1.0;
                        }
                    }
                }
                return 0;

            }
        }
        // No comparable directionals
        return 0;
    }


	/**
	 * In any combination not handled below, such as the input having both a pre and a post type,
	 * neither type score is set here, so both keep whatever values they already hold.
	 */
	private void scoreThoroughfareTypes(ScoringAddress input) {

        String inPreType = input.getPreThoroughfareType();
        String inPostType = input.getPostThoroughfareType();
		String candPreType = getPreThoroughfareType();
		String candPostType = getPostThoroughfareType();
		// Both sides use only the pre slot, so the empty post slot scores 1.0 and the pre types
		// are compared.
		if(inPreType != null && candPreType != null && inPostType == null && candPostType == null)
		{
           setPostThoroughfareTypeScore(1.0);
           setPreThoroughfareTypeScore(scoreTypes(inPreType, candPreType));
		} else if(inPostType != null && candPostType != null && inPreType == null && candPreType == null) {
            setPreThoroughfareTypeScore(1.0);
            setPostThoroughfareTypeScore(scoreTypes(inPostType, candPostType));
        } else if ((inPreType != null && inPostType == null) &&
                (candPreType == null && candPostType != null)) {

				// The input pre type is compared with the candidate post type. Example: input pre
				// "AVE", candidate post "AVE" scores 1.0 and is in the set, so both slots get 1.0.
				// A non-matching "RUE" against "ST" is also accepted as full. Otherwise the
				// misplaced type costs one percent.
				double typeScore = scoreTypes(inPreType, candPostType);
                if (typeScore == 1.0 && interchangeableThoroughfareTypeSet.contains(inPreType)) {
					// input has only one throughfare type, override the incorrect assignment
					setPreThoroughfareTypeScore(1.0);
					setPostThoroughfareTypeScore(1.0); 

                } else if (typeScore != 1.0 && "RUE".equals(inPreType) && "ST".equals(candPostType)) {
					setPreThoroughfareTypeScore(1.0);
					setPostThoroughfareTypeScore(1.0); 
                } else {

					// reduce score for null preType ...
					setPreThoroughfareTypeScore(0.99 * typeScore);
					// slight penalty for assigning type to incorrect location...
					setPostThoroughfareTypeScore(0.99);
				}
        } else if ((inPreType == null && inPostType != null) &&
                (candPreType != null && candPostType == null))   {
				
				// Mirror of the previous case: the input post type is compared with the candidate
				// pre type, and "RUE"/"ST" is checked with the sides swapped.
				double typeScore = scoreTypes(inPostType, candPreType);
                if (typeScore == 1.0 && interchangeableThoroughfareTypeSet.contains(inPostType)) {
					// input has only one throughfare type, override the incorrect assignment
					setPreThoroughfareTypeScore(1.0);
					setPostThoroughfareTypeScore(1.0); 

                } else if (typeScore != 1.0 && "RUE".equals(candPreType) && "ST".equals(inPostType)) {
					setPreThoroughfareTypeScore(1.0);
					setPostThoroughfareTypeScore(1.0); 
				} else {
					// slight penalty for assigning type to incorrect location...
					setPreThoroughfareTypeScore(0.99);
					// reduce score for null postType ...
					setPostThoroughfareTypeScore(0.99 * typeScore);
				}
        } else if ((inPreType == null && inPostType == null) && 
                (candPreType == null && candPostType == null )) {

			// Neither side has any thoroughfare type, so both slots get 1.0.
			setPostThoroughfareTypeScore(1.0);
			setPreThoroughfareTypeScore(1.0);
		}
	}

	/**
	 * Callers pass a non-null input and candidate type in every branch. The comparison runs in
	 * order: a case-insensitive equal match gives 1.0, the preferred name found for the
	 * upper-cased input gives 1.0, and two highway types give 0.75. Anything else gives 0.
	 */
	private double scoreTypes(String input, String candType)
	{

		if(input.equalsIgnoreCase(candType))
		{
		    return 1.0;
		}            
        CAN_NewThoroughfareTypes.KeyInfo key = CAN_NewThoroughfareTypes.lookupByTypeName(input.toUpperCase());
		if(key != null && key.getPreferredTypeName().equalsIgnoreCase(candType))
		{            
		    return 1.0;
		}

        if(CAN_ScoringAddress.isHighwayType(input.toUpperCase()) && 
                CAN_ScoringAddress.isHighwayType(candType))
        {
            return 0.75;
        }
		return 0.0;
	}

        public boolean isPOBox() {
                return m_isPOBox;
        }


        /**
         * Unadjusted main address score stored by score(); it stays 0 until score() has run.
         */
        public double getRawMainAddressScore(){
                return m_rawMainAddressScore;
        }

}

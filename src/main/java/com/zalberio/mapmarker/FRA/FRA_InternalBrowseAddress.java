/*
 * Turns a browse hit from French street data into an output candidate and builds its display
 * strings. toCandidateAddress moves the primary name from generic field 1 into the main address
 * and lets the base class build the candidate. It then swaps the thoroughfare types for their
 * proper names, rebuilds the pre-address from the common-part extra fields, and clears generic
 * fields 1 to 4. getFormattedStreetAddress joins the same pieces with spaces, but leaves no space
 * after a hyphen. The nested StreetBasedIdentifier is a cached value key: two hits count as equal
 * only when their dictionary, offsets and per-side range offsets all match.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

import org.apache.commons.lang3.StringUtils;

public class FRA_InternalBrowseAddress extends InternalBrowseAddress {
 /**
  * These constants are keys into the additional-fields map. The formatting methods below read the
  * common parts, such as particles placed around the street type or the main name, from that map.
  */
 public static final String PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main";
    
    
    public static final String POST_STREET_TYPE_COMMON = "address.common.post.st_type";
    public static final String PRE_STREET_TYPE_COMMON = "pre_street_type_common";
    public static final String PRE_ADDR_COMMON = "pre_addr_common";
    public static final String POST_ADDR_COMMON = "post_addr_common";

    /**
     * Built lazily by getStreetBasedIdentifier and kept for the life of this object.
     */
    private StreetBasedIdentifier m_identifier = null;
    
    
  public FRA_InternalBrowseAddress(Address addr){
    super(addr);
  }

  
  /**
   * This mutates the object itself. After the first call, generic field 1 is null, so a second
   * call leaves the main address alone.
   */
  public CandidateAddress toCandidateAddress(Address parsedInputAddress, IConstraints constraints) {
    // the primary name is carried in generic field 1
    String primaryName = getGenericField1();
    if (!StringUtils.isEmpty(primaryName)) {
      setMainAddress(primaryName);
      setGenericField1(null);
    }

    // The move into the main address must happen before this base conversion, so that the
    // candidate is built with the primary name.
    CandidateAddress cand = super.toCandidateAddress(parsedInputAddress, constraints);


    // Override the thorough fare types with the proper names
    FRA_ThoroughfareTypes.KeyInfo streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(this.getPreThoroughfareType());
    // When the lookup finds no entry, the thoroughfare type that the base class copied is left as
    // is.
    if(streetTypeKey != null) cand.setPreThoroughfareType(streetTypeKey.getProperTypeName());

    streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(this.getPostThoroughfareType());
    if(streetTypeKey != null) cand.setPostThoroughfareType(streetTypeKey.getProperTypeName());

    //Override the pre-address with the combined post street type, pre-address and pre-main parts
    cand.setPreAddress(getFormattedPreAddress(this));

    // remove some fields from the output candidate.
    cand.setGenericField1(null);
    cand.setGenericField2(null);
    cand.setGenericField3(null);
    cand.setGenericField4(null);

    return cand;
  }

    /**
     * Copies the segment information to the range via the base class, then
     * replaces the area names with the segment's original area names for
     * the given side.
     */
    protected void copySegmentInfoToRange(CandidateRange range, Segment segment, int segmentSide) {
        // The base copy runs first, so the four area-name setters below override whatever names it
        // set.
        super.copySegmentInfoToRange(range, segment, segmentSide);

        FRA_Segment fra = (FRA_Segment)segment;
        // Side 0 takes the left-side original names. Any other value takes the right side. The
        // cast above throws ClassCastException for a segment that is not an FRA_Segment.
        if ( segmentSide == 0 ) {
            range.setAreaName1(fra.getLeftOriginalAreaName1());
            range.setAreaName2(fra.getLeftOriginalAreaName2());
            range.setAreaName3(fra.getLeftOriginalAreaName3());
            range.setAreaName4(fra.getLeftOriginalAreaName4());
        } else {
            range.setAreaName1(fra.getRightOriginalAreaName1());
            range.setAreaName2(fra.getRightOriginalAreaName2());
            range.setAreaName3(fra.getRightOriginalAreaName3());
            range.setAreaName4(fra.getRightOriginalAreaName4());
        }
    }


  /**
   * Formats the post street type common part, the pre-address and the pre-main
   * address common part into one string.
   *
   * @param cand the internal browse address
   * @return the formatted pre address.
   */
  public static String getFormattedPreAddress(Address cand){
    // Example: post-street-type common "de", pre-address "Saint " and pre-main common "Michel"
    // give "de " + "Saint " + "Michel" = "de Saint Michel". No space is added after "Saint "
    // because it already ends in one.
    StringBuffer buff = new StringBuffer();

    String tmp = noNulls((String)cand.getAdditionalFields().get(POST_STREET_TYPE_COMMON));
    if(tmp.length() > 0) {
      buff.append(tmp);
      if(!tmp.endsWith(" ")) buff.append(" ");
    }

    tmp = noNulls(cand.getPreAddress());
    if(tmp.length() > 0){
      buff.append(tmp);
      if(!tmp.endsWith(" ")) buff.append(" ");
    }

    tmp = noNulls((String)cand.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON));
    if(tmp.length() > 0) buff.append(tmp);

    // Missing parts are skipped entirely and the result is trimmed, so all-empty input returns "".
    return buff.toString().trim();

  }

  /**
   * Lets the length checks above treat an absent value as an empty one.
   */
  protected static String noNulls(String in){
    return (in == null)?"":in;

  }

  /**
   * Returns the street-based identifier, built on first use from the street
   * candidate and its segments.
   */
  public StreetBasedIdentifier getStreetBasedIdentifier() {
    // Once cached, the identifier is not rebuilt, so later changes to the segments are not
    // reflected in it.
    if (m_identifier == null) {
      StreetCandidateAddress streetCand = getStreetCandidateAddress();
      int segmentCount = getSegmentCount();
      Segment[] segments = new Segment[segmentCount];
      segments = new Segment[segmentCount];
      for (int index = 0; index < segmentCount; index++) {
        segments[index] = getSegmentAt(index);
      }

        // Only the references are copied into the new array. The Segment objects themselves are
        // shared with this address.
        m_identifier = new StreetBasedIdentifier(streetCand.getDictionaryNumber(), streetCand.getStreetOffset(), streetCand.getSegmentBlockOffset(), segments);
    }
    return m_identifier;
  }

    /**
     * The method returns the dictionary number that the street data originated in
     * @return the street dictionary number
     */
    public int getDictionaryNumber() {
        // Delegates to the street candidate on every call. Unlike the identifier, this value is
        // not cached.
        return getStreetCandidateAddress().getDictionaryNumber();

    }


  /**
   * A container for the street-based data identifying a street hit: the
   * dictionary number, street offset, segment block offset and the range
   * offsets of the segments.
   */
  public static class StreetBasedIdentifier {
    /**
     * Private, so only the enclosing class creates identifiers, through getStreetBasedIdentifier.
     */
    private StreetBasedIdentifier(int dictNum, long streetOffset, long blockSegmentOffset, Segment[] segments) {
      this.m_dictNum = dictNum;
      this.m_streetOffset = streetOffset;
      this.m_blockSegmentOffset = blockSegmentOffset;
      this.m_segments = segments;
    }

    private int m_dictNum;
    private long m_streetOffset;
    private long m_blockSegmentOffset;
    private Segment[] m_segments;

    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      StreetBasedIdentifier that = (StreetBasedIdentifier) o;

      // The three scalar fields must match before any segment is compared. The segments are then
      // compared pairwise in array order.
      if (m_dictNum == that.m_dictNum && m_streetOffset == that.m_streetOffset && m_blockSegmentOffset == that.m_blockSegmentOffset) {
        // Different segment counts make the identifiers unequal without comparing any ranges.
        if (m_segments.length != that.m_segments.length) return false;

        for (int index = 0; index < m_segments.length; index++) {
          Segment thisSegment = m_segments[index];
          Segment thatSegment = that.m_segments[index];

          // Both sides of each segment pair are checked: side 0 and side 1.
          if (isRangesEquavilent(thisSegment, thatSegment, 0) == false) return false;
          if (isRangesEquavilent(thisSegment, thatSegment, 1) == false) return false;
        }
      } else {
        return false;
      }
      return true;
    }

    private boolean isRangesEquavilent(Segment thisSegment, Segment thatSegment, int side) {
      // Ranges match when both sides have the same count and the same range offset at each index.
      // No other range data is compared.
      if (thisSegment.getRangeCount(side) != thatSegment.getRangeCount(side)) return false;
      int rangeCount = thisSegment.getRangeCount(side);
      for (int index = 0; index < rangeCount; index++) {
        Range thisRange = thisSegment.getRangeAt(index, side);
        Range thatRange = thatSegment.getRangeAt(index, side);
        if (thisRange.getRangeOffset() != thatRange.getRangeOffset()) return false;
      }
      return true;
    }

    public int hashCode() {
      // Built only from fields that equals compares, so equal identifiers get equal hash codes.
      // Each long is folded by XOR-ing its high 32 bits into its low ones. The compound += then
      // narrows the sum back to int.
      int result = (27 * m_dictNum);
      result += (m_streetOffset ^ (m_streetOffset >>> 32));
      result += (m_blockSegmentOffset ^ (m_blockSegmentOffset >>> 32));
      for (int index = 0; index < m_segments.length; index++) {
        result += calculateRangesHashCode(m_segments[index], 0);
        result += calculateRangesHashCode(m_segments[index], 1);
      }
      return result;
    }

    /**
     * Sums the folded range offsets for one side. A side with no ranges adds 0.
     */
    private int calculateRangesHashCode(Segment segment, int side) {
      int result = 0;
      int rangeCount = segment.getRangeCount(side);
      for (int index = 0; index < rangeCount; index++) {
        Range range = segment.getRangeAt(index, side);
        long offset = range.getRangeOffset();
        result += (offset ^ (offset >>> 32));
      }

      return result;
    }
  }
    /**
     * Example: number "15", a pre-type that maps to the proper name "Rue", post-street-type common
     * "des" and main "Martyrs" build "15 " + "Rue " + "des " + "Martyrs" = "15 Rue des Martyrs".
     */
    protected String getFormattedStreetAddress() {
        StringBuffer buf = new StringBuffer(100);
        //The code below formats things of the form:
        //<addressNumber> <preSt_type common> <proper preSt_type> <postSt_type common> <preAddress> <preAddr_common> <mainAddr> <postAddr_common> <postAddr> <proper postSt_Type>

        //build the address number
        if (getAddressNumber() != null) {
            buf.append(getAddressNumber());
            buf.append(' ');
        }

        //preSt_type common
        if(this.hasAdditionalFields()){
            String preAddrCommon = (String)this.getAdditionalFields().get(PRE_STREET_TYPE_COMMON);
            if(preAddrCommon != null){
                buf.append(preAddrCommon);
                // A common part ending in '-' gets no trailing space, so "Saint-" followed by
                // "Michel" joins as "Saint-Michel".
                if(buf.charAt(buf.length() - 1)!= '-'){
                    buf.append(' ');
                }
            }
        }
        //proper preSt_Type
        FRA_ThoroughfareTypes.KeyInfo streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(this.getPreThoroughfareType());
        String streetType = null;
        if (streetTypeKey != null) streetType = streetTypeKey.getProperTypeName();
        if (streetType != null) {
            buf.append(streetType);
            buf.append(" ");
        }

        if(this.hasAdditionalFields()){
            //postSt_type common
            String postStreetTypeCommon = (String)this.getAdditionalFields().get(POST_STREET_TYPE_COMMON);
            if(postStreetTypeCommon != null) {
                buf.append(postStreetTypeCommon);
                if(buf.charAt(buf.length() - 1)!= '-'){
                    buf.append(' ');
                }
            }

        }
        //pre-address (<addr>pre</addr)
        if(this.getPreAddress()!=null){
            buf.append(this.getPreAddress());
            if(buf.charAt(buf.length()-1)!='-'){
                buf.append(' ');
            }
        }
        //pre-address common
        if (this.hasAdditionalFields()) {
            String preAddrCommon = (String) this.getAdditionalFields().get(PRE_ADDR_COMMON);
            if (preAddrCommon != null) {
                buf.append(preAddrCommon);
                if(buf.charAt(buf.length() - 1)!= '-'){
                    buf.append(' ');
                }
            }
        }
        //main address (<addr>main</addr>)
        buf.append(this.getMainAddress());

        if(this.hasAdditionalFields()){
            //post addr common
            String postAddrCommon = (String) this.getAdditionalFields().get(POST_ADDR_COMMON);
            if(postAddrCommon != null){
                // A post-address common part starting with '-' is joined to the main address with
                // no space.
                if(postAddrCommon.charAt(0)!='-')buf.append(' ');
                buf.append(postAddrCommon);
            }
        }
        //post-address (<addr>post/addr>)
        String postAddr = this.getPostAddress();
        if(postAddr != null){
            // The space is left out when either side of the join is a hyphen.
            if(postAddr.charAt(0) != '-' && buf.charAt(buf.length()-1) != '-'){
                buf.append(' ');
            }
            buf.append(postAddr);
        }

        //proper post-st_type
        streetTypeKey = FRA_ThoroughfareTypes.lookupByTypeName(this.getPostThoroughfareType());
        String postStreetType = null;
        if(streetTypeKey != null) postStreetType = streetTypeKey.getProperTypeName();

        if(postStreetType != null){
            // When the buffer is non-empty, a space goes before the proper post-type, and another
            // space is appended after it.
            if(buf.length() > 0) {
                char lastChar = buf.charAt(buf.length()-1);
                if(lastChar != ' ' || lastChar != '-')buf.append(' ');
            }
            buf.append(postStreetType);
            buf.append(' ');

        }



        // The result is not trimmed, so it can end with a space.
        return buf.toString();
    }

}

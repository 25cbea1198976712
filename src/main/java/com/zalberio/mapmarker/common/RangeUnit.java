package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateRangeUnit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The RangeUnit class represents either a unit number or a unit number range.
 *
 */
public class RangeUnit {
  /**
   * The low and high strings are the source values. The parsed forms are built from them on first
   * access by getParsedLowUnit and getParsedHighUnit, unless a setter supplies them first.
   */
  private String       m_lowUnit;
  private ParsedNumber m_parsedLowUnit;
  private String       m_highUnit;
  private ParsedNumber m_parsedHighUnit;
  private ParsedRange  m_parsedRange;
  private ParsedRangeScore m_parsedRangeScore;

  private String m_unitType;
  private String m_placeName;

  private boolean m_typeMatched;
  /**
   * Long.MAX_VALUE means no offset has been computed yet. 0 means the query unit falls inside this
   * range.
   */
  private long m_offset;

  // The additional fields associated with this range
  private Map<String, String> m_additionalFields;

  /**
   * Default constructor.
   */
  public RangeUnit() {
    m_lowUnit    = "";
    m_highUnit   = "";
    m_unitType   = "";
    m_placeName  = null;
    m_parsedLowUnit  = null;
    m_parsedHighUnit = null;
    m_typeMatched = false;
    // The offset starts at the largest possible value and stays there until isUnitInRange succeeds
    // or computeOffsetFromRangeUnit runs.
    m_offset      = Long.MAX_VALUE;
  }

  /**
   * Constructor.
   *
   * @param lowUnit  the low unit value
   * @param highUnit the high unit value
   * @param unitType type of unit identifier (Apartment, Suite, etc...)
   */
  public RangeUnit(String lowUnit, String highUnit, String unitType) {
    m_lowUnit    = lowUnit;
    m_highUnit   = highUnit;
    m_unitType   = unitType;
    // The parsed fields stay null here and are built from these strings when first requested.
    m_typeMatched = false;
    m_offset      = Long.MAX_VALUE;
    m_placeName   = null;
  }

  /**
   * Copy constructor.
   *
   * @param unit range unit to copy from
   */
  public RangeUnit(RangeUnit unit) {
    // this() supplies the defaults, so a null source yields an empty unit with an unset offset.
    this();
    if(unit != null) {
      // Only the strings, the type flag, the offset and the place name are copied. The parsed
      // numbers, range, score and additional fields stay unset, so the copy rebuilds its parsed
      // values from the copied strings.
      m_lowUnit    = unit.m_lowUnit;
      m_highUnit   = unit.m_highUnit;
      m_unitType   = unit.m_unitType;
      m_typeMatched= unit.m_typeMatched;
      m_offset     = unit.m_offset;
      m_placeName  = unit.m_placeName;
    }
  }

  /**
   * Sets parsedLowUnit to the passed unit.
   *
   * @param unit the unit to set the parsed low unit to
   */
  public void setParsedLowUnit(ParsedNumber unit) {
    m_parsedLowUnit = unit;
  }

  /**
   * Sets parsedHighUnit to the passed unit.
   *
   * @param unit the unit to set the parsed high unit to
   */
  public void setParsedHighUnit(ParsedNumber unit) {
    m_parsedHighUnit = unit;
  }

  /**
   * Sets unit low value. Any previously set lowUnit value will be overriden.
   *
   * @param lowUnit new unit low value
   */
  public void setLowUnit(String lowUnit) {
    // A parsed low unit built earlier is kept. getParsedLowUnit returns it rather than reparsing
    // this new string.
    m_lowUnit = lowUnit;
  }

  /**
   * Sets unit low value. Any previously set unit low value will be overriden.
   *
   * @param unitValue new unit low value
   */
  public void setLowUnit(int unitValue) {
    // The int overload keeps the string and parsed forms in step. For example, 12 stores "12" and
    // ParsedNumber(12).
    m_lowUnit = Integer.toString(unitValue);
    m_parsedLowUnit = new ParsedNumber(unitValue);
  }

  /**
   * Gets unit low value.
   *
   * @return lowUnit value
   */
  public String getLowUnit() {
    return m_lowUnit;
  }

  /**
   * Sets unit high value. Any previously set highUnit value will be overriden.
   *
   * @param highUnit new unit high value
   */
  public void setHighUnit(String highUnit) {
    // As with setLowUnit(String), a parsed high unit built earlier is kept.
    m_highUnit = highUnit;
  }

  /**
   * Sets unit high value. Any previously set highUnit value will be overriden.
   *
   * @param unitValue new unit high value
   */
  public void setHighUnit(int unitValue) {
    m_highUnit = Integer.toString(unitValue);
    m_parsedHighUnit = new ParsedNumber(unitValue);
  }

  /**
   * Gets unit high value.
   *
   * @return highUnit value
   */
  public String getHighUnit() {
    return m_highUnit;
  }

  /**
   * Sets unit type. Any previously set unit type will be overridden.
   *
   * @param unitType new unit type
   */
  public void setUnitType(String unitType) {
    m_unitType = unitType;
  }

  /**
   * Returns full unit type description. Example: "Apartment".
   *
   * @return full unit type
   */
  public String getUnitType() {
    return m_unitType;
  }

  /**
   * Sets place name. Any previously set place name will be overridden.
   *
   * @param placeName new place name
   */
  public void setPlaceName(String placeName) {
    m_placeName = placeName;
  }

  /**
   * Returns place name.
   *
   * @return place name
   */
  public String getPlaceName() {
    return m_placeName;
  }

  /**
   * Sets this range unit's unit type as a match of a query unit's unit type.
   * This is just a flag.
   */
  public void setTypeMatched() {
    m_typeMatched = true;
  }

  /**
   * Returns the type compare flag.
   *
   * @return true for units with same type,
   *         false otherwise.
   */
  public boolean getTypeMatched() {
    return m_typeMatched;
  }

  /**
   * Returns the offset from the query unit.
   *
   * @return the unit offset for candidate searches
   */
  public long getOffset() {
    return m_offset;
  }

  /**
   * Sets the offset from the query unit.
   *
   * @param offset value to set the offset to
   */
  protected void setOffset(long offset) {
    // Besides this setter, the offset is written by isUnitInRange on success and always by
    // computeOffsetFromRangeUnit.
    m_offset = offset;
  }
  
  /**
   * Returns the number of units described by this RangeUnit instance.
   * @return the number of units
   */
  public long getNumberOfUnits() {
      // Both getters build a ParsedNumber when none is held.
      ParsedNumber low = getParsedLowUnit();
      ParsedNumber high = getParsedHighUnit();
      
      if (high == null || low == null) return 1;
      // Equal ends describe a single unit.
      if (high.equals(low)) return 1;
      
      // The count includes both ends. A difference of 4, as from 101 to 105, gives 5 units.
      return (low.computeDifference(high, 1) + 1);
  }

  /**
   * Tests to see if the unit number, held in the parsed number, is in the range
   * represented by this range unit.
   *
   * N.B. This method will set the offset (m_offset) if it returns true.
   *
   *  @param unitNumber this candidates unit number to be tested
   *  @param rangeAddressScore this score object is not used
   *  @return if the unitNumber is in the range of the current instance.
   */
  public boolean isUnitInRange(ParsedNumber unitNumber, ParsedRangeScore rangeAddressScore) {
    // The range is built once from the parsed ends. Later changes to the low or high unit do not
    // rebuild it unless setParsedRange(null) is called first.
    if(getParsedRange() == null)
      // Lazy evaluation of ParsedRange.
      setParsedRange(new ParsedRange(getParsedLowUnit(), getParsedHighUnit()));
      
    // The score is stored even when this returns false, so callers can read it through
    // getParsedRangeScore.
    setParsedRangeScore(getParsedRange().scoreQueryNumber(unitNumber));
    // A number in range but flagged for a swapped prefix counts as out of range. On false the
    // offset is left unchanged.
    if ((getParsedRangeScore().isInRange() == true) &&
        (getParsedRangeScore().isCheckSwappedPrefix() == false)){
      m_offset = 0;
      return true;
    }
    return false;
  }

  /**
   * Calculates the distance from the query unit number to this rangeUnit. The
   * distance between the query unit number and the range is placed in this
   * object's offset.
   *
   * N.B. This method will set the offset (m_offset).
   *
   * @param inputUnit input unit parsed number
   * @param parsedInputAddress corresponding scoring address
   * @param rangeAddressScore score result
   *
   * @return offset between candidate unit number and query unit number
   */
  public long computeOffsetFromRangeUnit(ParsedNumber inputUnit,
                                         ScoringAddress parsedInputAddress,
                                         ParsedRangeScore rangeAddressScore) {
    // This uses the same once-built range as isUnitInRange.
    if (getParsedRange() == null)
      // Lazy evaluation of ParsedRange.
      setParsedRange(new ParsedRange(getParsedLowUnit(), getParsedHighUnit()));

    // This sets m_parsedRangeScore...
    setParsedRangeScore(getParsedRange().scoreQueryNumber(inputUnit));

    // distance between the input unit number and this unit range
    m_offset = getParsedRange().computeQueryDistance(inputUnit);

    // The offset is always overwritten here, even when the distance is 0.
    return getOffset();
  }
  
  /**
   * Returns a string representation of this object.
   *
   * @return string representation of the object
   */
  public String toString(){
    StringBuffer buffer = new StringBuffer();
    buffer.append("\n\tRangeUnit:\n");
    buffer.append("\t\tLow Unit: "+getLowUnit()+"\n");
    buffer.append("\t\tHigh Unit: "+getHighUnit()+"\n");
    buffer.append("\t\tUnit Type: "+getUnitType()+"\n");
    buffer.append("\t\tUnit PlaceName: "+getPlaceName()+"\n");
    buffer.append("\t\tOffset from input Unit: "+m_offset+"\n");

    return buffer.toString();
  }
  
  /**
   * Converts this RangeUnit object into a CandidateRangeUnit object which can
   * be returned to the requestor.
   * @param inputUnitNumber The input unit number used to compute the offset
   * @return the candidate range unit
   */
  public CandidateRangeUnit toCandidateRangeUnit(ParsedNumber inputUnitNumber) {
    CandidateRangeUnit candRangeUnit = new CandidateRangeUnit();
    
    candRangeUnit.setLowUnitNumber((this.getParsedLowUnit() == null) ? null : this.getParsedLowUnit().getCombinedAddressNumber());
    candRangeUnit.setHighUnitNumber((this.getParsedHighUnit() == null) ? null : this.getParsedHighUnit().getCombinedAddressNumber());
    
    candRangeUnit.setUnitType(this.getUnitType());
    candRangeUnit.setPlaceName(this.getPlaceName());
    
    // isUnitInRange runs first and also stores the range score and a zero offset on success.
    if (inputUnitNumber != null && this.isUnitInRange(inputUnitNumber, null)) {
        candRangeUnit.setOffset(0);
    } else {
        // A null or empty input unit has no distance to measure, so the low end decides the offset
        // instead.
        if (inputUnitNumber != null && !inputUnitNumber.isEmpty()) {
            candRangeUnit.setOffset(this.computeOffsetFromRangeUnit(inputUnitNumber, null, null));
        } else {
            // The offset sits just above Long.MIN_VALUE and is ordered by the low number, when
            // there is one. For example, a low of 5 gives Long.MIN_VALUE + 5.
            candRangeUnit.setOffset((this.getParsedLowUnit() == null) ? Long.MIN_VALUE : Long.MIN_VALUE + this.getParsedLowUnit().getAddressNumber());
        }
    }
    
    // The unit count does not depend on the query unit.
    candRangeUnit.setUnitCount(this.getNumberOfUnits());
    
    // Fields are merged into any map the candidate already holds rather than replacing it.
    HashMap<String, String> additionalFields = candRangeUnit.getAdditionalFields();
    if (additionalFields == null) {
        additionalFields = new HashMap<>();
        candRangeUnit.setAdditionalFields(additionalFields);
    }
    // getAdditionalFields never returns null, so putAll is safe when no fields were set.
    additionalFields.putAll(this.getAdditionalFields());
    
    return candRangeUnit;
  }

  /**
   * If the ParsedNumber holding the decomposed low range number in this address
   * range has not been built this method builds it. 
   *
   * @return the parsed low unit object
   */
  public ParsedNumber getParsedLowUnit(){
    // The parse happens only once. A later setLowUnit(String) does not refresh this value.
    if(m_parsedLowUnit == null)
      m_parsedLowUnit = new ParsedNumber(m_lowUnit);
    return m_parsedLowUnit;
  }

  /**
   * If the ParsedNumber holding the decomposed high range number in this 
   * address range has not been built this method builds it. 
   *
   * @return the parsed high unit object
   */
  public ParsedNumber getParsedHighUnit(){
    // The parse happens only once. A later setHighUnit(String) does not refresh this value.
    if(m_parsedHighUnit == null)
      m_parsedHighUnit = new ParsedNumber(m_highUnit);
    return m_parsedHighUnit;
  }

  /**
   * Getter for the ParsedRange. This can be set by the caller; otherwise it
   * is built on demand when the range is scored.
   *
   * @return the parsed range, or null if it has not been built yet
   */
  public ParsedRange getParsedRange() {
    return m_parsedRange;
  }

  /**
   * Setter for the parsedRange
   *
   * @param m_parsedRange the parsed range to set
   */
  public void setParsedRange(ParsedRange m_parsedRange) {
    this.m_parsedRange = m_parsedRange;
  }

  /**
   * Returns the range score computed for the last scored query unit number.
   *
   * @return the ParsedRangeScore corresponding to this RangeUnit
   */
  public ParsedRangeScore getParsedRangeScore() {
    return m_parsedRangeScore;
  }

  /** Setter for the ParsedRangeScore.
   *
   * @param m_parsedRangeScore the range score to set
   */
  public void setParsedRangeScore(ParsedRangeScore m_parsedRangeScore) {
    this.m_parsedRangeScore = m_parsedRangeScore;
  }

  /**
   * Setter for the extra data fields associated with this Range
   *
   * @param additionalFields Map of the additional fields
   */
  public void setAdditionalFields(Map<String, String> additionalFields) {
    m_additionalFields = additionalFields;
  }

  /**
   * Getter for the extra data fields
   *
   * @return the extra data fields
   */
  protected Map<String, String> getAdditionalFields() {
    // The empty map is immutable. New fields must be stored through setAdditionalFields, not put
    // into the returned map.
    if(m_additionalFields == null)
      m_additionalFields = Collections.emptyMap();
    return m_additionalFields;
  }

}

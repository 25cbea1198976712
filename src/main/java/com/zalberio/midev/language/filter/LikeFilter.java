package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter which selects the rows whose attribute matches a LIKE pattern: '%' matches any run of
 * characters and '_' any one character.
 *
 * @see LikeFilterCapability
 */
@PublicAPI
public final class LikeFilter implements IFilter {

  /**
   * The attribute name.
   */
  private final String m_attributeName;

  /**
   * The pattern.
   */
  private final IAttributeValue m_patternArgument;

  /**
   * The escape character, or null when the pattern has none.
   */
  private final Character m_escapeCharacter;

  /**
   * Class constructor for a pattern without an escape character.
   *
   * @param attributeName The attribute name.
   * @param patternArgument The pattern.
   */
  public LikeFilter(String attributeName, IAttributeValue patternArgument) {
    // Without an escape character, every '%' and '_' in the pattern acts as a wildcard.
    this(attributeName, patternArgument, null);
  }

  /**
   * Class constructor.
   *
   * @param attributeName The attribute name.
   * @param patternArgument The pattern.
   * @param escapeCharacter The escape character; may be null.
   */
  public LikeFilter(String attributeName, IAttributeValue patternArgument, Character escapeCharacter) {
    ArgumentValidator.assertNotNullReference("attributeName", attributeName);
    // Only the name and the pattern are required; the escape character may be null.
    ArgumentValidator.assertNotNullReference("patternArgument", patternArgument);
    m_attributeName = attributeName;
    m_patternArgument = patternArgument;
    // A boxed Character, so null can mean there is no escape character.
    m_escapeCharacter = escapeCharacter;
  }

  /**
   * Obtain the attribute name.
   *
   * @return The attribute name.
   */
  public String getAttributeName() {
    return m_attributeName;
  }

  /**
   * Obtain the pattern.
   *
   * @return The pattern.
   */
  public IAttributeValue getPatternArgument() {
    return m_patternArgument;
  }

  /**
   * Obtain the escape character.
   *
   * @return The escape character, or null when the pattern has none.
   */
  public Character getEscapeCharacter() {
    // Callers must handle null, which means the pattern has no escape character.
    return m_escapeCharacter;
  }

  @Override
  public boolean isSpatial() {
    // Matches text against a pattern, never a geometry.
    return false;
  }

}

package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.MMJLog;

import java.text.CollationElementIterator;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * This class is used to help generate a collation key
 */
public class CollationKeyGenerator {
  protected RuleBasedCollator m_collator = null;

  public CollationKeyGenerator(Locale loc) {
    // The cast depends on getInstance returning a RuleBasedCollator for the locale. PRIMARY
    // strength ignores case and accent differences in comparisons.
    m_collator = (RuleBasedCollator) RuleBasedCollator.getInstance(loc);
    m_collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);      // to eliminate accents from chars. 
    m_collator.setStrength(Collator.PRIMARY);             // so we ignore case, accent marks, etc, just want letters, numbers
  }

  /**
   * Construct a Collator from a locale.  This locale would hold
   * more robust set of rules, ANSI, Western, etc.  However, a user could
   * specify additional rules that would be applied on top of those provided
   * by the loc parameter.
   */
  public CollationKeyGenerator(Locale loc, String extraRules) {
    this(loc);

    // With null or blank extra rules, the locale collator built by this(loc) is kept.
    if (extraRules == null || extraRules.trim().length() == 0)
      return;

    // then lets add the extra rules
    RuleBasedCollator collator = null;
    try {
      // The extra rules are appended after the locale rules. On ParseException the error is only
      // logged, and the locale collator stays in use.
      collator = new RuleBasedCollator(m_collator.getRules() + extraRules);
    } catch (ParseException PEx) {
      MMJLog.getLog().error(
          "Unable to create extraRules collator", PEx);
    }

    if (collator != null) {
      // This path uses FULL_DECOMPOSITION, unlike the CANONICAL_DECOMPOSITION set by the
      // locale-only constructor.
      collator.setDecomposition(Collator.FULL_DECOMPOSITION);      // to eliminate accents from chars.
      collator.setStrength(Collator.PRIMARY);           // so we ignore case, accent marks, etc, just want letters, numbers
      m_collator = collator;
    }
  }

  /**
  * Construct this generator with a pre-instantiated RuleBasedCollator object.
  */
  public CollationKeyGenerator(java.text.Collator collator) {
    // The argument must be a RuleBasedCollator, or the cast throws ClassCastException. Its
    // strength and decomposition are kept as given, not forced to PRIMARY.
    m_collator = (RuleBasedCollator) collator;
  }

  public CollationKeyGenerator(Locale loc, String extraRules, int decompositionMode) {
    this(loc, extraRules);
    // Applied last, so it overrides the decomposition chosen by either chained constructor.
    m_collator.setDecomposition(decompositionMode);
  }

  /**
   * Method to create a collation key from the start of the input text string,
   * using the collation element iterator.
   */
  public int[] getCollationKey(String str) {
    // Elements are gathered in a scratch buffer and then copied into an array of exactly the used
    // length. An empty string yields a zero-length array.
    int[] keys = new int[150];
    int i = 0, t = 0;
    CollationElementIterator iterator = m_collator.getCollationElementIterator(str);
    // These are raw collation element orders, not a java.text.CollationKey, so callers compare the
    // arrays element by element.
    while (i < keys.length && (t = iterator.next()) != CollationElementIterator.NULLORDER) {
      keys[i++] = t;
    }

    // return only what we used
    int[] array = new int[i];
    System.arraycopy(keys, 0, array, 0, i);
    return array;
  }

}

/*
 * Builds the French-specific pieces used to score addresses. A static block puts together
 * collation rules that tie accented vowels, ç and ñ to their base letters, and uses them to create
 * one shared StringScorer. makeScoringAddress gives each new FRA_ScoringAddress this instance's
 * three caches and the handler's street-matcher ignored characters, then hands the handler to the
 * constraints. A second static block fills a fixed, read-only set of uppercase titles and given
 * names, which isCommonNamedStreetPrefix checks.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FRA_ScoringHelper
    implements IScoringHelper
{
  /**
   * Must stay declared above the static block that reads it, because static initializers run in
   * textual order and the block would otherwise find the field still null.
   */
  private static StringBuffer m_collationRulesBuffer = new StringBuffer();

  static
  {
      // In collation rule syntax ';' marks a secondary difference, so each accented letter sorts
      // as a minor variant of the base letter after '&' rather than as a separate letter.
      m_collationRulesBuffer.append("& c ; \u00e7 ");
      m_collationRulesBuffer.append("& n ; \u00f1 ");
      m_collationRulesBuffer.append("& a ; \u00e0 , \u00c0 , \u00e1 , \u00e4 , \u00e2 , \u00e3 ");
      m_collationRulesBuffer.append("& e ; \u00e9 , \u00e8 , \u00eb , \u00ea , \u00c8 , \u00c9 ");
      m_collationRulesBuffer.append("& i ; \u00ec , \u00ed , \u00ee , \u00ef , \u00cd , \u00cc , \u00cf ");
      m_collationRulesBuffer.append("& o ; \u00f2 , \u00fe , \u00f4 , \u00f5 , \u00f3 , \u00d2 , \u00d3 ");
      m_collationRulesBuffer.append("& u ; \u00f9 , \u00fa , \u00fb , \u00fc , \u00da , \u00d9 ");

      // m_stringScorer is declared further down but has no initializer, so the scorer stored here
      // is not overwritten when static initialization reaches that declaration.
      FRA_ScoringHelper.setStringScorer(
          new StringScorer(
              true,
              new Locale("fra", "FRA"),
              m_collationRulesBuffer.toString(),
              false,
              6));
  }

  @Override
  public ScoringAddress makeScoringAddress(
      Address addr,
      IConstraints constraints,
      IHandler handler)
  {
    // The three caches are fields of this helper instance, so every scoring address this helper
    // creates reads and fills the same maps.
    FRA_ScoringAddress scoringAddress =
        new FRA_ScoringAddress(
            addr,
            m_mainAddrScoringCache,
            m_areaNamesScoringCache,
            m_generalScoringCache);

    // We need to use the same special chars ignored by the street matcher for
    // the street scoring address.
    scoringAddress.setCharsToIgnore(
        handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());

    // The chars to ignore are read from the given handler, which then replaces the constraints'
    // current handler.
    constraints.setHandler(handler);

    return scoringAddress;
  }

  public static String getCollationRules()
  {
    return m_collationRulesBuffer.toString();
  }

  /**
   * Takes only the first character and upper-cases it, without folding accents; text must be
   * non-null and non-empty, or charAt throws.
   */
  public static char getFirstNormChar(String text)
  {
      char c = Character.toUpperCase(text.charAt(0));
      return c;
  }

  Map m_mainAddrScoringCache = new HashMap();
  Map m_areaNamesScoringCache = new HashMap();
  Map m_generalScoringCache = new HashMap();

  @Override
  public Address makeParsedAddressCopy(Address pa)
  {
    return new FRA_ParsedAddress(pa);
  }

  @Override
  public StringScorer makeStringScorer()
  {
    // Returns the one static scorer rather than building a new one, so every caller shares the
    // same object, and a later setStringScorer call changes what all helpers return.
    return m_stringScorer;
  }

  public static void setStringScorer(
      StringScorer stringScorer)
  {
    FRA_ScoringHelper.m_stringScorer = stringScorer;
  }

  public static StringScorer getStringScorer()
  {
    return m_stringScorer;
  }

  private static StringScorer m_stringScorer;

  /**
   * List of names that should not appear By it self in a street name.
   * In France a named street can not be simply named 'cardinal' or 'paul'.
   * It has to be 'cardinal richelieu' or 'Paul Hazard', etc.
   */
  private static final Set m_commonNamedStreetPrefixes;
  
  static {

    Set temp = new HashSet();
    /*
     * Titles
     */
    temp.add("PRESIDENT");
    temp.add("COMMANDANT");
    temp.add("CAPITAINE");
    temp.add("CARDINAL");    
    temp.add("DOCTOR");
    temp.add("DOCTEUR");
    temp.add("GENERAL");
    temp.add("SAINT");
    temp.add("MARECHAL");
    temp.add("FONTAINE");
    
    /*
     * 'Common' names.  
     */        
    temp.add("ABEL");
    temp.add("ADOLPHE");
    temp.add("ALBIN");
    temp.add("ALBERT");
    temp.add("ALEXANDRE");
    temp.add("ALFRED");
    temp.add("ALPHONSE");
    temp.add("ANDRE");
    temp.add("ANTOINE");
    temp.add("ARISTIDE");
    temp.add("AUGUSTE");
    temp.add("BERNARD");
    temp.add("CAMILLE");
    temp.add("CARL");
    temp.add("CATHERINE");
    temp.add("CHARLES");
    temp.add("CLAUDE");
    temp.add("EDMOND");
    temp.add("EDOUARD");
    temp.add("EMILE");
    temp.add("ERNEST");
    temp.add("ETIENNE");
    temp.add("FERNAND");
    temp.add("FRANCOIS");
    temp.add("FREDERIC");
    temp.add("FRIEDRICH");
    temp.add("GEORGES");
    temp.add("GERARD");
    temp.add("HECTOR");
    temp.add("HENRI");
    temp.add("HENRY");    
    temp.add("HIPPOLYTE");
    temp.add("JACQUES");
    temp.add("JEAN");
    temp.add("JEANNE");
    temp.add("JOHN");
    temp.add("JOSEPH");
    temp.add("JUDA");
    temp.add("JULES");
    temp.add("JULIUS");
    temp.add("JULIETTE");
    temp.add("LEON");
    temp.add("LOUIS");
    temp.add("MARC");
    temp.add("MAURICE");
    temp.add("NICOLAS");
    temp.add("OLIVER");
    temp.add("PAUL");
    temp.add("PIERRE");
    temp.add("PETIT");     
    temp.add("QUENTIN");     
    temp.add("RAYMOND");     
    temp.add("RENE");     
    temp.add("ROBERT");     
    temp.add("RICHARD");     
    temp.add("VICTOR");     
    
    // Wrapped read-only so that code using the set cannot add or remove names after class
    // initialization.
    m_commonNamedStreetPrefixes = Collections.unmodifiableSet(temp);
    
  }
  
  public static boolean isCommonNamedStreetPrefix(String text)
  {
     // Exact, case-sensitive lookup; entries are uppercase without accents, so an input such as
     // "Paul" returns false.
     return m_commonNamedStreetPrefixes.contains(text);     
  }
  

}

/*
 * Supplies the German scoring objects. One StringScorer is built once in the static block with a
 * German locale and collation rules that place each umlaut letter next to its base vowel and,
 * except for the e-umlaut, its two-letter spelling. That scorer is shared by every helper and
 * every DEU_ScoringAddress it creates.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.Locale;

public class   DEU_ScoringHelper implements IScoringHelper {
    private static final StringBuffer buf = new StringBuffer();
    private static final StringScorer scorer;

    static {
        buf.append("& a ; \u00e4 , ae");
        buf.append("& e ; \u00eb");
        buf.append("& o ; \u00f6 , oe");
        buf.append("& u ; \u00fc , ue");
        // The scorer gets the upper-cased rules, while getCollationRules returns them as written.
        scorer = new StringScorer(true, new Locale("de", "DE"), buf.toString().toUpperCase());
    }

  @Override
  public Address makeParsedAddressCopy(Address pa) {
    return new AddressImpl(pa);
  }
  @Override
  public StringScorer makeStringScorer() {
    return scorer;
  }
  
  public void setStringScorer(StringScorer scorer) {
    // The shared scorer cannot be replaced.
  }
  @Override
  public ScoringAddress makeScoringAddress(Address addr,
                                           IConstraints constraints,
                                           IHandler handler) {
    DEU_ScoringAddress scoringAddress = new DEU_ScoringAddress(addr);
    scoringAddress.setStringScorer(makeStringScorer());
    // Takes the characters to ignore from the given handler, which then replaces the handler
    // already set on the constraints.
    scoringAddress.setCharsToIgnore(
        handler
        .getMatcherConstants()
        .getStreetMatcherConstants()
        .getCharsToIgnore());
    constraints.setHandler(handler);
    return scoringAddress;
  }
   public static String getCollationRules() {
      return buf.toString();
   }
   
   public static char getFirstNormChar(String s){
       // Throws on an empty string, since charAt(0) needs at least one character.
       char c = Character.toUpperCase(s.charAt(0));
       return c;
   }

   public DEU_ScoringHelper() {
        // Calls the no-op setter, so the shared static scorer stays in use.
        setStringScorer(scorer);
    }

}

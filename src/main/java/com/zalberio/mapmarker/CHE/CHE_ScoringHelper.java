/*
 * Supplies the CHE scoring pieces: one shared StringScorer, built once in the static block, and
 * CHE_ScoringAddress instances wired to it. The scorer uses a German locale and collation rules
 * that relate ä, ë, ö and ü to a, e, o and u, and to the spellings ae, oe and ue.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.Locale;

public class CHE_ScoringHelper implements IScoringHelper {

   /**
    * Holds the collation rule text, appended with no separator between groups; getCollationRules
    * returns it in its original case, while the scorer gets an upper-cased copy.
    */
   private static final StringBuffer buf = new StringBuffer();
   private static final StringScorer scorer;

   static {
      buf.append("& a ; \u00e4 , ae"); //$NON-NLS-1$
      buf.append("& e ; \u00EB"); //$NON-NLS-1$
      buf.append("& o ; \u00f6 , oe"); //$NON-NLS-1$
      buf.append("& u ; \u00fc , ue"); //$NON-NLS-1$
      scorer = new StringScorer(true, new Locale("de", "DE"), buf //$NON-NLS-1$ //$NON-NLS-2$
            .toString().toUpperCase());
   }

   @Override
   public Address makeParsedAddressCopy(Address pa) {
      return new AddressImpl(pa);
   }

   @Override
   public StringScorer makeStringScorer() {
      // Every call returns the same static instance.
      return scorer;
   }


   /**
    * this implementation does not change scorer collation order
    *
    * @param scorer
    */
   public void setStringScorer(StringScorer scorer) {

   }

   @Override
   public ScoringAddress makeScoringAddress(Address addr, IConstraints constraints, IHandler handler) {
      CHE_ScoringAddress scoringAddress = new CHE_ScoringAddress(addr);
      scoringAddress.setStringScorer(makeStringScorer());
      // The chars-to-ignore list is read from the handler passed in, which then replaces the
      // handler on the constraints.
      scoringAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants()
            .getCharsToIgnore());
      constraints.setHandler(handler);

      return scoringAddress;
   }

   public static String getCollationRules() {
      return buf.toString();
   }

   public CHE_ScoringHelper() {
      setStringScorer( scorer );
   }

   public static char getFirstNormChar(String s) {
      // Only the first character is read and upper-cased, so s must be non-null and non-empty.
      char c = Character.toUpperCase(s.charAt(0));
      return c;
   }


}

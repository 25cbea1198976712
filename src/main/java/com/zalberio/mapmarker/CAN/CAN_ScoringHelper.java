/*
 * Builds the CAN scoring pieces for the shared scoring core: a StringScorer that folds accented
 * letters onto base letters, a CAN_ScoringAddress set up from the parsed address, constraints and
 * handler, and copies of parsed addresses. The rule text from the latest makeStringScorer call is
 * kept so that toString can return it.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Our CAN implementation of the API for scoringHelper.
 */
public class CAN_ScoringHelper implements IScoringHelper {

   /**
    * Stays null until makeStringScorer runs, so toString throws NullPointerException if called
    * first.
    */
   private StringBuffer m_buf;

   /**
    * Each call builds a fresh rule buffer, replaces m_buf with it, and returns a new scorer.
    */
   public StringScorer makeStringScorer() {
      StringBuffer buf = new StringBuffer();
      buf.append("& c ; \u00E7 , \u00C7 ");
      buf.append("& n ; \u00F1 , \u00D1 ");
      buf.append("& a ; \u00E0 , \u00C0 , \u00E1 , \u00C1 , \u00E4 , \u00C4 ,  \u00E2 , \u00C2 , \u00E3 , \u00C3 ");
      buf.append("& e ; \u00E9 , \u00E8 , \u00EB , \u00EA , \u00C8 , \u00C9, \u00CA , \u00CB ");
      buf.append("& i ; \u00EC , \u00ED , \u00EE , \u00EF , \u00CD , \u00CC , \u00CF , \u00CE");
      buf.append("& o ; \u00F2 , \u00FE , \u00F4 , \u00F5 , \u00D2 , \u00D3 , \u00D4, \u00D5 , \u00F3 ");
      buf.append("& u ; \u00F9 , \u00FA , \u00FB , \u00FC , \u00DA , \u00D9 , \u00DB , \u00DC ");
      m_buf = buf;

      return new StringScorer(true, new Locale("ca", "CA"), buf.toString());
   }

   public String toString() {

      return m_buf.toString();
   }
   
   /**
    * addr must be a CAN_ParsedAddress and constraints a CAN_IConstraints, or the casts throw
    * ClassCastException.
    */
   public ScoringAddress makeScoringAddress(Address addr,IConstraints constraints,IHandler handler){
        CAN_ScoringAddress scoringAddress = new CAN_ScoringAddress((CAN_ParsedAddress)addr);
        // Single-line mode is on only when the ORIGINAL_SINGLE_LINE custom string is neither null
        // nor empty.
        scoringAddress.setIsSingleLine(!StringUtils.isEmpty(constraints.getCustomString("ORIGINAL_SINGLE_LINE")));
        // Characters to ignore are read from the given handler, which then replaces the
        // constraints' current handler.
        scoringAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
        constraints.setHandler(handler);
        scoringAddress.setMustHaveLDU(((CAN_IConstraints) constraints).isMustHaveLDU());
        scoringAddress.setRemovedStartEndWordforRetry(((CAN_IConstraints) constraints).isRemovedStartEndWordforRetry());
        return scoringAddress;
   }

   public Address makeParsedAddressCopy(Address pa){
      return new CAN_ParsedAddress(pa);
   }
   
}

package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * This rule is used to assess the pattern of tokens in a mailing address. 
 * Each token can fall in any of 3 classifications: non-numeric(O), numeric(N),
 * mixed with numerics(P).
 * <p>
 * The pattern is always in the form of: N,P,O, in any order
 * <p>
 * Countries of the postal addresses are ignored.
 */
public class TokenPatternRule implements Comparator<IAddressParsing> {

  /**
   * Regular expressions matching invalid token patterns.
   */
  private static String[] invalidRegexes = {
      "\\bO*[NM]O+[NM]O*\\b",
      "\\bO*[NM][NM][NM]+O\\b*",
      "\\bO+[NM]+O+\\b"
      };
  
  /**
   * The pre-compiled invalid patterns
   */
  private static final Pattern[] invalidPatterns;
  
  /*
   * Initialize the list of invalid patterns using the Regexes above
   */
  static {
    
    // Sized from the regex array, so adding a regex needs no other change.
    invalidPatterns = new Pattern[invalidRegexes.length];
    
    for (int i = 0; i < invalidRegexes.length; i++) {
      invalidPatterns[i] = Pattern.compile(invalidRegexes[i]);
    }
    
  }
  
  /**
   * This list of valid patterns is used for the main comparison.
   */
  private static String[] validRegexes = {
      "\\b[NP]?[NP]?O*\\b",
      "\\bO*[NP]?[NP]?\\b"
  };
  
  /**
   * The pre-compiled valid patterns
   */
  private static final Pattern[] validPatterns = new Pattern[validRegexes.length];
  
  /*
   * Initialize the list of valid patterns using the Regexes above
   */
  static {
    for (int i = 0; i < validRegexes.length; i++) {
      validPatterns[i] = Pattern.compile(validRegexes[i]);
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public int compare(final IAddressParsing o1, final IAddressParsing o2) {
    
    // Assumes both splits were built as XWG_AddressSplit; any other split type throws
    // ClassCastException here.
    XWG_AddressSplit split1 = (XWG_AddressSplit) o1.getSplit();
    XWG_AddressSplit split2 = (XWG_AddressSplit) o2.getSplit();
    
    int myIntCount1 = split1.countPureNumerics();
    int myIntCount2 = split2.countPureNumerics();
    
    int amxIntCount1 = split1.countMixedNumerics();
    int amxIntCount2 = split2.countMixedNumerics();
    
    // When neither side has any N or P token the patterns carry no signal, so the pair is treated
    // as equal.
    if (myIntCount1 + myIntCount2 + amxIntCount1 + amxIntCount2 == 0)
      return 0;
    
    // The tag pattern is a byte string of N, P and O letters; it is null when the split had no
    // post address, which makes new String throw NullPointerException.
    String pattern1 = new String(split1.getTagPattern());
    String pattern2 = new String(split2.getTagPattern());
    
    // o1 is valid
    if (isValid(pattern1)) {
      // o2 is invalid, sort it last
      if (!isValid(pattern2)) {
        // Valid patterns sort before invalid ones; only "valid" is tested, the invalid regexes are
        // not consulted.
        return -1;
        // o2 is valid, but o1 has more numeric tokens, sort o1 after o2
      } else if (myIntCount1 + amxIntCount1 > myIntCount2 + amxIntCount2)
        return 1;
      else if (myIntCount1 + amxIntCount1 < myIntCount2 + amxIntCount2)
        // o2 is valid, but has more numeric tokens, sort it after o1
        return -1;
      else {
        // With equal numeric counts, the side with more non-numeric tokens sorts first.
        int oCount1 = split1.countOther();
        int oCount2 = split2.countOther();
        
        if (oCount1 > oCount2) {
          // o1 has more O's but same number of N,P's
          return -1;
        }
        if (oCount1 < oCount2) {
          // o2 has more O's but same number of N,P's
          return 1;
        }
        
        // everything exactly equal, should this happen
        return 0;
      }
    } else {
      // o1 is invalid, but o2 is valid, sort o2 first
      if (isValid(pattern2)) {
        return 1;
        // o1 has more numeric tokens, sort it after o2
      } else if (myIntCount1 + amxIntCount1 > myIntCount2 + amxIntCount2)
        return 1;
      else if (myIntCount1 + amxIntCount1 < myIntCount2 + amxIntCount2) {
        // o2 has more numeric tokens, sort it after o1
        return -1;
      } else {
        // Two invalid patterns with equal numeric counts are left in their relative order, since
        // no O count is compared on this branch.
        return 0;
      }
    }
  }
  
  /**
   * Takes a pattern and decides whether the main address is invalid
   * 
   * @param pattern -
   *          3 types of characters N, P, O
   * @return Returns a boolean value correspondent to whether the address is
   *         invalid
   */
  private boolean isInvalid(String pattern) {
    
    // Uses matches(), so a regex must cover the whole pattern string, not just part of it.
    for (Pattern p : invalidPatterns) {
      if (p.matcher(pattern).matches()) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Takes a pattern and decides whether the main address is valid
   * 
   * @param pattern -
   *          3 types of characters N, P, O
   * @return Returns a boolean value correspondent to whether the address is
   *         valid
   */
  private boolean isValid(String pattern) {
    
    // For example "NO" and "OON" match, but "NON" and "NNNO" match neither regex, since each
    // allows at most two N or P letters and only at one end.
    for (Pattern p : validPatterns) {
      if (p.matcher(pattern).matches()) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Method which takes a IAddressParsing and returns a StringTokenizer
   * representing the post address split on whitespace
   * 
   * @param item -
   *          IAddressParsing passed in
   * @return Returns a StringTokenizer based off the IAddressParsing passed in,
   *         or null if there is no post address
   */
  private StringTokenizer tokenize(IAddressParsing item) {
    Address split = item.getSplit().getAddress();
    String post = split.getPostAddress();
    // Null, not an empty tokenizer, tells the caller there is no post address.
    if (post == null)
      return null;
    return new StringTokenizer(post);
  }
  
  /**
   * Method to count the number of non numeric tokens
   * 
   * @param st -
   *          Tokenized string to be counted
   * @return an integer equal to the number of non numeric tokens
   */
  private int countNonNumericTokens(StringTokenizer st) {
    // Consumes the tokenizer, so it cannot be reused after this call.
    int result = 0;
    while (st.hasMoreTokens()) {
      String tok = st.nextToken();
      if (!StringUtilities.hasNumeric(tok)) {
        result++;
      }
    }
    return result;
  }
  
}

package com.zalberio.mapmarker.XWG.singleline;

import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Logic for creating a list of possible address splits on-the-fly for single-line addresses.
 */
public class XWG_SingleLineSplitHelper {
  // these sets are shared across all uses of this class:

  static final Set<String> commonPostTypes;
  static final Set<String> commonPreTypes;
  static final Set<String> commonPreOrPostTypes;
  static final Set<String> exclusiveStreetLineIndicators;

  static {
    // use unmodifiableSet because we want to be sure nobody else
    // can add new tokens to this static Set:
    String regex = "\\b[A-Z]{3,} ([A-Z]{2,3}) (\\d{4,5})\\b";
    commonLastlinePattern = Pattern.compile(regex);

    HashSet<String> tmpSet = new HashSet<String>();
    tmpSet.add("ST");
    tmpSet.add("STREET");
    tmpSet.add("AVE");
    tmpSet.add("RD");
    tmpSet.add("ROAD");
    tmpSet.add("STRASSE");
    commonPostTypes = Collections.unmodifiableSet(tmpSet);

    tmpSet = new HashSet<String>();
    tmpSet.add("RUE");
    tmpSet.add("CALLE");
    tmpSet.add("AV");
    tmpSet.add("AVENIDA");
    commonPreTypes = Collections.unmodifiableSet(tmpSet);

    tmpSet = new HashSet<String>();
    tmpSet.add("AVENUE");
    tmpSet.add("HIGHWAY");
    tmpSet.add("ROUTE");
    commonPreOrPostTypes = Collections.unmodifiableSet(tmpSet);

    tmpSet = new HashSet<String>();
    tmpSet.add("AVENUE");
    tmpSet.add("HIGHWAY");
    tmpSet.add("ROUTE");
    tmpSet.add("RUE");
    tmpSet.add("CALLE");
    tmpSet.add("AV");
    tmpSet.add("AVENIDA");
    tmpSet.add("RD");
    tmpSet.add("ROAD");
    tmpSet.add("STREET");
    tmpSet.add("STRASSE");
    tmpSet.add("BOX");
    tmpSet.add("SUITE");
    tmpSet.add("STE");
    exclusiveStreetLineIndicators = Collections.unmodifiableSet(tmpSet);

  }

  final static Pattern commonLastlinePattern;

  /**
   * Create an IAddress object and return a new IAddressSplit wrapping that IAddress object.
   */
  protected static IAddressSplit setupNewSplit(String main, String post, String country, boolean bDelim, boolean bReverse)
  {
    // Every candidate split goes through here: main and post land on a fresh AddressImpl, and the
    // delimiter and reverse flags go to XWG_AddressSplit.
    AddressImpl tempAddress = new AddressImpl();
    tempAddress.setMainAddress(main);
    tempAddress.setPostAddress(post);
    tempAddress.setCountry(country);
    return new XWG_AddressSplit(tempAddress, bDelim, bReverse);
  }

  /**
   * Add a new IAddressSplit to the provided List of possible splits, unless its post address
   * is empty or the list already contains it.
   */
  protected static void addNewSplits(List<IAddressSplit> list, IAddressSplit newSplit)
  {
    // A split with no post address is dropped. This keeps splits at the very end of the string out
    // of the list.
    String post = newSplit.getAddress().getPostAddress();
    if ( StringUtils.isEmpty(post) )
      return;

    // Duplicates are detected through the split's equals(). Several passes produce the same
    // main/post pair, so this check keeps the list free of repeats.
    if ( !list.contains(newSplit) )
      list.add(newSplit);
  }

  /**
   * General method to break a single address string into multiple possible splits.
   */
  public static List<IAddressSplit> createSplits(String input, String country)
  {
    String singleline = input;
    ArrayList<IAddressSplit> splits = new ArrayList<IAddressSplit>();
    // The first candidate is always the whole input as the post address with no main address. It
    // is present even for empty or one-token input.
    splits.add(setupNewSplit(null, singleline, country,false, false));

    StringWithTokens swt = new StringWithTokens(singleline);

    int tokenCount = swt.size();
    // With fewer than two tokens there is nowhere to split, so only the whole-line candidate is
    // returned.
    if (tokenCount < 2) {
      return splits;
    }

    if (tokenCount == 2) {
      // With exactly two tokens the only sensible break is the single space between them.
      splitAtChar(' ', singleline, country, splits);
      return splits;
    }

    IAddressSplit[] suggestedSplits = null;
    // Order matters here. The list keeps insertion order and duplicates are rejected, so an
    // earlier pass owns any split that a later pass repeats.
    splitAtChar(',', singleline, country, splits);
    splitAtChar(';', singleline, country, splits);
    splitAtStringMidpoint(swt, singleline, country, splits);
    splitAtTokenMidpoint(swt, singleline, country, splits);
    splitAtTypeToken(swt, singleline, country, splits);

    splitAtInteriorNumericToken(swt, singleline, country, splits);

    splitAtEachInstanceOfChar(',', singleline, country, splits);

    return splits;
  }

  /**
   * Splits singleline at cSplit if there is a single instance of that character.
   */
  public static void splitAtChar(char cSplit, String singleline, String country, List<IAddressSplit> list)
  {
    int idx = singleline.indexOf(cSplit);
    // This only fires when the character occurs exactly once and not at position 0. A line with
    // two commas is left to splitAtEachInstanceOfChar.
    if (idx > 0 && idx == singleline.lastIndexOf(cSplit)) {
      // When the split character is a space, the main part ends before it;
      // otherwise the split character is kept at the end of the main part.
      int breakIdx = idx + 1;
      if ( cSplit == ' ' )
        breakIdx = idx;  // don't chop off space

      String main = singleline.substring(0, breakIdx);
      String post = singleline.substring(idx + 1).trim();
      addNewSplits(list, setupNewSplit(main, post, country, true, false));
      // The reversed candidate swaps the parts, for addresses written with the last line first.
      addNewSplits(list, setupNewSplit(post, main, country, true, true));
    }
  }

  /**
   * Splits singleline at each instance of cSplit.
   */
  public static void splitAtEachInstanceOfChar(char cSplit, String singleline, String country, List<IAddressSplit> list)
  {
    int idx = singleline.indexOf(cSplit);
    // A delimiter at index 0 ends the loop, because it would leave main empty.
    while ( idx > 0 )
    {
      int breakIdx = idx + 1;
      if ( cSplit == ' ' )
        breakIdx = idx;  // don't chop off space

      String main = singleline.substring(0, breakIdx);
      String post = singleline.substring(idx + 1).trim();
      addNewSplits(list, setupNewSplit(main, post, country, true, false));
      addNewSplits(list, setupNewSplit(post, main, country, true, true));

      // A delimiter within the last two characters leaves nothing useful after it, so the search
      // stops. For example, with length 10 it stops once idx is past 7.
      if ( idx > singleline.length()-3 )
        break;

      // The search resumes two characters past the delimiter, so a doubled delimiter such as ",,"
      // counts as one break.
      idx = singleline.indexOf(cSplit, idx+2);
    }
  }

  protected static String buildTokenString(StringWithTokens swt, int start)
  {
    return buildTokenString(swt , start, swt.size());
  }

  /**
   * Tokens from start up to, but not including, end are joined with single spaces. If start >= end
   * the result is empty.
   */
  protected static String buildTokenString(StringWithTokens swt, int start, int end)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = start; i < end; i++) {
      if ( sb.length() != 0)
        sb.append(' ');
      sb.append(swt.getToken(i));
    }
    return sb.toString();
  }

  /**
   * Break input string at token midpoint.
   */
  public static void splitAtTokenMidpoint(StringWithTokens swt, String singleline, String country, List<IAddressSplit> list)
  {
    int count = swt.size();
    // For example, 5 tokens give a midpoint of 2, so the first pass splits as 2|3 and the
    // odd-count pass below splits as 3|2.
    int tokenMidpoint = (count/2);
    boolean bOddNumberTokens =  ((count % 2) == 1);

    StringBuilder sb = new StringBuilder();
    String token;
    String main;
    String post;
    for (int i=0; i<count; i++) {
      token = swt.getToken(i);
      if (i == tokenMidpoint) {
        // either we have an even number of tokens, and we are at the exact midpoint, or
        // we have an odd number of tokens, and this is the token preceding the midpoint:

        // first pass split at token midpoint (up to but excluding this token):
        // note that this routine will in certain instances create a duplicate possible
        // split if buildTokenString produces the same string as another pass
        // in this method (as when tokens are all the same length).
        // addNewSplits prevents duplicates from being added.
        main = sb.toString();
        post = buildTokenString(swt, i);
        addNewSplits(list, setupNewSplit(main, post, country, false, false));
        addNewSplits(list, setupNewSplit(post, main, country, false, true));

        // if we have an odd number of tokens, then this first pass
        // attempts to split at midpoint, one token short, then the second pass below
        // attempts to split at midpoint, one token over (which may be the same token as
        // in any previous or following passes).

        if (bOddNumberTokens) {
          // sb is never empty here when the count is odd and at least 3. A one-token input would
          // produce a leading space, but createSplits never calls this method with fewer than 3
          // tokens.
          sb.append(' ');
          sb.append(token);
          main = sb.toString();
          post = buildTokenString(swt, i + 1);
          addNewSplits(list, setupNewSplit(main, post, country, false, false));
          addNewSplits(list, setupNewSplit(post, main, country, false, true));
        }

        break;  // break out of the for()
      } else {
        if (sb.length() != 0)
          sb.append(' ');
        sb.append(token);
      }
    } // end for()
  }

  /**
   * Break input string at character midpoint.
   */
  public static void splitAtStringMidpoint(StringWithTokens swt, String singleline, String country, List<IAddressSplit> list)
  {
    int startPt = 0;
    int len = singleline.length();
    int count = swt.size();
    // This midpoint counts characters of the rebuilt token string, which has single spaces. It is
    // compared against sb, so extra whitespace in singleline shifts it.
    int stringMidpoint = startPt + len / 2;

    StringBuilder sb = new StringBuilder();
    String token;
    String main;
    String post;
    for (int i=0; i<count; i++) {
      token = swt.getToken(i);
      // An exact hit means the midpoint falls on a token boundary, so only one split is needed.
      if (sb.length() == stringMidpoint) {
        // we are at the exact midpoint
        main = sb.toString();
        post = buildTokenString(swt, i);
        addNewSplits(list, setupNewSplit(main, post, country, false, false));
        addNewSplits(list, setupNewSplit(post, main, country, false, true));
        break;  // break out of the for()
      } else if (sb.length() < stringMidpoint  &&
          sb.length() + token.length() + 1 > stringMidpoint) {
        // the string midpoint lies within this token

        // first pass at token preceding midpoint:
        // note that this routine will in certain instances create a duplicate possible
        // split if buildTokenString produces the same string as another pass
        // in this method (as when tokens are all the same length).
        // addNewSplits prevents duplicates from being added.
        main = sb.toString();
        post = buildTokenString(swt, i);
        addNewSplits(list, setupNewSplit(main, post, country, false, false));
        addNewSplits(list, setupNewSplit(post, main, country, false, true));

        // second pass at token succeeding midpoint:
        sb.append(' ');
        sb.append(token);
        main = sb.toString();
        post = buildTokenString(swt, i + 1);
        addNewSplits(list, setupNewSplit(main, post, country, false, false));
        addNewSplits(list, setupNewSplit(post, main, country, false, true));

        // break out of the for():
        break;
      } else {
        if (sb.length() != 0)
          sb.append(' ');
        sb.append(token);
      }
    } // end for()
  }

  /**
   * Break input string at type token if found in singleline address.
   */
  public static void splitAtTypeToken(StringWithTokens swt, String singleline, String country, List<IAddressSplit> list) {
    int tokenCount = swt.size();
    StringBuilder sb = new StringBuilder(singleline.length());
    String token;
    String tokenUpper;
    boolean bFoundPreType;
    boolean bFoundPostType;
    String newMain;
    String newPost;
    boolean bShortToken;
    boolean bAppendedToken;
    boolean bAddedExtraTokens;
    String main;
    String post;
    for (int i = 0; i < tokenCount; i++) {
      token = swt.getToken(i);
      tokenUpper = token.toUpperCase();
      // "AVENUE", "HIGHWAY" and "ROUTE" count as both pre and post types, so both branches below
      // can run for one token.
      bFoundPreType = commonPreTypes.contains(tokenUpper) || commonPreOrPostTypes.contains(tokenUpper);
      bFoundPostType = commonPostTypes.contains(tokenUpper) || commonPreOrPostTypes.contains(tokenUpper);

      if (!bFoundPreType && !bFoundPostType) {
        if (sb.length() > 0) {
          sb.append(' ');
        }
        sb.append(token);
        continue;
      }

      bAppendedToken = false;
      // For a pre-type such as "RUE" that follows other tokens, the street starts at this token.
      // The earlier tokens become the post address, and the result is flagged as reversed.
      if (bFoundPreType && sb.length() > 0) {
        // pre type preceded by other tokens: split there, reversed
        newPost = sb.toString();
        newMain = buildTokenString(swt, i);
        addNewSplits(list, setupNewSplit(newMain, newPost, country,false, true));
        bAppendedToken = true;
        sb = new StringBuilder();
      }

      if (bFoundPostType) {
        // A post type on the last token is not split on, because post would be empty.
        if (i + 1 < tokenCount) {
          sb.append(' ');
          sb.append(token);
          bAppendedToken = true;

          main = sb.toString();
          post = buildTokenString(swt, i + 1);
          addNewSplits(list, setupNewSplit(main, post, country, false, false));
        }
      }
      if ( !bFoundPostType || i + 1 >= tokenCount ) {
        if ( sb.length() > 0 )
          sb.append(' ');

        sb.append(token);
      }
      if (bFoundPreType) {
        // A pre type also takes the following token, such as the street name after "CALLE", into
        // the main part.
        ++i;
        if (i == tokenCount) {
          break;
        }
        token = swt.getToken(i);
        sb.append(' ');
        sb.append(token);

        if (i == tokenCount - 1) {
          newMain = sb.toString();
          // The end index i - 1 leaves out the type and name tokens at the tail, which sit in
          // main.
          newPost = buildTokenString(swt, 0, i - 1);
          addNewSplits(list, setupNewSplit(newMain, newPost, country, false, true));
          break;
        }

        if (i + 2 <= tokenCount) {
          // Short tokens of fewer than 4 characters after the name, such as numbers or
          // directionals, keep being absorbed into main. The loop stops before the last token.
          bShortToken = token.length() < 4;
          if (!bShortToken) {
            if (bAppendedToken) {
              break;
            }
            main = sb.toString();
            post = buildTokenString(swt, i + 1);
            addNewSplits(list, setupNewSplit(main, post, country, false, false));
            break;
          }

          ++i;
          token = swt.getToken(i);
          bAddedExtraTokens = false;
          while (bShortToken && token.length() < 4 &&
              i <= tokenCount - 2) {
            sb.append(' ');
            sb.append(token);
            ++i;
            token = swt.getToken(i);
            bShortToken = token.length() < 4;
            bAddedExtraTokens = true;
          }

          if (bAddedExtraTokens &&
              (token.length() > 3 || i == tokenCount - 1)) {
            sb.append(' ');
            sb.append(token);
          }

          main = sb.toString();
          int postIdx = i;
          if (bAddedExtraTokens) {
            ++postIdx;
            // When a pre-type split has already been added and nothing remains after main, the
            // method stops without adding another split.
            if (bAppendedToken && postIdx == tokenCount)
              break;
          }

          if (postIdx < tokenCount) {
            post = buildTokenString(swt, postIdx);
            addNewSplits(list, setupNewSplit(main, post, country, false, false));
          }
          break;
        }
      }
    } // end for()
  }

  /**
   * Check for interior numeric token, and attempt to split at interior numeric tokens.
   */
  public static void splitAtInteriorNumericToken(StringWithTokens swt, String singleline, String country, List<IAddressSplit> list)
  {
    if ( ! StringUtilities.hasNumeric(singleline) )
      return;

    int tokenCount = swt.size();
    int startingBreakpoint = 0;
    // A leading run of numeric tokens, such as a house number, is skipped, and then the next run
    // of non-numeric tokens. The break falls on the next numeric token, for example "12 MAIN ST 5
    // X" breaks before "5".
    boolean bStartsWithNumeric = StringUtilities.hasNumeric(swt.getFirstToken());
    boolean bEndsWithNumeric = StringUtilities.hasNumeric(swt.getLastToken());
    if ( bStartsWithNumeric )
    {
      ++startingBreakpoint;
      while ( startingBreakpoint < tokenCount  &&
          StringUtilities.hasNumeric(swt.getToken(startingBreakpoint)) )
        ++startingBreakpoint;
    }
    while ( startingBreakpoint < tokenCount  &&
        ! StringUtilities.hasNumeric(swt.getToken(startingBreakpoint)))
      ++startingBreakpoint;

    // if the first token did not have a numeric, we must bump up the
    // breakpoint so we can at least include the streetnumber:
    if ( ! bStartsWithNumeric )
      ++startingBreakpoint;
    if ( startingBreakpoint >= tokenCount )
      return;

    String first = buildTokenString(swt, 0, startingBreakpoint);
    // The post-increment has no later effect, since startingBreakpoint is not read again.
    String remainder = buildTokenString(swt, startingBreakpoint++);
    addNewSplits(list, setupNewSplit(first, remainder, country, false, false));
    addNewSplits(list, setupNewSplit(remainder, first, country, false, true));

    // in the event the input string had a trailing numeric, we should also
    // attempt to split at the first non-trailing-numeric token:
    int endingBreakpoint = tokenCount - 2;
    while ( bEndsWithNumeric &&
        endingBreakpoint >= 0  &&
        StringUtilities.hasNumeric(swt.getToken(endingBreakpoint)) )
      --endingBreakpoint;

    // endingBreakpoint == 0 means input string was "xxxx 95854" or "xxxx x2350"
    // IOW we had, effectively, only two tokens
    if ( endingBreakpoint <= 0 )
      return;

    // the other option is the input string did not have trailing numeric,
    // it ended only with a non-numeric.  We should check for and skip
    // trailing non-numeric tokens as well:
    while ( endingBreakpoint >= 0  &&
        ! StringUtilities.hasNumeric(swt.getToken(endingBreakpoint)) )
      --endingBreakpoint;

    // endingBreakpoint == 0 means input string was "xxxx 95854" or "xxxx x2350"
    // IOW we had, effectively, only two tokens
    if ( endingBreakpoint <= 0 )
      return;

    // This steps back over the last numeric token found, so it stays in first and the trailing
    // non-numeric tail becomes the remainder.
    if ( bEndsWithNumeric )
      ++endingBreakpoint;
    remainder = buildTokenString(swt, endingBreakpoint);
    first = buildTokenString(swt, 0, endingBreakpoint);
    addNewSplits(list, setupNewSplit(first, remainder, country, false, false));
    addNewSplits(list, setupNewSplit(remainder, first, country, false, true));
  }  // end splitAtInteriorNumericToken

  /**
   * Checks whether the lastline contains tokens that indicate a street line.
   **/
  public static boolean containsIllegalLastlineTokens(String lastline)
  {
    // Punctuation and hyphens split tokens too, so "STE-100" yields "STE" and "100".
    StringTokenizer st = new StringTokenizer(lastline, " .,;-");
    String token;
    while ( st.hasMoreTokens() ) {
      token = st.nextToken().toUpperCase();
      if ( exclusiveStreetLineIndicators.contains(token) )
      {
        // Special case "STE": only a "Suite nnn" or "Suite x" counts as illegal
        if ("STE".equals(token)) {
          if ( st.hasMoreTokens() ) {
            token = st.nextToken();
            if ( token.length() != 1 && ! StringUtilities.hasNumeric(token) ) {
              return false;
            }
          }
        }
        return true;
      }
    }  // end while()
    return false;
  }

  public static boolean isPreType(String testType)
  {
    // The match is case-insensitive, but only the pure pre-types are checked. The pre-or-post
    // types such as "AVENUE" are not included.
    return commonPreTypes.contains(testType.toUpperCase());
  }

}  // end XWG_SingleLineSplitHelper

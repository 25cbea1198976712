/*
 * Scores a parsed Swiss address against candidate addresses one component at a time, with 1
 * meaning an exact match. Each score starts from scoreItems or scoreStrings, both of which
 * delegate to the inherited doScore using the scorer given through setStringScorer. The methods
 * then try fallbacks such as abbreviation, word-prefix matching, article stripping, Roman
 * numerals, accent stripping and preferred thoroughfare-type names, and keep the highest result.
 * scorePostAddress and scoreMainAddress also write flags or scores back onto the candidate, and
 * scoreMainAddress casts it to CHE_StreetCandidateAddress.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.parser.CHE_Abbreviations;
import com.zalberio.mapmarker.CHE.parser.CHE_AddressTerm;
import com.zalberio.mapmarker.CHE.parser.CHE_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class CHE_ScoringAddress extends ScoringAddress {
   /**
    * Null until setStringScorer is called; getStringScorer returns this field.
    */
   StringScorer m_scorer = null;
   // slightly below a full match so matches found only after article
   // stripping rank below exact matches
   static double IGNORED_ARTICLE_SCORE = 0.9999;

   public CHE_ScoringAddress(Address addr) {
      super(addr);

   }

   /**
    * Starts from the plain score of the two post-address texts, then picks one of four cases
    * described below.
    */
   public double scorePostAddress(StreetCandidateAddress parsedAddress) {
      String parsedPostAddr = getPostAddress();
      String candPostAddr = parsedAddress.getPostAddress();
      double score = scoreItems(parsedPostAddr, candPostAddr);
      // If the texts are not an exact match and either one is directional, the real score is
      // stored on the candidate as its post-directional score, and a fixed 0.5 is returned.
      if (score != 1 && (CHE_AddressTerm.isDirectional(parsedPostAddr) || CHE_AddressTerm.isDirectional(candPostAddr))) {
         parsedAddress.setPostDirectionalScore(score);
         return 0.5;
      } else if (parsedPostAddr != null && getPostThoroughfareType() == null
            && parsedAddress.getPostThoroughfareType() != null) {
         // When the parsed address has post text but no post type and the candidate has a type,
         // the text is scored against that type. A result such as 0.8 (above 0.75) is returned;
         // otherwise the first score is kept.
         double typeScore = scoreItems(parsedPostAddr, parsedAddress.getPostThoroughfareType());
         if (typeScore > 0.75) {
            return typeScore;
         }

      } else if (StringUtils.isNumeric(parsedPostAddr) && candPostAddr == null) {
         // Numeric parsed post text such as "3", with no candidate post text, is rescored as if
         // the parsed text were absent too.
         parsedPostAddr = null;
         score = scoreItems(parsedPostAddr, candPostAddr);
      } else {
         score = scoreItems(parsedPostAddr, candPostAddr);
      }
      return score;
   }

   public double scorePreAddress(Address candiate) {
      // Both prefix texts are upper-cased before any comparison.
      String parsedPreAddr = getPreAddress() == null ? null : getPreAddress().toUpperCase();
      String candPreAddr = candiate.getPreAddress() == null ? null : candiate.getPreAddress().toUpperCase();
      double highScore = scoreItems(candPreAddr, parsedPreAddr);

      CHE_AddressTerm.isromanWord(getPreAddress() == null ? null : getPreAddress());
      if (highScore != 1) {
         if (parsedPreAddr != null && candPreAddr != null) {
            // Both prefix texts are abbreviated and scored again. An exact result sets highScore
            // to 1, which skips every later step.
            String parsedAbbrPreAddr = CHE_Abbreviations.abbreviateWords(parsedPreAddr);
            String candAbbrPreAddr = CHE_Abbreviations.abbreviateWords(candPreAddr);
            double score = scoreItems(parsedAbbrPreAddr, candAbbrPreAddr);
            if (score != 1) {
               // Pairs words by position, up to the shorter word count. A word that is a prefix of
               // the other marks the text as abbreviated. For parsed "GROSSE MATT" and candidate
               // "GR MATT", the parsed word "GROSSE" is replaced by "GR".
               String p[] = splitWordsIntoArray(parsedPreAddr);
               String c[] = splitWordsIntoArray(candPreAddr);

               if (p != null && c != null) {
                  int count = p.length < c.length ? p.length : c.length;
                  boolean abbrivated = false;
                  for (int i = 0; i < count; i++) {
                     // Words of different length are checked for a prefix on either side; when
                     // the candidate word is the prefix, it replaces the parsed word.
                     if (p[i].length() != c[i].length()) {
                        if (c[i].startsWith(p[i])) {
                           abbrivated = true;// p[i] is abbreviated form of
                           // c[i]
                        } else if (p[i].startsWith(c[i])) {
                           abbrivated = true;// c[i] is abbreviated form of
                           // p[i]
                           p[i] = c[i]; // modify the parsed one
                        }
                     }
                  }
                  if (abbrivated) {
                     // Rebuilds both texts with single spaces, dropping the '.', '-' and ','
                     // separators removed by splitWordsIntoArray, and rescores them.
                     StringBuffer parsedBuf = new StringBuffer();
                     StringBuffer candBuf = new StringBuffer();
                     for (int i = 0; i < p.length; i++) {
                        parsedBuf.append(p[i]);
                        parsedBuf.append(' ');
                     }
                     for (int i = 0; i < c.length; i++) {
                        candBuf.append(c[i]);
                        candBuf.append(' ');
                     }

                     score = scoreItems(parsedBuf.toString().trim(), candBuf.toString().trim());
                     if (score > highScore) {
                        highScore = score;
                     }
                  }
               }
            } else {
               if (score > highScore) {
                  highScore = score;
               }
               parsedPreAddr = parsedAbbrPreAddr;
               candPreAddr = candAbbrPreAddr;
            }
         }
         if (highScore != 1) {
            // not found as match strip articles and try again
            String strippedPreAddr = CHE_AddressTerm.stripArticles(parsedPreAddr);
            String strippedCandPreAddr = CHE_AddressTerm.stripArticles(candPreAddr);
            // don't try scoring if stripping did not do anything
            if (!StringUtils.equalsIgnoreCase(strippedPreAddr, parsedPreAddr)
                  || !StringUtils.equalsIgnoreCase(strippedCandPreAddr, candPreAddr)) {
               double score = scoreItems(strippedCandPreAddr, strippedPreAddr);
               if (score == 1) {
                  // An exact match after stripping, or two texts that are both empty after
                  // stripping, scores IGNORED_ARTICLE_SCORE instead of 1.
                  score = IGNORED_ARTICLE_SCORE;
               }
               if (score == 0 && StringUtils.isEmpty(strippedCandPreAddr) && StringUtils.isEmpty(strippedPreAddr)) {
                  score = IGNORED_ARTICLE_SCORE;
               }
               if (score > highScore) {
                  highScore = score;
               }
               // If still below IGNORED_ARTICLE_SCORE, the stripped texts are abbreviated and
               // scored again, with an exact result again capped at IGNORED_ARTICLE_SCORE.
               if (score < IGNORED_ARTICLE_SCORE) {
                  // abbreviate the article-stripped strings and score again
                  String parsedAbbrPreAddr = CHE_Abbreviations.abbreviateWords(strippedPreAddr);
                  String candAbbrPreAddr = CHE_Abbreviations.abbreviateWords(strippedCandPreAddr);
                  score = scoreItems(parsedAbbrPreAddr, candAbbrPreAddr);
                  if (score == 1) {
                     score = IGNORED_ARTICLE_SCORE;
                  }
                  if (score > highScore) {
                     highScore = score;
                  }
               }
            }
         }
      }

      if (highScore != 1) { // try Roman numerals
         // The candidate text is upper-cased but the parsed text keeps its case. In each text, the
         // first token that is numeric or a Roman numeral gives a decimal string: inputNumber
         // comes from the candidate and candidateNumber from the parsed text.
         String str1 = candiate.getPreAddress() == null ? null : candiate.getPreAddress().toUpperCase(); // candidate
         String str2 = getPreAddress(); // parsed
         if (str1 != null && str1.trim().length() > 0 && str2 != null && str2.trim().length() > 0) {
            boolean romanTermExistInStr1 = false;
            boolean romanTermExistInStr2 = false;
            // Tokens are split on the characters from getCharsToIgnore.
            StringTokenizer st1 = new StringTokenizer(str1, getCharsToIgnore(), false);
            String temp = null;
            String inputNumber = null;
            String candidateNumber = null;
            while ((!romanTermExistInStr1) && st1.hasMoreTokens()) {
               temp = st1.nextToken();
               if (StringUtils.isNumeric(temp)) {
                  romanTermExistInStr1 = true;
                  inputNumber = temp.toString();
               } else {
                  if (CHE_AddressTerm.isRomanNumber(temp)) {
                     romanTermExistInStr1 = true;
                     inputNumber = String.valueOf(CHE_AddressTerm.convertRomanToLong(temp));
                  }
               }
            }
            temp = null;
            StringTokenizer st2 = new StringTokenizer(str2, getCharsToIgnore(), false);
            while ((!romanTermExistInStr2) && st2.hasMoreTokens()) {
               // Unlike the first loop, a numeric token here is also tested as a Roman numeral,
               // and if it is one, its converted value wins.
               temp = st2.nextToken();
               if (StringUtils.isNumeric(temp)) {
                  romanTermExistInStr2 = true;
                  candidateNumber = temp.toString();
               }

               if (CHE_AddressTerm.isRomanNumber(temp)) {
                  romanTermExistInStr2 = true;
                  candidateNumber = String.valueOf(CHE_AddressTerm.convertRomanToLong(temp));
               }
            }
            if (romanTermExistInStr2 && romanTermExistInStr1) {
               // both contain a number or roman numeral; compare their values
               double score = scoreItems(inputNumber, candidateNumber);
               if (score > highScore) {
                  highScore = score;
               }
               if (highScore > 1) {
                  highScore = 1;
               }
            }
         }
      }


      return highScore;
   }

   @Override
   public double scorePostThoroughfareType(String str) {
      return CHEScoreThoroughfareType(getPostThoroughfareType(), str);
   }

   @Override
   public double scorePreThoroughfareType(String str) {
      return CHEScoreThoroughfareType(getPreThoroughfareType(), str);
   }

   /**
    * s1 is this address's type and s2 the type passed in. Checks run in order: a plain score, the
    * expansions "ch" to "chemin" and "pl" to "platz" (used only on an exact hit), then preferred
    * type names (used when either side differs from its preferred name), keeping the highest.
    */
   private double CHEScoreThoroughfareType(String s1, String s2) {
      // score strings
      double score = scoreStrings(s1, s2);

      // abbreviations
      if (score != 1) {
         if ("ch".equalsIgnoreCase(s1)) {
            double tempscore = scoreStrings("chemin", s2);
            if (tempscore == 1) {
               return tempscore;
            }
         } else if ("pl".equalsIgnoreCase(s1)) {
            double tempscore = scoreStrings("platz", s2);
            if (tempscore == 1) {
               return tempscore;
            }
         }
         String prefferedParsedTypeName = CHE_ThoroughfareTypes.getPreferredTypeName(s1);
         String prefferedCandTypeName = CHE_ThoroughfareTypes.getPreferredTypeName(s2);
         if (s1 != null && s2 != null) {
            if (!s1.equalsIgnoreCase(prefferedParsedTypeName) || !s2.equalsIgnoreCase(prefferedCandTypeName)) {
               prefferedParsedTypeName = prefferedParsedTypeName != null ? prefferedParsedTypeName : s1;
               prefferedCandTypeName = prefferedCandTypeName != null ? prefferedCandTypeName : s2;
               double tempscore = scoreStrings(prefferedParsedTypeName, prefferedCandTypeName);

               if (tempscore > score) {
                  score = tempscore;
               }
            }
         }
      }

      // downgrade the score if the first letters are not matching
      if (score != 1 && score > 0) {
         // A partial score is cut to three quarters when the first letters differ, e.g. 0.8
         // becomes 0.6. This reads charAt(0) on both strings.
         if (s1.charAt(0) != s2.charAt(0)) {
            score = 0.75 * score;
         }
      }

      return score;
   }

   /**
    * Splits on space, '.', '-' and ','. For example, "A.-B" gives ["A", "B"]. Returns null for
    * null input or input with no tokens.
    */
   private static String[] splitWordsIntoArray(String words) {
      if (words == null)
         return null;
      StringTokenizer st = new StringTokenizer(words, " .-,");
      int n = st.countTokens();
      if (n > 0) {
         String[] strArray = new String[n];
         for (int i = 0; i < n; i++) {
            strArray[i] = st.nextToken();
         }
         return strArray;
      } else {
         return null;
      }
   }

   /**
    * The first argument is the candidate's main name (held in candMainAddr) and is compared with
    * this address's main name. Either being empty gives 0; both are upper-cased first.
    */
   public double scoreMainAddress(String parsedAddress,Address candiate){
      String parsedMainAddr = this.getMainAddress();
      String candMainAddr =parsedAddress;

      double score = 0;
      if (StringUtils.isEmpty(parsedMainAddr) || StringUtils.isEmpty(candMainAddr)) {
         return score;
      }

      if (parsedMainAddr != null && parsedMainAddr.length() != 0) {
         parsedMainAddr = parsedMainAddr.toUpperCase();
      }

      if (candMainAddr != null && candMainAddr.length() != 0) {
         candMainAddr = candMainAddr.toUpperCase();
      }

      double highScore = scoreItems(candMainAddr, parsedMainAddr);

      if (highScore != 1) {
         if(parsedMainAddr != null && candMainAddr != null){
                    
            if(highScore != 1){
               // check if parsed single word is an abbreviation
               if(parsedMainAddr.length() == 1){
                  if(CHE_Abbreviations.isAbbreviation(parsedMainAddr)){
                     double tempScore = 0;
                     ArrayList words =new ArrayList();
                     words = CHE_Abbreviations.getWordsForAbbreviation(parsedMainAddr);
                     for(int i=0;i<words.size();i++){
                        tempScore = scoreItems((String)words.get(i),candMainAddr);
                        if(tempScore>score){
                           score = tempScore;
                        }
                     }
                  }
               }else{
                  // Longer names are abbreviated on both sides and scored only if both results are
                  // longer than one character. If that is not exact, the accent-stripped parsed
                  // name is scored against the abbreviated candidate.
                  String parsedAbbrMainAddr = CHE_Abbreviations.abbreviateWords(parsedMainAddr);
                  String candAbbrMainAddr   = CHE_Abbreviations.abbreviateWords(candMainAddr);
                  if((parsedAbbrMainAddr.length() > 1) && (candAbbrMainAddr.length()>1)){            
                     score = scoreItems(parsedAbbrMainAddr, candAbbrMainAddr);
                  }
                  if(score != 1){//if the abbreviated one is not a complete match,take the score of the original matching with abbreviated one
                     String stripped = StringUtils.stripAccents(parsedMainAddr);
                     double tmpscore = scoreItems(stripped, candAbbrMainAddr);
                     if(tmpscore > score){
                        score = tmpscore;
                     }
                  }            
               }         
               if(score > highScore){
                  highScore = score;
               }else{
                  // If the fallbacks did not raise the score and the candidate's post-type score
                  // is 0, the candidate's post type is appended with no space when the parsed
                  // address has none. For example, "BAHNHOF" + "STRASSE" is 7 + 7 = 14 characters,
                  // no longer than parsed "BAHNHOFSTRASSE". An exact hit sets the candidate's
                  // post-type score to 1.
                  if(((CHE_StreetCandidateAddress)candiate).getPostThoroughfareTypeScore() == 0){
                     // try the candidate name with its post thoroughfare type appended
                     String mypost = this.getPostThoroughfareType();
                     String candpost = candiate.getPostThoroughfareType();
                     if(mypost == null && candpost != null){               
                        if(candMainAddr.length() + candpost.length() <= parsedMainAddr.length()){
                           String combo = candMainAddr + candpost;
                           score = scoreItems(combo, parsedMainAddr);
                           if(score > highScore){
                              highScore = score;
                              if(score == 1){
                                 ((CHE_StreetCandidateAddress)candiate).setPostThoroughfareTypeScore(1);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      //if received name has a single digit as its second word, drop the last character and score again
      if(highScore != 1){
         // This drops the last character, which is the digit only when it is also the last word.
         // "GASSE 3" becomes "GASSE " with its space kept. The new score replaces highScore even
         // if it is lower, and the candidate is marked through setCandidateHacked.
         if (this.isMainAddressEndingNumeric(parsedMainAddr)) {
            parsedMainAddr = parsedMainAddr.substring(0, parsedMainAddr.length() - 1);
            highScore = scoreItems(candMainAddr, parsedMainAddr);
            ((CHE_StreetCandidateAddress) candiate).setCandidateHacked();
         }
      }

      // Scores strictly between 0.72 and 0.85 are raised to 0.85, e.g. 0.80 becomes 0.85, while
      // 0.72 itself is left unchanged.
      if (highScore != 1 && highScore > 0.72 && highScore < 0.85)
         highScore = 0.85 ;

      return highScore ;

   }

   /**
    * Returns true when the second word of the name is a single digit.
    */
   private boolean isMainAddressEndingNumeric(String mainaddress)
   {
      boolean isEnding = false;
      // Splits on single spaces only, so "GASSE 3" gives ["GASSE", "3"].
      String[] strArray = mainaddress.split(" ");
      if(strArray.length >1 && StringUtils.isNumeric(strArray[1]) && strArray[1].length() == 1)
         isEnding = true;
      return isEnding;
   }

   /**
    * scoreItems passes an extra false flag to doScore, while scoreStrings uses the three-argument
    * overload; the thoroughfare-type scoring uses scoreStrings.
    */
   public double scoreItems(String str1, String str2) {
      return doScore(str1, str2, null, false);
   }

   public double scoreStrings(String str1, String str2) {
      return doScore(str1, str2, null);
   }

   @Override
   public StringScorer getStringScorer() {
      return m_scorer;
   }

   public void setStringScorer(StringScorer stringScorer) {
      m_scorer = stringScorer;
   }

}

/*
 * Candidate street address for New Zealand that scores itself against an EMEA scoring address
 * field by field. It adds three scores for common text kept under the keys below in each side's
 * additional-fields map. The score method handles an EMEA input itself, filling every field score
 * and then marking the candidate scored, and passes any other input to the base class. The
 * pre-address and post-address scores start from a direct comparison. While short of a full 1.0
 * they try abbreviation expansions, swapped pre-main and pre-address text, initial-by-initial
 * token matching and ordinal alternatives, keeping the best. The input's abbreviation expansions
 * are cached in the input's own map, so candidates scored against the same input share them.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.EMEA.EMEA_ScoringAddress;
import com.zalberio.mapmarker.NZL.parser.NZL_Abbreviations;
import com.zalberio.mapmarker.NZL.parser.NZL_Ordinals;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/******************************************************************************

C A N D I D A T E

NZL_StreetCandidateAddress

*******************************************************************************/

public class NZL_StreetCandidateAddress extends StreetCandidateAddress 
{
    /**
     * Key for pre-main common text in both sides' additional-fields maps; besides its own score,
     * scorePreAddress compares it with the other side's pre-address.
     */
    public final static String PRE_MAIN_ADDRESS_COMMON        = "address.common.pre.main";
    /**
     * This key and the next hold common text before and after the address; each side's value is
     * compared only with the other side's value under the same key.
     */
    public final static String PRE_ADDR_COMMON                = "pre_addr_common";
    public final static String POST_ADDR_COMMON               = "post_addr_common";
    /**
     * This key and the next cache the input's abbreviation alternatives as lists of StringBuffer,
     * so later candidates scored against the same input reuse them.
     */
    public static String       EXPANDED_PREADDRESS            = "expanded_preaddress";
    public static String       EXPANDED_POSTADDRESS           = "expanded_postaddress";
    
    /**
     * Filled by score for an EMEA input or copied by the copy constructor; they stay 0 otherwise.
     */
    private double m_preMainCommonScore  = 0;
    private double m_preAddrCommonScore  = 0;
    private double m_postAddrCommonScore = 0;  

    public NZL_StreetCandidateAddress()
    {
        super();
    }

    /**
     * The three common-text scores are copied only when the source is itself an NZL candidate; for
     * any other Address they stay 0.
     */
    public NZL_StreetCandidateAddress(Address addr)
    {
        super(addr);
        if (addr instanceof NZL_StreetCandidateAddress)
        {
            NZL_StreetCandidateAddress nldAddr = (NZL_StreetCandidateAddress) addr;
            setPreMainCommonScore(nldAddr.getPreMainCommonScore());
            setPreAddressCommonScore(nldAddr.getPreAddressCommonScore());
            setPostAddressCommonScore(nldAddr.getPostAddressCommonScore());
        }
    } 
    
    public void setPreMainCommonScore(double score)
    {
        m_preMainCommonScore = score;
    }

    public double getPreMainCommonScore()
    {
        return m_preMainCommonScore;
    }

    public void setPreAddressCommonScore(double score)
    {
        m_preAddrCommonScore = score;
    }

    public double getPreAddressCommonScore()
    {
        return m_preAddrCommonScore;
    }
    
    public void setPostAddressCommonScore(double score)
    {
        m_postAddrCommonScore = score;
    }

    public double getPostAddressCommonScore()
    {
        return m_postAddrCommonScore;
    }
    
    /**
     * Each setter takes the input's score for the matching candidate field, except the
     * common-text, pre-address and post-address scores, which come from the methods below and read
     * both sides' additional-fields maps.
     */
    public void score(ScoringAddress input)
    {
        if (input instanceof EMEA_ScoringAddress)
        {
            EMEA_ScoringAddress eInput=(EMEA_ScoringAddress) input;
            setCountryScore(input.scoreCountry(getCountry()));
            setGenericField1Score(input.scoreGenericField1(getGenericField1()));
            setGenericField2Score(input.scoreGenericField2(getGenericField2()));
            setGenericField3Score(input.scoreGenericField3(getGenericField3()));
            setGenericField4Score(input.scoreGenericField4(getGenericField4()));

            setPreThoroughfareTypeScore(input.scorePreThoroughfareType(getPreThoroughfareType()));
            setPreDirectionalScore(input.scorePreDirectional(getPreDirectional()));

            setPreAddressCommonScore(scorePreAddressCommon(eInput));
            setPreAddressScore(scorePreAddress(eInput));
            setPreMainCommonScore(scorePreMainCommon(eInput));
            setPostAddressCommonScore(scorePostAddressCommon(eInput));
            setMainAddressScore(input.scoreMainAddress(getMainAddress()));

            setPostThoroughfareTypeScore(input.scorePostThoroughfareType(getPostThoroughfareType()));
            setPostDirectionalScore(input.scorePostDirectional(getPostDirectional()));

            setPostAddressScore(scorePostAddress(eInput));

            setIsScored(true);
        }
        else
            super.score(input);
    }
    
    /**
     * An absent key reaches scoreItems as null on that side.
     */
    private double scorePreMainCommon(EMEA_ScoringAddress eInput)
    {
        String preCommon0 = (String)eInput.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON);
        String preCommon1 = (String)this.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON);
        
        return eInput.scoreItems(preCommon0,preCommon1);
    }
    
    private double scorePostAddressCommon(EMEA_ScoringAddress eInput)
    {
        String postCommon0 = (String)eInput.getAdditionalFields().get(POST_ADDR_COMMON);
        String postCommon1 = (String)this.getAdditionalFields().get(POST_ADDR_COMMON);
        
        return eInput.scoreItems(postCommon0,postCommon1);
    }
    
    private double scorePreAddressCommon(EMEA_ScoringAddress eInput)
    {
        String preAddrCommon0 = (String)eInput.getAdditionalFields().get(PRE_ADDR_COMMON);
        String preAddrCommon1 = (String)this.getAdditionalFields().get(PRE_ADDR_COMMON);
        
        return eInput.scoreItems(preAddrCommon0,preAddrCommon1);
    }
    
    /**
     * Each stage below runs only while the best score is under 1.0, which counts as a full match.
     * The abbreviation stage and the plain swapped comparisons replace the best whenever they are
     * higher. Token matching and ordinals must also exceed 0.8.
     */
    public double scorePreAddress(EMEA_ScoringAddress input)
    {
        double bestscore = input.scoreItems(input.getPreAddress(), this.getPreAddress());    
        
        // Abbreviations are tried only when both pre-addresses are non-blank and start with the
        // same character.
        if ( bestscore < 1.0 && bothInitialLettersEqual(input.getPreAddress(),this.getPreAddress()) )
        {
            HashMap addFields = input.getAdditionalFields();
            ArrayList parsedAbbrPreAddressList = null;
            // The first candidate builds the input's expansions and stores them; a null result is
            // not stored and is rebuilt on each call.
            if( addFields.containsKey(EXPANDED_PREADDRESS) )
                parsedAbbrPreAddressList = (ArrayList) addFields.get(EXPANDED_PREADDRESS);

            if(parsedAbbrPreAddressList == null)
            {
                parsedAbbrPreAddressList = NZL_Abbreviations.createAbbreviationAlternatives(input.getPreAddress());
                if( parsedAbbrPreAddressList != null )
                    addFields.put(EXPANDED_PREADDRESS, parsedAbbrPreAddressList);
            }
            ArrayList  candAbbrPreAddressList    = NZL_Abbreviations.createAbbreviationAlternatives(this.getPreAddress());

            double abbrScore = 0.0, thisComparisonScore = 0.0;

            // Every candidate alternative is tried against every input alternative, keeping the
            // highest; both loops stop at 1.0, and a null list on either side leaves abbrScore at
            // 0.
            for(int i=0;abbrScore != 1.0 && candAbbrPreAddressList != null &&
                i < candAbbrPreAddressList.size();i++)
            {
                String candTerm  = ((StringBuffer) candAbbrPreAddressList.get(i)).toString();
                for(int k=0;abbrScore != 1.0 && parsedAbbrPreAddressList != null &&
                    k < parsedAbbrPreAddressList.size();k++)
                {
                    String parsedTerm  = ((StringBuffer) parsedAbbrPreAddressList.get(k)).toString();
                    thisComparisonScore = input.scoreItems(parsedTerm,candTerm);
                    if( thisComparisonScore > abbrScore )
                        abbrScore = thisComparisonScore;
                }
            }
            if( abbrScore > bestscore )
                bestscore = abbrScore;
        }

        // The plain comparison of the input's pre-main common text with the candidate's
        // pre-address replaces the best score whenever it is higher, with no threshold.
        if (bestscore < 1.0)
        {
            // allow a different word order on the pre address, such as an initial after the name
            String str1 = (String)input.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON),
            str2  = this.getPreAddress();
            double score = 0.0;
            if (str1 != null && str2 != null)
            {
                score = input.scoreItems(str1, str2);  
                if( bestscore < score )
                    bestscore = score; 
                
                // Runs only when the input has no pre-address. Each input token starting with the
                // same character as the current candidate token scores 1 as a single letter or
                // letter plus dot, or half its scoreItems score as a longer dotted token, and then
                // the next candidate token becomes current. Other tokens add nothing but still
                // count toward the average.
                if (bestscore < 1.0 && input.getPreAddress() == null)
                {
                    // as we are comparing strong candidates, allows initialLetter comparison for token's
                    score = 0.0;
                    StringTokenizer st = new StringTokenizer(str1),
                                      st1 = new StringTokenizer(str2);
                    if (st1.hasMoreTokens())
                        str2 = st1.nextToken();
                    int tokens=0;
                    while (st.hasMoreTokens())
                    {
                        str1 = st.nextToken();
                        tokens++;
                        // A longer token with the same first character but no trailing dot adds
                        // nothing and does not advance the candidate token.
                        if (str1.charAt(0) == str2.charAt(0)) // same initial_Letter
                        {
                             if (str1.length() == 1)
                             {
                                 score += 1.0;
                                 if (st1.hasMoreTokens())
                                     str2 = st1.nextToken();
                                 else
                                     break;                               
                             }
                             else if (str1.endsWith("."))
                             {
                                 if (str1.length() == 2 && str1.charAt(0) == str2.charAt(0))
                                 {
                                     // initial_letter = "A."
                                     score += 1.0;
                                     if (st1.hasMoreTokens())
                                         str2 = st1.nextToken();
                                 }
                                 else //  abreviature, as "upp."
                                 {
                                    score += 0.5 * input.scoreItems(str1,str2);
                                    if (st1.hasMoreTokens())
                                       str2 = st1.nextToken();
                                 }
                             }
                        }
                    } // while
                    // Example: 'J. K.' against 'John Kelly' scores 1 for 'J.', moves to 'Kelly',
                    // scores 1 for 'K.', giving 2 / 2 = 1.0. 'A Smith' against 'Alan' scores 1 and
                    // then breaks because the candidate has no more tokens, so 'Smith' is never
                    // counted and the result is 1 / 1.
                    if (tokens > 0)
                        score = score / tokens;
                }
                // E.g. 3 matched initials out of 4 tokens gives 0.75, which is dropped.
                if (bestscore < score && score > 0.8)
                    bestscore = score;
            }            
        }

        // Mirror of the block above: the input's pre-address against the candidate's pre-main
        // common text, with token matching only when the candidate has no pre-address.
        if (bestscore < 1.0)
        {
            double score = 0.0;
            // allow a different word order on the pre address, such as an initial after the name
            String str1 = input.getPreAddress(),
                str2  = (String)this.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON);
    
            if (str1 != null && str2 != null)
            {
                score = input.scoreItems(str1, str2); 
                if( bestscore < score )
                    bestscore = score; 
                
                if (bestscore < 1.0 && this.getPreAddress() == null)
                {
                    // as we are comparing strong candidates, allows initialLetter comparison for token's
                    score = 0.0;
                    StringTokenizer st = new StringTokenizer(str1),
                                    st1 = new StringTokenizer(str2);
                    if (st1.hasMoreTokens())
                        str2 = st1.nextToken();
                    int tokens=0; score=0; 
                    
                    while (st.hasMoreTokens())
                    {
                        str1 = st.nextToken();
                        tokens++;
                        if(str1.charAt(0) != str2.charAt(0))
                            continue;
                        
                        if(str1.length() == 1)
                        {
                            score +=1.0;
                            if(st1.hasMoreTokens())
                                str2 = st1.nextToken();
                            else
                                break;
                        }
                        else if((str1.endsWith(".")))
                        {
                            // Unlike the block above, a matched letter-plus-dot also ends the loop
                            // once the candidate runs out of tokens, so later input tokens are
                            // left out of the average.
                            if(str1.length() == 2 && str1.charAt(0) == str2.charAt(0))
                            {
                                // initial_letter = "A."
                                score +=1.0;
                                if(st1.hasMoreTokens())
                                    str2 = st1.nextToken();
                                else
                                    break;
                            }
                            else //  abreviature, as "upp."
                            {	                            	
                                score += 0.5 * input.scoreItems(str1,str2);
                                if(st1.hasMoreTokens())
                                    str2 = st1.nextToken();
                            }
                        }
                    } // while
                    if (tokens > 0)
                        score = score / tokens;
                }
            }
            if(bestscore < score && score > 0.8)
                bestscore = score;
        }
        // Ordinal alternatives of each side's pre-main common text are cross-compared with the
        // other side's pre-address alternatives. Both loop pairs share abbrScore, so a 1.0 in the
        // first pair skips the second.
        if (bestscore < 1.0)
        {
            // allow ordinals also
            String parsedTemp = (String) input.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON);
            String candTemp    = (String) this.getAdditionalFields().get(PRE_MAIN_ADDRESS_COMMON);
            ArrayList parsedPreMainCommonList = NZL_Ordinals.createAbbreviationAlternatives(parsedTemp);
            ArrayList parsedPreAddressList    = NZL_Ordinals.createAbbreviationAlternatives(input.getPreAddress());

            ArrayList candPreAddressList     = NZL_Ordinals.createAbbreviationAlternatives(this.getPreAddress());
            ArrayList candPreMainCommonList   = NZL_Ordinals.createAbbreviationAlternatives(candTemp);

            double abbrScore = 0.0, thisComparisonScore = 0.0;

            for(int i=0;abbrScore != 1.0 && candPreAddressList != null &&
                i < candPreAddressList.size();i++)
            {
                String candTerm  = ((StringBuffer) candPreAddressList.get(i)).toString();
                for(int k=0;abbrScore != 1.0 && parsedPreMainCommonList != null &&
                    k < parsedPreMainCommonList.size();k++)
                {
                    String parsedTerm  = ((StringBuffer) parsedPreMainCommonList.get(k)).toString();
                    thisComparisonScore = input.scoreItems(parsedTerm,candTerm);
                    if( thisComparisonScore > abbrScore )
                        abbrScore = thisComparisonScore;
                }
            }
            for(int i=0;abbrScore != 1.0 && parsedPreAddressList != null &&
                i < parsedPreAddressList.size();i++)
            {
                String candTerm  = ((StringBuffer) parsedPreAddressList.get(i)).toString();
                for(int k=0;abbrScore != 1.0 && candPreMainCommonList != null &&
                    k < candPreMainCommonList.size();k++)
                {
                    String parsedTerm  = ((StringBuffer) candPreMainCommonList.get(k)).toString();
                    thisComparisonScore = input.scoreItems(parsedTerm,candTerm);
                    if( thisComparisonScore > abbrScore )
                        abbrScore = thisComparisonScore;
                }
            }
            if( abbrScore > bestscore && abbrScore > 0.8)
                bestscore = abbrScore;
        }
        return bestscore;
    }
    
    /**
     * Best of a direct comparison, the input's post-address against the candidate's pre-address,
     * and abbreviation alternatives of both post-addresses; later checks run only while the score
     * is not exactly 1.0.
     */
    public double scorePostAddress(EMEA_ScoringAddress input)
    { 
        double score       = 0.0;
        score = input.scoreItems(input.getPostAddress(), this.getPostAddress());

        // also compare the input post address with the candidate's pre address
        if( score != 1.0  && input.getPostAddress() != null )
        {
            double postscore = input.scoreItems(input.getPostAddress(), this.getPreAddress());
            if( postscore > score )
                score = postscore;
        }

        // Gated on the two post-addresses sharing a first character, even when the score so far
        // came from the candidate's pre-address.
        if (score != 1.0 && bothInitialLettersEqual(input.getPostAddress(),this.getPostAddress()) )
        {
            HashMap addFields = input.getAdditionalFields();
            ArrayList parsedAbbrPostAddressList = null;
            // Without an input map, a fresh local map is used, so the expansion is not kept and is
            // rebuilt on the next call.
            if (addFields != null)
            {
                if( addFields.containsKey(EXPANDED_POSTADDRESS) )
                    parsedAbbrPostAddressList = (ArrayList) addFields.get(EXPANDED_POSTADDRESS);
            }
            else
                addFields = new HashMap();

            if(parsedAbbrPostAddressList == null)
            {
                parsedAbbrPostAddressList = NZL_Abbreviations.createAbbreviationAlternatives(input.getPostAddress());
                if (parsedAbbrPostAddressList != null)
                    addFields.put(EXPANDED_POSTADDRESS, parsedAbbrPostAddressList);
            }
            ArrayList  candAbbrPostAddressList    = NZL_Abbreviations.createAbbreviationAlternatives(this.getPostAddress());

            double abbrScore = 0.0, thisComparisonScore = 0.0;

            for(int i=0;abbrScore != 1.0 && candAbbrPostAddressList != null &&
                i < candAbbrPostAddressList.size();i++)
            {
                String candTerm  = ((StringBuffer) candAbbrPostAddressList.get(i)).toString();
                for(int k=0;abbrScore != 1.0 && parsedAbbrPostAddressList != null &&
                    k < parsedAbbrPostAddressList.size();k++)
                {
                    String parsedTerm  = ((StringBuffer) parsedAbbrPostAddressList.get(k)).toString();
                    thisComparisonScore = input.scoreItems(parsedTerm,candTerm);
                    if( thisComparisonScore > abbrScore )
                        abbrScore = thisComparisonScore;
                }
            }
            if( abbrScore > score )
                score = abbrScore;
        }
        return score;
    }    
        
    /**
     * The blank check trims, but the character test uses the untrimmed strings and is
     * case-sensitive, so ' Main' against 'Main' and 'main' against 'Main' both give false.
     */
    private boolean bothInitialLettersEqual( String string1, String string2 )
    {
        boolean isLetterEqual = false;
        
        if ( ( string1 == null || string1.trim().length() == 0 ) || 
        	 ( string2 == null || string2.trim().length() == 0 ) )
        {
            isLetterEqual = false;	
        }
        else
        {
        	if ( string1.charAt(0) == string2.charAt(0) )
        		isLetterEqual = true;
        }
        
        return isLetterEqual;
    }
}

package com.zalberio.mapmarker.COL.matcher;

import com.zalberio.mapmarker.COL.utils.COL_Utils;
import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class COL_Matcher extends CGGEMatcher1
{
    public static FieldType secondaryStreetField = FieldType.UNKNOWN_FIELD_TYPE; //keep public and keep initialized

    private ICGGEParser m_parser;

    private static final String dirPatString = "(SUD|SUR|OESTE|NORTE|ESTE|NOROESTE|SUROESTE|SUDOESTE|NORESTE|SURESTE|SUDESTE)\\b";
    private static final String dirWithAbbrevsPatString = "(SUD|SUR|OESTE|NORTE|ESTE|NOROESTE|SUROESTE|SUDOESTE|NORESTE|SURESTE|SUDESTE|N|E|O|S|NE|NO|SE|SO)\\b";

    private static final Pattern dirPattern = Pattern.compile(dirPatString, Pattern.CASE_INSENSITIVE);
    private static final Pattern dirPatternWithAbbrevs = Pattern.compile(dirWithAbbrevsPatString, Pattern.CASE_INSENSITIVE);

    /**
     * The base scoring runs first so that the secondary street entry is added to a field score map
     * that already exists.
     */
    protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) 
    {
        super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);

        // ADD this functionality to the COL matcher
        checkSecondaryFieldScore(scoringAddr, pAddr);
    }
    

    /**
     * When the modified street is used, only the copy is scored and the caller's parsed address is
     * left unchanged.
     */
    public void scoreCandidate( ParsedAddress parsedAddr, InternalScoringAddress addr,
                MatchingOptions matchingOptions, ICGGEScorer scorer, IDataManager dataManager)
    throws CGGEInternalException
    {
        // when the parsed and candidate streets only differ by a directional and its abbreviation,
        // score against a parsed street built from the first parsed word and the remaining candidate words
        GeocodeOptions options = matchingOptions.getGeocodeOptions();
        // The directional rewrite applies only for geocode type 1, and only when
        // checkTheStreetStrings finds that the streets differ just by a directional written in
        // full on one side and abbreviated on the other.
        if (options.getGeocodeType() == 1 && shouldModifyParsedStreet(parsedAddr, addr))
        {
            // The parsed address is copied so that replacing its street field does not change the
            // caller's object.
            ParsedAddress revParsed = new ParsedAddress( "COL", "es");
            revParsed.copy(parsedAddr);
            AddressWord[] parsedSt = parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);

            InternalFieldValue ifv = addr.getField(FieldType.STREET_NAME_FIELD_TYPE );
            AddressWord[] streetWords = ifv.getFieldValue();
            // The new street has the candidate's word count, so it needs at least one candidate
            // street word and at least one parsed street word.
            AddressWord[] newStreet = new AddressWord[streetWords.length];
            newStreet[0] = parsedSt[0]; // replace the first street word with the parsed street
            for (int i=1; i<streetWords.length; i++)
            {
                newStreet[i] = streetWords[i];
            }

            revParsed.setField(FieldType.STREET_NAME_FIELD_TYPE, newStreet);
            super.scoreCandidate( revParsed, addr, matchingOptions, scorer, dataManager);
        }
        else
        {
            super.scoreCandidate( parsedAddr, addr, matchingOptions, scorer, dataManager);
        }
    }
    
    /**
     * A secondary street field score is created when none exists, so a secondary street given in
     * the input counts as present even if the candidate scored nothing for it.
     */
    void checkSecondaryFieldScore(InternalScoringAddress scoringAddr, ParsedAddress pAddr)
    {
        if( COL_Utils.containsSecondaryStreet(pAddr) )
        {
            Map<FieldType,FieldScore> fieldScores = scoringAddr.getFieldScores();
            // Without a score map there is nowhere to record presence, so nothing is done.
            if ( fieldScores != null )
            {
                FieldScore secondaryStreetScore = scoringAddr.getFieldScore(secondaryStreetField);
                if( secondaryStreetScore == null )
                {
                    secondaryStreetScore = new FieldScore();
                    fieldScores.put(secondaryStreetField, secondaryStreetScore );
                }
                secondaryStreetScore.m_inputFieldPresent = true; // mark the secondary street as present in the input
            }
        }
    }

    protected void scorePostalFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer)
    {
        super.scorePostalFields(scoringAddr, pAddr, matchingOptions, scorer);
        adjustStateLevelScore(scoringAddr);
    }

    /**
     * This puts back the same score object after lowering its value, so the area 1 match is kept
     * but adds almost nothing.
     */
    void adjustStateLevelScore(InternalScoringAddress scoringAddr )
    {
        FieldScore areaName3Score = scoringAddr.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
        FieldScore areaName4Score = scoringAddr.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
        FieldScore areaName1Score = scoringAddr.getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE);

        // if no area 3 match and area 1 match and no area4 match then still want the area1 field as a match,
        // with a small score.
        if ( areaName3Score == null && areaName1Score != null && areaName4Score == null )
        {
            // Area 1 still counts as matched, but only with 0.01.
            areaName1Score.m_value = .01;
            Map<FieldType,FieldScore> fieldScores = scoringAddr.getFieldScores();
            fieldScores.put(FieldType.AREA_NAME_1_FIELD_TYPE, areaName1Score );
        }
    }

    public MatchingOptions getMatchingOptions(GeocodeOptions options, DataSetInfo dataSetInfo) 
    throws CGGERuntimeException, CGGEInternalException 
    {
        MatchingOptions matchOptions = super.getMatchingOptions(options, dataSetInfo);
        // This sets the shared static secondaryStreetField, which every instance reads in scoring
        // and close-match checks.
        setSecondaryStreetName(dataSetInfo);
        return matchOptions;
    }

    /**
     * The base result can only be switched from close to not close here, never the other way. The
     * checks run in order, and each one runs only while the match is still close.
     */
    public boolean calculateCloseMatch(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, GeocodeOptions options, MatchingOptions matchOptions) 
    throws CGGEInternalException
    {
        boolean close = super.calculateCloseMatch( scoringAddr, parsedAddr, options, matchOptions ); //get "close" status from super class

        // set close to FALSE for certain situations
        FieldScore an3score = scoringAddr.getFieldScore( FieldType.AREA_NAME_3_FIELD_TYPE );
        FieldScore an4score = scoringAddr.getFieldScore( FieldType.AREA_NAME_4_FIELD_TYPE );
        double anCutoff = matchOptions.getAreaFieldCutoff();
        // if the input has an area_name_3 and the score is very low or no match, we probably don't want a close match..
        if( options.getGeocodeType() == 1 && close )
        {
            // A low area 3 score ends the close match unless area 4 scored at or above the same
            // cutoff.
            if( an3score != null && (an3score.m_value < anCutoff ) )
            {
                if ( an4score == null || (an4score.m_value < anCutoff ) )
                {
                    close = false;
                }
            }

            // check if we have different types, then don't make a close match
            if ( close ) // if still close
            {
                close = doThoroughfareTypesMatch( scoringAddr, parsedAddr );
            }

            // The secondary street is checked only when it scored above zero. If it then fails the
            // directional comparison, its score is set to 0.5 and the match is not close.
            if( close ) // if still close
            {
                // COL modifications
                close = checkDirAlphasCloseMatch(parsedAddr, scoringAddr, true);

                FieldScore secStScore = scoringAddr.getFieldScore( secondaryStreetField );
                if ( close && secStScore != null && secStScore.m_value > 0.0) // if still close, and secStScore != NULL and > 0
                {
                    close = checkDirAlphasCloseMatch(parsedAddr, scoringAddr, false);
                    if ( !close )
                    {
                        FieldScore fs = scoringAddr.getFieldScore(secondaryStreetField);
                        fs.m_value = .5;
    
                    }
                }
            }

            // if nothing else made it not close .... set the final value.
            if( !close )
            {
                // Close matches are only cleared here. A close flag already false is never set
                // back to true.
                scoringAddr.setCloseMatch(false);
            }
        }
        return close;
    }


    /**
     * When two lists of candidates are merged they are NOT simply appended.  Rather,
     * each candidate of the second list is inserted into the first list at the
     * position that keeps the combined list ordered.
     * The resulting one list has candidates from both input lists.
     */
    public void mergeCandidates( InternalCandidateList candList1, InternalCandidateList candList2 )
    {
        // A null second list leaves list 1 unchanged. An empty second list also changes nothing,
        // through the else-if below.
        if( candList2 == null )
        {
            return; // no merge to do
        }

        int candCount1 = candList1.getCandidateCount();
        int candCount2 = candList2.getCandidateCount();


        // List 1 takes list 2's own list object and close-match count. It does not copy them.
        if( candCount1 == 0 )
        {
            //list 1 is empty, so just merge in list 2 candidates
            candList1.setCandidateList( candList2.getCandidateList() );
            candList1.setNumberOfCloseMatches( candList2.getNumberOfCloseMatches() );
        }
        else if( candCount2 > 0 )
        {
            List<InternalScoringAddress> internalList1 = candList1.getCandidateList();
            List<InternalScoringAddress> internalList2 = candList2.getCandidateList();


            // put list1 in the holder list
            LinkedList<InternalScoringAddress> tempCombinedList = new LinkedList<InternalScoringAddress>(internalList1);
            // Insert items from list2 into the temp list in the order we find them,
            // each at the position where the list stays sorted, using the reversed comparator.
            Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator( new COLInternalScoringAddressComparator() );
            // Items from list 2 are inserted one at a time, each into a list that already holds
            // list 1 and the earlier list 2 items.
            for ( int i = 0; i < candCount2; i++ )
            {
                InternalScoringAddress scoringAddr = internalList2.get(i);
                int ndx = MMUtils.nextInsertPosition( tempCombinedList, scoringAddr, reverseComparator );
                tempCombinedList.add( ndx, scoringAddr );
            }

            // now put the items in order in the temp list....in the original list. lengthen it as needed
            internalList1.clear();
            internalList1.addAll( tempCombinedList );

            // the number of close matches for the combined list is the sum of the number of
            // close matches for each of the lists.
            candList1.setNumberOfCloseMatches( candList1.getNumberOfCloseMatches() + candList2.getNumberOfCloseMatches() );
        }
    }



    /**
     * Thoroughfare type words are dropped, and the rest are joined with single spaces and trimmed.
     * For example, CALLE NORTE 5 becomes "NORTE 5" when CALLE is flagged as a type word. The
     * secondary variant reads GENERIC_FIELD_3 from the input and the secondary street field from
     * the candidate.
     */
    private dirAlphaCheckHolder makeStreetWordsCompareString( ParsedAddress parsed, InternalScoringAddress scoringAddress, boolean isPrimary )
    {
        // builds the parsed and candidate street strings, without thoroughfare type words
        dirAlphaCheckHolder holder = new dirAlphaCheckHolder();

        AddressWord[] parsedSt;
        InternalFieldValue ifv;
        if( isPrimary )
        {
            parsedSt = parsed.getField(FieldType.STREET_NAME_FIELD_TYPE);
            ifv = scoringAddress.getField(FieldType.STREET_NAME_FIELD_TYPE );
        }
        else //secondary
        {
            parsedSt = parsed.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE);
            ifv = scoringAddress.getField(secondaryStreetField);
        }

        // The candidate must hold the field being compared. Its value is read without a null
        // check.
        AddressWord[] streetWords = ifv.getFieldValue();
        StringBuilder sbParsed = new StringBuilder(); // normalize the input and isa street strings
        StringBuilder sbISA = new StringBuilder();

        for ( AddressWord word : parsedSt )
        {
            if( !CodedWord.isThoroughfareTypeWord(word.getAttributes()) )
            {
                sbParsed.append(word.getWord());
                sbParsed.append(" ");
            }
        }

        for ( AddressWord word : streetWords )
        {
            if( !CodedWord.isThoroughfareTypeWord(word.getAttributes()) )
            {
                sbISA.append(word.getWord());
                sbISA.append(" ");
            }
        }

        String parsedStr = sbParsed.toString().trim();
        String candStr = sbISA.toString().trim();
        holder.setParsedStr(parsedStr);
        holder.setCandStr(candStr);

        return holder;
    }


    /**
     * This only records values and does not affect the return of the close-match checks. It uses
     * matcher state that setupMatchers must have set first.
     */
    private void doScoringDirectionalWork( InternalScoringAddress scoringAddr, dirAlphaCheckHolder holder, boolean scoring )
    {
        // records the abbreviated directions of the parsed and candidate streets as additional info
        if ( !scoring )
        {
            return;
        }

        //now need to know it the parsed had direction with abbrevs
        boolean parsedIsAbbrev = false;
        // The abbreviation pattern is searched only when no full direction was found, so group(1)
        // is read only after a successful find.
        if( !holder.getParsedFullDirMatched() && holder.getDirMatcherFullDirWithAbbrevParsed().find())
        {
            // there was no directional with full names found....but there is in
            // abbreviated form
            parsedIsAbbrev = true;
        }

        if( holder.getParsedFullDirMatched() || parsedIsAbbrev ) // parsed had direction of some type
        {
            String dirabbrev;
            if( parsedIsAbbrev )
            {
                dirabbrev = holder.getDirMatcherFullDirWithAbbrevParsed().group(1);

            }
            else //full parsed
            {
                // Long direction words are mapped to the first abbreviation the parser terms give.
                // Shorter matches are stored as they are.
                if( holder.getDirMatcherFullDirParsed().group(1).length() > 2 )
                {
                    dirabbrev = getParser().getParserTerms().getAbbreviations(holder.getDirMatcherFullDirParsed().group(1)).get(0);
                }
                else
                {
                    dirabbrev = holder.getDirMatcherFullDirParsed().group(1);
                }
            }
            scoringAddr.setAdditionalInfo( "PARSED_HAS_DIR", dirabbrev );
        }

        if (holder.getCandFullDirMatched())
        {
            String dirabbrev;
            if( holder.getDirMatcheFullCand().group(1).length() > 2 )
            {
                dirabbrev = getParser().getParserTerms().getAbbreviations(holder.getDirMatcheFullCand().group(1)).get(0);
            }
            else
            {
                dirabbrev = holder.getDirMatcheFullCand().group(1);
            }
            scoringAddr.setAdditionalInfo( "CAND_HAS_DIR", dirabbrev );
        }
    }


    /**
     * Returns true when replacing the one full direction by its abbreviation makes the strings
     * equal, ignoring spaces. For example, parsed "NORTE 5" and candidate "N 5" both become "N5".
     * A lone N does not match the full-direction pattern, so only the parsed side is rewritten.
     */
    private boolean checkTheStreetStrings( boolean scoring, dirAlphaCheckHolder holder )
    {
        // if only one side has a full direction, replace it by its abbreviation and compare the strings
        boolean didRep = false; // track if one of the strings is replaced by an abbrev
        String parsedStr = holder.getParsedStr();
        String candStr = holder.getCandStr();

        if( holder.getParsedFullDirMatched() && !holder.getCandFullDirMatched()) // parsed has dir it's the only one
        {
            // String.replace changes every occurrence of the matched direction word, not only the
            // first one found.
            parsedStr = parsedStr.replace(holder.getDirMatcherFullDirParsed().group(1), (CharSequence) getParser().getParserTerms().getAbbreviations(holder.getDirMatcherFullDirParsed().group(1)).get(0) );
            parsedStr = parsedStr.replaceAll(" ", "");
            didRep = true;
        }
        else if( holder.getParsedFullDirMatched() == false && holder.getCandFullDirMatched() ) //candidate has dir it's the only one
        {
            String dir = holder.getDirMatcheFullCand().group(1);
            candStr = candStr.replace(dir, (CharSequence) getParser().getParserTerms().getAbbreviations(dir).get(0) );
            didRep = true;
        }

        // When both sides or neither side had a full direction, nothing was replaced, so this test
        // cannot succeed.
        if( didRep && candStr.replaceAll(" ", "").equals( parsedStr.replaceAll(" ", "") ) )
        {
            // a direction was replaced by its abbrev and the remaining strings match,
            // so the directions were abbrevs of each other
            return true;
        }
        else if( scoring == false )
        {
            // this is the simple close match case.. did they match at all
            if( candStr.replaceAll(" ", "").equals( parsedStr.replaceAll(" ", "") ) )
            {
                return true;
            }
        }

        return false;
    }


    /**
     * Both matcher setup and the directional info step must run before the string check, which
     * reads the matchers' groups.
     */
    protected boolean shouldModifyParsedStreet(ParsedAddress parsed, InternalScoringAddress scoringAddress)
    {
        dirAlphaCheckHolder holder = makeStreetWordsCompareString(parsed, scoringAddress, true);
        holder.setupMatchers();
        doScoringDirectionalWork( scoringAddress, holder, true );
        return checkTheStreetStrings( true, holder );
    }

    /**
     * The scoring flag is false here, so no additional info is written and a plain string match
     * also counts.
     */
    protected boolean checkDirAlphasCloseMatch( ParsedAddress parsed, InternalScoringAddress scoringAddress, boolean isPrimary)
    {
        dirAlphaCheckHolder holder = makeStreetWordsCompareString(parsed, scoringAddress, isPrimary);
        holder.setupMatchers();
        doScoringDirectionalWork( scoringAddress, holder, false );
        return checkTheStreetStrings( false, holder );
    }

    /**
     * Also clears the candidate's close-match flag whenever it returns false.
     */
    protected boolean doThoroughfareTypesMatch(InternalScoringAddress addr, ParsedAddress pa)
    {
        InternalFieldValue fvStreet = addr.getField( FieldType.STREET_NAME_FIELD_TYPE );
        AddressWord[] candStreetWords = fvStreet.getFieldValue();
        AddressWord candTypeWord = null;

        // The candidate's type is its first word of POST_THOROUGHFARE type, and the input's type
        // is its first word the type handler recognizes, as a proper type name.
        for ( AddressWord candStWord : candStreetWords )
        {
            if (candStWord.m_wordType.equals( FieldType.POST_THOROUGHFARE_FIELD_TYPE ) )
            {
                candTypeWord = candStWord;
                break;
            }
        }


        String inType = null;
        AddressWord[] streetWords = pa.getField(FieldType.STREET_NAME_FIELD_TYPE);
        ICGGEThoroughfareTypeHandler typeHandler = getParser().getThoroughfareTypeHandler();

        for ( AddressWord swParsed : streetWords )
        {
            String str = swParsed.getWord();
            if ( typeHandler.isThoroughfareType( str ) )
            {
                inType = typeHandler.getProperTypeName(str);
                break;
            }
        }

        // if the candidate has no type and the input has one, and both streets are only one word....then ...
        if ( candStreetWords.length == 1 && streetWords.length == 1 && candTypeWord == null && inType != null )
        {
            // check if the street names match
            // if they do, we can ignore the type and treat this as a good match
            if ( candStreetWords[0].getWord().trim().equalsIgnoreCase(streetWords[0].getWord().trim() ) )
            {
                return true;
            }
        }

        // The match fails when only one side has a type, or when both have types with different
        // text, compared case-sensitively.
        if( (inType == null && candTypeWord != null) || (inType != null && candTypeWord == null)
                || (candTypeWord != null && inType != null && !candTypeWord.getWord().equals(inType)) )
        {
            addr.setCloseMatch(false);
            return false;
        }
        else if ( candTypeWord != null && inType != null && !candTypeWord.getWord().equals(inType) )
        {
            addr.setCloseMatch(false);
            return false;
        }
        return true;
    }


    /**
     * The parser is created on first use from the current data set and then cached for this
     * instance.
     */
    protected ICGGEParser getParser()
    {
        if (m_parser == null)
        {
            CGGEHandler cggeHandler = CGGEHandler.getInstance(getDataSetInfo(), "COL", "es");
            m_parser = cggeHandler.getParser();
        }
        return m_parser;
    }

    /**
     * A data set without a "secondary_street" field leaves the previous value, starting as
     * UNKNOWN_FIELD_TYPE.
     */
    private void setSecondaryStreetName(DataSetInfo dataSetInfo) {
        // use the data set's "secondary_street" field, if it has one
        FieldType type = dataSetInfo.getMetaData().getFieldForName("secondary_street");
        if (type != null) {
            secondaryStreetField = type;
        }
    }



    /**
     * This holds the two street strings and the direction matchers for one comparison. It is built
     * new for each check, so it carries no state between candidates.
     */
    private class dirAlphaCheckHolder
    {
        private String parsedStr;
        private String candStr;

        private Matcher dirMatcherFullDirParsed;
        private Matcher dirMatcherFullDirWithAbbrevParsed;
        private Matcher dirMatcheFullCand;

        boolean parsedFullDirMatched;
        boolean candFullDirMatched;


        public dirAlphaCheckHolder()
        {
            
        }
    
        public  void setParsedStr(String strVal)
        {
            this.parsedStr = strVal;
        }
        public  String getParsedStr()
        {
            return parsedStr;
        }

        public void setCandStr(String strVal)
        {
            this.candStr = strVal;
        }
        public String getCandStr()
        {
            return candStr;
        }

        /**
         * Both strings must be set first. The find() calls here are what let callers read group(1)
         * afterwards.
         */
        public void setupMatchers()
        {
            // The pattern lists SUR before SUROESTE, but the trailing \b stops SUR from matching
            // the start of SUROESTE, so "SUROESTE 5" yields SUROESTE. There is no leading \b.
            dirMatcherFullDirParsed = dirPattern.matcher( parsedStr );
            dirMatcherFullDirWithAbbrevParsed = dirPatternWithAbbrevs.matcher(parsedStr);
            dirMatcheFullCand = dirPattern.matcher( candStr );

            parsedFullDirMatched = dirMatcherFullDirParsed.find();
            candFullDirMatched = dirMatcheFullCand.find();
        }


        public boolean getParsedFullDirMatched()
        {
            return parsedFullDirMatched;
        }
        public boolean getCandFullDirMatched()
        {
            return candFullDirMatched;
        }

        public Matcher getDirMatcherFullDirParsed()
        {
            return dirMatcherFullDirParsed;
        }

        public Matcher getDirMatcherFullDirWithAbbrevParsed()
        {
            return dirMatcherFullDirWithAbbrevParsed;
        }

        public Matcher getDirMatcheFullCand()
        {
            return dirMatcheFullCand;
        }
    }
}

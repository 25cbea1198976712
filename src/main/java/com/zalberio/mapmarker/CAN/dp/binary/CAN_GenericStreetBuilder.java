/*
 * Converts Canadian segment, post-info and range records into generic data items, swapping
 * repeated strings for compact numeric values. For segments, each side's area-name pair is looked
 * up in a geoinfo string index; a positive offset is stored as a long and the string entries it
 * covers are removed, then census codes are stored under left, right or shared keys. Post-info
 * items have postal-code, area-name and census strings replaced by encoded numbers sized to byte,
 * short or int. The geoinfo index must be opened with setUpGeoInfoLookup after setGeoInfoPath, or
 * supplied through setGeoInfoIndex, before any segment is populated.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.dp.CAN_MMJRangeRecord;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;

public class CAN_GenericStreetBuilder
  extends GenericStreetBuilder {
    /**
     * Index searched by lookupGeoInfoOffset; the constructor only creates an unopened instance, so
     * it must be opened or replaced before segments are built.
     */
    private MiStringIndexFile m_geoIndex;
    /**
     * Directory that setUpGeoInfoLookup joins with "geoinfo.jdx"; it has to be set before that
     * call.
     */
    private String m_geoinfoPath;

    public CAN_GenericStreetBuilder()
    {
        m_geoIndex = new MiStringIndexFile();
    }

    /**
     * This method is used to set the path for the geoinfo index file.
     */
    public void setGeoInfoPath( String path )
    {
        m_geoinfoPath = path;
    }

    /**
     * Opens geoinfo.jdx under the stored path; an IOException is logged with its stack trace and
     * rethrown as a geoinfo index error.
     */
    public void setUpGeoInfoLookup() throws DataCreationException
    {
        try
        {
            m_geoIndex.open(StringUtilities.appendToPath( m_geoinfoPath, "geoinfo.jdx" ));
        }
        catch (IOException ex)
        {
            DataCreationLogger.getLogger().logStackTrace(ex);
			throw new DataCreationException( DataCreationException.GEOINFO_INDEX_FILE, ex );
        }
    }

    /**
     * Replaces the index created by the constructor, for example with one already opened
     * elsewhere, in which case setUpGeoInfoLookup need not be called.
     */
    public void setGeoInfoIndex( MiStringIndexFile geoIndex )
    {
        m_geoIndex = geoIndex;
    }

    /**
     * Edits the segment item in place; the casts require a CAN_MMJSegmentRecord and a
     * GenericSegment, otherwise a ClassCastException is thrown.
     */
    protected void populateLocalSegmentInfo( MMJSegmentRecord segmentRecord,
                                       IDataFileDataItem segmentItem,
                                         MMJComplexDataFileMetadata metadata )
      throws DataCreationException {
        GenericSegment segment = (GenericSegment)segmentItem;
        CAN_MMJSegmentRecord can = (CAN_MMJSegmentRecord) segmentRecord;
        try {
            //
            // take care of the String key fields...
            //
            String leftAreaName1 = segmentRecord.getLeftAreaName1();
            String leftAreaName3 = segmentRecord.getLeftAreaName3();
            String rightAreaName1 = segmentRecord.getRightAreaName1();
            String rightAreaName3 = segmentRecord.getRightAreaName3();
            // Trimming before both the existence checks and the lookups means a whitespace-only
            // name counts as missing and index keys are built without padding.
            if ( leftAreaName1 != null ) leftAreaName1 = leftAreaName1.trim();
            if ( leftAreaName3 != null ) leftAreaName3 = leftAreaName3.trim();
            if ( rightAreaName1 != null ) rightAreaName1 = rightAreaName1.trim();
            if ( rightAreaName3 != null ) rightAreaName3 = rightAreaName3.trim();
            // This branch needs all four names present and the same area name 1 on both sides; any
            // other combination falls through to the left-only or right-only branches below.
            if ( stringExists( leftAreaName1 ) && stringExists( leftAreaName3 )
                    && stringExists( rightAreaName1 ) && stringExists( rightAreaName3 )
                    && leftAreaName1.equals( rightAreaName1 ) )
            {
                // Area name 1 already matches here, so the else branch below is reached only when
                // area name 3 differs between the sides.
                if ( leftAreaName1.equals( rightAreaName1 ) && leftAreaName3.equals( rightAreaName3 ) )
                {
                    //  both sides share the same geoinfo entry
                    long geoOffset = lookupGeoInfoOffset(leftAreaName1, leftAreaName3 );
                    // Offsets of zero or below, including the -1 returned for a missing entry,
                    // count as not found and leave the strings in the item.
                    if( geoOffset > 0 )
                    {
                        // A single shared offset under key 0 stands in for both sides, so strings
                        // 16 and 14 are dropped.
                        segment.putLong( 0,
                                         geoOffset );
                        segment.removeString(16);
                        segment.removeString(14);
                    }
                }
                else
                {
                    // Each side is looked up on its own; a found side gets its offset (62 for
                    // left, 61 for right) and loses string 8 or 9 respectively.
                    long leftOffset = -1;
                    long rightOffset = -1;
                    boolean bFoundLeft = false;
                    boolean bFoundRight = false;
                    leftOffset = lookupGeoInfoOffset( leftAreaName1, leftAreaName3 );
                    if( leftOffset > 0 )
                    {
                        bFoundLeft = true;
                        segment.putLong( 62, leftOffset );
                        segment.removeString(8);
                    }
                    rightOffset = lookupGeoInfoOffset( rightAreaName1, rightAreaName3 );
                    if ( rightOffset > 0 )
                    {
                        bFoundRight = true;
                        segment.putLong( 61, rightOffset );
                        segment.removeString(9);
                    }
                    // With both sides resolved the shared string 14 is no longer needed; when it
                    // is absent the per-side strings 4 and 5 are removed instead.
                    if ( ( bFoundLeft ) && ( bFoundRight ) )
                    {
                        if ( segment.hasString( 14 ) )
                        {
                            segment.removeString( 14 );
                        }
                        else
                        {
                            // remove the left, the right or both strings
                            if ( segment.hasString( 4 ) )
                            {
                                segment.removeString( 4 );
                            }
                            if ( segment.hasString( 5 ) )
                            {
                                segment.removeString( 5 );
                            }
                        }
                    }
                    else
                    {
                        // With only one side resolved, the shared string 14 still serves the other
                        // side, so it is moved into that side's own slot (5 when the left was
                        // found, 4 when the right was found); if there is no string 14, only the
                        // found side's own string is removed.
                        if ( bFoundLeft )
                        {
                            if ( segment.hasString( 14 ) )
                            {
                                String replaceRightAreaName1 = segment.getString( 14 );
                                segment.removeString( 14 );
                                segment.putString( 5, replaceRightAreaName1 );
                            }
                            else if ( segment.hasString( 4 ) )
                                segment.removeString( 4 );
                        }
                        else if ( bFoundRight )
                        {
                            if ( segment.hasString( 14 ) )
                            {
                                String replaceLeftAreaName1 = segment.getString( 14 );
                                segment.removeString( 14 );
                                segment.putString( 4, replaceLeftAreaName1 );
                            }
                            else if ( segment.hasString( 5 ) )
                                segment.removeString( 5 );
                        }
                    }
                }
            }
            else
            if ( stringExists( leftAreaName1 ) && stringExists( leftAreaName3 ) )
            {
                //  only the left side can be looked up,
                //  you're only "there" if you have a geoOffset
                long leftOffset = lookupGeoInfoOffset( leftAreaName1, leftAreaName3 );
                // Nothing changes unless an offset above zero is found, so an unmatched left side
                // keeps all its strings.
                if( leftOffset > 0 )
                {
                    segment.putLong( 62, leftOffset );
                    if ( segment.hasString( 4 ) )
                    {
                        segment.removeString( 4 );
                    }
                    else if ( segment.hasString( 14 ) )
                    {
                        // the shared string now only applies to the right side
                        String replaceRightAreaName1 = segment.getString( 14 );
                        segment.removeString( 14 );
                        segment.putString( 5, replaceRightAreaName1 );
                    }
                    segment.removeString(8);
                }
            }
            else
            if ( stringExists( rightAreaName1 ) && stringExists( rightAreaName3 ) )
            {
                //  only the right side can be looked up,
                //  you're only "there" if you have a geoOffset
                long rightOffset = lookupGeoInfoOffset( rightAreaName1, rightAreaName3 );
                // Mirror of the left-only case: the right offset goes under 61, string 5 is
                // dropped or string 14 is moved to slot 4, and string 9 is removed.
                if( rightOffset > 0 )
                {
                    segment.putLong( 61, rightOffset );
                    if ( segment.hasString( 5 ) )
                    {
                        segment.removeString( 5 );
                    }
                    else if ( segment.hasString( 14 ) )
                    {
                        // the shared string now only applies to the left side
                        String replaceLeftAreaName1 = segment.getString( 14 );
                        segment.removeString( 14 );
                        segment.putString( 4, replaceLeftAreaName1 );
                    }
                    segment.removeString(9);
                }
            }

            //
            // now set all the additional keys available...
            //

            // CMA - Census Metropolitan Area
            putShortKeys(segment, can.getLeftCMA(), can.getRightCMA(),
                         56,
                         52,
                         60);
            // CSD
            putShortKeys(segment, can.getLeftCSD(), can.getRightCSD(),
                         55,
                         51,
                         59);
            // CD
            putShortKeys(segment, can.getLeftCD(), can.getRightCD(),
                         57,
                         53,
                         61);
            // Census codes are written through putShortKeys or putIntKeys, which collapse equal
            // left and right values into one shared key.
            String leftS, rightS;
            // DA
            leftS = can.getLeftDA();
            rightS = can.getRightDA();
            // An eight-character DA keeps only its last four characters, e.g. "35201234" becomes
            // "1234"; values of any other length are parsed unchanged.
            if (leftS != null && leftS.length() == 8) {
                leftS = leftS.substring(4);
            }
            if (rightS != null && rightS.length() == 8) {
                rightS = rightS.substring(4);
            }
            // A non-numeric census code makes the parse methods throw NumberFormatException, which
            // this method does not catch and which reaches the caller unchanged.
            putShortKeys(segment, leftS, rightS,
                         58,
                         54,
                         62);
            // census tract
            putIntKeys(segment, can.getLeftCT(), can.getRightCT(),
                         61,
                         60,
                         62);
        }
        catch (MMJETypeArraySizeExceededException mae) {
            // Raised when the item cannot take another value of a given type; it is logged and
            // rethrown as a segment record error.
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(mae.getMessage());
            DataCreationLogger.getLogger().logStackTrace(mae);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, mae);
        }
    }

    /**
     * Replaces post-info strings with encoded numbers in place; the census part casts the record
     * to CAN_PostInfoRecord, so other record types fail with ClassCastException there.
     */
    protected void populateLocalPostInfo(PostInfoRecord record,
                                         IDataFileDataItem postInfoItem,
                                         MMJComplexDataFileMetadata metadata)
            throws DataCreationException {
        PostInfoDataItem postInfo = (PostInfoDataItem)postInfoItem;

        try {
            // The FSA string (slot 0) is swapped for a short from DataEncoder.encodeFSA under key
            // 56; a missing string is only logged, and the short is stored regardless.
            if (record.getPostalCode1() != null) {
                // remove the FSA string from the item
                if (postInfo.hasString(0))
                    postInfo.removeString(0);
                else
                    DataCreationLogger.getLogger().logInternalError("Unable to find FSA in postinfo item");
                // add short
                postInfo.putShort(56, DataEncoder.encodeFSA(record.getPostalCode1()));
            }

            // The LDU is handled the same way: string slot 1 is dropped and
            // DataEncoder.encodeLDU's short goes under key 55.
            if (record.getPostalCode2() != null) {
                // remove the LDU string from the item
                if (postInfo.hasString(1))
                    postInfo.removeString(1);
                else
                    DataCreationLogger.getLogger().logInternalError("Unable to find LDU in postinfo item");
                // add short
                postInfo.putShort(55, DataEncoder.encodeLDU(record.getPostalCode2()));
            }

            // Area name 3 is compressed only when it appears in frequent-string table 0; a -1
            // index leaves string 4 in place and adds no byte.
            if (record.getAreaName3() != null) {
                int index = metadata.getFrequentStrings().
                            getStringNumber(CAN_FrequentDataFileStrings.POSTINFO_DATA_AREANAME3_STRINGS,
                                            record.getAreaName3());
                if (index != -1) {
                    if (postInfo.hasString(4))
                        postInfo.removeString(4);
                    else
                        DataCreationLogger.getLogger().logInternalError("Unable to find areaName3 in postinfo item");
                    // add byte
                    postInfo.putByte(61, FrequentDataFileStrings.convertIndexToByte(index));
                }
            }
            // add census stuff to record
            CAN_PostInfoRecord CANPostInfo = (CAN_PostInfoRecord) record;
            // An eight-digit DA is split into a two-digit province code, two further digits and a
            // four-digit DA, e.g. "35201234" gives 35, 20 and 1234.
            String wholeDA = CANPostInfo.getCensusDA();
            if( wholeDA != null && wholeDA.length() == 8 )
            {
                String provCodeStr = wholeDA.substring( 0, 2 );
                String CDLeftOver  = wholeDA.substring( 2, 4 );
                String DAStr       = wholeDA.substring( 4 );
                byte provCode      = Byte.parseByte( provCodeStr );
                postInfo.putByte( 62, provCode );
                postInfo.putByte( 60, Byte.parseByte( CDLeftOver ) );
                short DA = Short.parseShort( DAStr );
                // The DA is stored as an unsigned byte when it is at most 255 and as a short
                // otherwise, e.g. "0099" gives byte 99 while "1234" gives short 1234, both under
                // key 60.
                if( DA <= 255 ){
                    postInfo.putUnsignedByte( 60, DA );
                }else{
                    postInfo.putShort( 60, DA );
                }

                // Area name 1 is removed only when it equals the province name derived from the
                // code; on a mismatch the string is kept and the difference is logged.
                String province = AddressUtils.getProvinceForCode(provCode);
                if (record.getAreaName1() != null) {
                    if (record.getAreaName1().equals(province)) {
                        // remove the areaName1 string
                        if (postInfo.hasString(2))
                            postInfo.removeString(2);
                        else
                            DataCreationLogger.getLogger().
                                logInternalError("Unable to get areaName1 from postInfo item");
                    }
                    else {
                        DataCreationLogger.getLogger().
                            logInternalError("Province code is: " +
                                             provCodeStr +
                                             " which should be province: " +
                                             province +
                                             " but record has " + record.getAreaName1());
                    }
                } // areaName1 provided
            }// census DA
            // CMA values up to 255 go in as an unsigned byte under 59, and larger ones as a short
            // under 58, e.g. "535" becomes short 535.
            String tmp = ((CAN_PostInfoRecord) record).getCensusCMA();
            if (tmp != null && tmp.length() != 0) {
                short cma = Short.parseShort(tmp);
                if( cma <= 255 ){
                    postInfo.putUnsignedByte( 59, cma );
                }else{
                    postInfo.putShort( 58, cma );
                }
            }
            // CSD follows the same rule, with an unsigned byte under 62 or a short under 57.
            tmp = ((CAN_PostInfoRecord) record).getCensusCSD();
            if (tmp != null && tmp.length() != 0) {
                short csd = Short.parseShort(tmp);
                if( csd <= 255 ){
                    postInfo.putUnsignedByte( 62, csd );
                }else{
                    postInfo.putShort( 57, csd );
                }
            }

            // The census tract uses three size tiers: up to 255 as an unsigned byte under 61, up
            // to 65535 as an unsigned short under 62, and anything larger as an int under 59; e.g.
            // 300 is stored as an unsigned short.
            tmp = ((CAN_PostInfoRecord) record).getCensusCT();
            if (tmp != null && tmp.length() != 0) {
                int ct = Integer.parseInt(tmp);
                if( ct <= 255 ){
                    postInfo.putUnsignedByte( 61, (short) ct );
                }else if( ct <= 65535 ){
                    postInfo.putUnsignedShort( 62, ct );
                }else{
                    postInfo.putInt( 59, ct );
                }
            }
        }
        catch (MMJETypeArraySizeExceededException ex) {
			// Both type-array overflow and number-parse failures are wrapped in
			// DataCreationException, so a bad census string stops building this item.
			throw new DataCreationException( ex );
        }
		catch( NumberFormatException ex )
		{
			throw new DataCreationException(ex);
		}

        // by this point, string cruft has been removed, and ShortStrings added.
        // Add pointer possibly.  Only put it if it is >= 0, otherwise leave
        // postinfo alone.
        int ptr = ((CAN_PostInfoRecord) record).getRangeFilePtr();
        // The range file pointer is added as an int under 60 only when it is zero or more; a
        // negative pointer leaves the item unchanged.
        if( ptr >= 0 ){
            try
            {
                postInfo.putInt(60, ptr);
            }
            catch (MMJETypeArraySizeExceededException ex)
            {
                // this shouldn't happen
                throw new DataCreationException( DataCreationException.POSTINFO_RECORD, ex);
            }
        }
    }

    /**
     *  Takes care of attempting to put the non-null key fields on a segment,
     *  depending on their state.  See inline comments for what happens when.
     */
    private void putShortKeys( GenericDataItem gs, String leftString, String rightString,
                               int leftKey, int rightKey, int bothKey )
                throws MMJETypeArraySizeExceededException {
        // assert: leftKey != rightKey && leftKey != bothKey && rightKey != bothKey
        if (leftString == null || leftString.length() == 0) {
            // no left, check right
            if (rightString == null || rightString.length() == 0) {
                // none...
                return;
            }
            // just right key (store in segment using right key)
            short right = Short.parseShort(rightString);
            // Only the right value exists, so it is stored under the right key alone.
            gs.putShort(rightKey, right);
            return;
        }
        // left has value...
        short left = Short.parseShort(leftString);
        // The left value is parsed before the right one is examined, so a bad left string throws
        // even when the right string is empty.
        if (rightString == null || rightString.length() == 0) {
            // just left key
            gs.putShort(leftKey, left);
        }
        else {
            // left and right...check same
            short right = Short.parseShort(rightString);
            // Equal values share one entry, e.g. "12" and "12" give a single short 12 under
            // bothKey, while "12" and "13" give two entries; Short.parseShort throws for text or
            // values above 32767.
            if (left == right) {
                gs.putShort(bothKey, left);
            }
            else {
                gs.putShort(leftKey, left);
                gs.putShort(rightKey, right);
            }
        }
    }

    /** does same as above only with integer keys */
    private void putIntKeys( GenericDataItem gs, String leftString, String rightString,
                               int leftKey, int rightKey, int bothKey )
                throws MMJETypeArraySizeExceededException {
        // assert: leftKey != rightKey && leftKey != bothKey && rightKey != bothKey
        int left, right;
        // Uses the same decision tree as putShortKeys, but parses with Integer.parseInt and stores
        // ints.
        if (leftString == null || leftString.length() == 0) {
            // no left, check right
            if (rightString == null || rightString.length() == 0) {
                // none...
                return;
            }
            // just right key (store in segment using right key)
            right = Integer.parseInt(rightString);
            gs.putInt(rightKey, right);
            return;
        }
        // left has value...
        left = Integer.parseInt(leftString);
        if (rightString == null || rightString.length() == 0) {
            // just left key
            gs.putInt(leftKey, left);
        }
        else {
            // left and right...
            right = Integer.parseInt(rightString);
            // Equal left and right ints collapse into a single entry under bothKey; different
            // values are stored under separate keys.
            if (left == right) {
                gs.putInt(bothKey, left);
            }
            else {
                gs.putInt(leftKey, left);
                gs.putInt(rightKey, right);
            }
        }
    }

    /**
     * Adds a non-empty LDU as string 62 and, for merged records with a record type, that type's
     * code as byte 62; an unknown type is printed to the console and skipped.
     */
    @Override
    protected void populateLocalRangeInfo( MMJRangeRecord record,
                                           IDataFileDataItem rangeItem,
                                           MMJComplexDataFileMetadata
                                           metadata) throws
            DataCreationException
    {
        GenericRange range = (GenericRange)rangeItem;
        CAN_MMJRangeRecord can = (CAN_MMJRangeRecord)record;

        try {
            String ldu = can.getLDU();
            if( ldu != null && ldu.length() != 0 ){
                range.putString( 62, ldu );
            }
            // add the record type if we have it.
            if( can instanceof CAN_MergedRangeRecord &&
                    ((CAN_MergedRangeRecord)can).hasRecordType() ){
                // The code is the type's position in RECORD_TYPES, and a negative value means no
                // match.
                byte recordType = getRecordTypeCode( ((CAN_MergedRangeRecord)can).getRecordType() );
                if( recordType >= 0 ){
                    range.putByte( 62, recordType );
                }else{
                    System.out.println( "Unable to encode record type: " + ((CAN_MergedRangeRecord)can).getRecordType() );
                }
            }

        }
        catch (MMJETypeArraySizeExceededException mae) {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(mae.getMessage());
            DataCreationLogger.getLogger().logStackTrace(mae);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, mae);
        }
    }

    /**
     *  encodes record type string as a byte.  -1 if not found
     */
    private byte getRecordTypeCode( String recType ){
        // Linear search in which the array index is the encoded value, so reordering RECORD_TYPES
        // changes the byte written for existing types.
        for( byte i = 0; i < CAN_InternalCandidateConstants.RECORD_TYPES.length; i++ ){
            if( recType.equals( CAN_InternalCandidateConstants.RECORD_TYPES[i] ) ){
                return i;
            }
        }
        return -1;
    }

    /**
     *  Checks for null and length == 0.  If either of these are true it is
     *  assumed that the String isn't useful and we return false, otherwise
     *  we return true.
     */
    private boolean stringExists( String str )
    {
        if( str == null || str.length() == 0 )
            return false;
        else
            return true;
    }

    /**
     * Looks up the offset of an area-name pair in the geoinfo index; the key is the two names
     * joined with no separator, e.g. "X" and "Y" give "XY".
     */
    private long lookupGeoInfoOffset( String an1, String an3 )
            throws DataCreationException
    {
        String geoLookupString = an1 + an3 ;
        MapMarkerIndexKey key = new MiStringIndexKey( geoLookupString );
        MapMarkerIndexSingleValue val;
        try
        {
            val = (MapMarkerIndexSingleValue) m_geoIndex.search( key );
            // A missing entry returns -1, which callers treat, like any value of zero or less, as
            // not found.
            if( val == null ) return -1;
            return val.getOffset();
        }
        catch (Exception e)
        {
            // Any exception from the search, including a failed cast of its result, is logged and
            // rethrown as a geoinfo record error.
            DataCreationLogger.getLogger().
                    logInternalError("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
            throw new DataCreationException( DataCreationException.GEOINFO_RECORD, e );
        }
    }

}

/*
 * Turns street records into merge input records, but only when the segment's left postal code
 * (FSA) maps to exactly one SAC through the post-to-SAC lookup. The street is then wrapped in a
 * ParcelStreetDataSourceRecord carrying that SAC and handed to the superclass builder, which was
 * set up in the constructor with a street name generator and the parcel output segment builder.
 * getSAC does the lookup and logs each reason for rejection. makeRecord returns null when the
 * lookup fails or when the superclass build throws IllegalStateException.
 */
package com.zalberio.mapmarker.CAN.dp.parcel;

import com.zalberio.mapmarker.CAN.dp.ICAN_StreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.MergeInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.StreetNameGenerator;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetNameReplacementProvider;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacData;
import com.zalberio.mapmarker.common.dp.binary.SacData;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.UserDictSacData;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds input records from the parcel address system.
 */
public class ParcelInputRecordBuilder extends MergeInputRecordBuilder
{
    /**
     * Sentinel that getSAC returns when no single SAC can be chosen; makeRecord compares against
     * it.
     */
    private static final int NO_SAC = -1;

    /**
     * Lookup from postal base to SAC data, supplied by the caller and queried on every getSAC
     * call.
     */
    private MMJPost2SacData m_post2sac;

    public ParcelInputRecordBuilder(MMJPost2SacData post2sac) throws IOException
    {
        // The output segment builder given here splits dash-separated unit values into low and
        // high units.
        super(new StreetNameGenerator(new StreetNameReplacementProvider(null), false, false),
              new ParcelOutputSegmentBuilder());
        m_post2sac = post2sac;
    }

    public IMergeInputRecord makeRecord(IStreetDataSourceRecord streetRecord) throws DataSourceException
    {
        // For each accepted record the lookup runs twice: once here as a check, and again to build
        // the wrapper.
        if (getSAC(streetRecord.getSegment()) != NO_SAC)
        {
            try
            {
                // only make a record if a valid sac is found.
                // the SAC is added to the input record here.
                return super.makeRecord(new ParcelStreetDataSourceRecord(getSAC(streetRecord.getSegment()),
                                                                         (ICAN_StreetDataSourceRecord)streetRecord));
            }
            catch(IllegalStateException ISEx)
            {
                // The message is logged and null is returned, so this street is dropped instead of
                // stopping the caller.
                DataCreationLogger.getLogger().logError(ISEx.getMessage());

                return null;
            }
        }
        else
        {
            // Null tells the caller that no input record exists for this street; getSAC has
            // already logged why.
            return null;
        }
    }

    /**
     * Only the left post code is consulted; the single SAC found is later reported for both sides
     * of the street.
     */
    private int getSAC(ISegmentDataSourceRecord segment) throws DataSourceException
    {
        String leftFSA = segment.getLeftPostCode1();

        // isEmpty is true for both null and "", so either case is logged and rejected.
        if (StringUtils.isEmpty(leftFSA))
        {
            DataCreationLogger.getLogger().logError("No FSA for record");
            return NO_SAC;
        }

        SacData data = m_post2sac.getSacForPostalBase(new StandardPostalBase(leftFSA));

        if (data != null)
        {
            UserDictSacData udSac = new UserDictSacData(data);

            // Exactly one SAC is required; an FSA whose data holds two SACs is logged with
            // sacCount 2 and rejected, and zero SACs takes the same branch.
            if (udSac.getSacs().length == 1)
            {
                return udSac.getSacs()[0];
            }
            else
            {
                DataCreationLogger.getLogger().logError("Too many sacs for FSA.  FSA: " + leftFSA + " sacCount: " + udSac.getSacs().length);
            }
        }
        else
        {
            DataCreationLogger.getLogger().logError("No SAC for FSA: " + leftFSA);
        }

        return NO_SAC;
    }
}

package com.zalberio.mapmarker.DEU.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.DEU.dp.DEU_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.DEU.dp.binary.ap.DEU_MMJAPRangeRecord;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPost2SacRecord;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.List;
import java.util.Properties;

/**
 * User dictionary street convertor for Germany: the street parsing, range status codes and keys
 * of DEU_StreetDataSourceRecordConvertorImpl, with the post2sac and geo2sac records handed to the
 * user dictionary handlers as UDStreetDataSourceRecordConvertor does. AP data gets the AP range
 * record type.
 */
public class DEU_UDStreetDataSourceRecordConvertor extends DEU_StreetDataSourceRecordConvertorImpl
{
    /** keeps track of the type of data being converted */
    private final boolean m_isAPDataRecord;

    /**
     * Receives one post2sac record for every SAC that getPost2Sac returns.
     */
    private final UDPost2SacDataHandler m_post2SacHandler;

    /**
     * Receives one geo2sac record for every SAC that getGeo2Sac returns.
     */
    private final UDGeo2SacDataHandler m_geo2SacHandler;

    public DEU_UDStreetDataSourceRecordConvertor(Properties dataProperties,
                                                 UDPost2SacDataHandler post2SacHandler,
                                                 UDGeo2SacDataHandler geo2SacHandler,
                                                 Soundex soundex,
                                                 CollationKeyGenerator generator,
                                                 IParser parser,
                                                 Constraints parserConstraints,
                                                 boolean isAPDataRecord)
            throws DataCreationException
    {
        // The handlers are assigned only after this returns, so the superclass constructor must
        // not reach getPost2Sac or getGeo2Sac, whose overrides use them.
        super(soundex, dataProperties, generator, parser, parserConstraints);
        m_post2SacHandler = post2SacHandler;
        m_geo2SacHandler = geo2SacHandler;
        m_isAPDataRecord = isAPDataRecord;
    }

    /**
     * The convertor holds no files or fetchers of its own, so there is nothing to release.
     */
    public void close()
    {
    }

    /**
     * The SAC found for a postal base is also recorded for the user dictionary's post2sac file.
     */
    @Override
    protected int getPost2Sac(IPostalBase postalBaseRecord)
    {
        // The lookup stays with the superclass. Every call adds one record, so a base that is
        // asked for twice is recorded twice.
        final int sac = super.getPost2Sac(postalBaseRecord);
        m_post2SacHandler.addRecord(new StandardPost2SacRecord(sac, postalBaseRecord));
        return sac;
    }

    /**
     * Each SAC found for a geographic base is also recorded for the user dictionary's geo2sac file.
     */
    @Override
    protected int[] getGeo2Sac(IGeoBase geoBaseRecord)
    {
        final int[] sacs = super.getGeo2Sac(geoBaseRecord);
        // An empty array records nothing and is returned unchanged.
        for (final int sac : sacs)
        {
            m_geo2SacHandler.addRecord(new StandardGeo2SacRecord(sac, geoBaseRecord));
        }
        return sacs;
    }

    /**
     * A user street without a segment or without points is skipped.
     */
    @Override
    public Object convert(IDataSourceRecord dataSourceRec) throws DataCreationException
    {
        // A null record skips these checks and goes straight to the superclass.
        if (dataSourceRec != null)
        {
            try
            {
                // Only street records may reach here; any other record type fails this cast.
                final ISegmentDataSourceRecord segment = ((IStreetDataSourceRecord) dataSourceRec).getSegment();
                // A missing segment counts the same as a segment with no points.
                final List points = segment == null ? null : segment.getPoints();
                if (points == null || points.isEmpty())
                {
                    // Returning before super.convert means none of the superclass conversion runs
                    // for this street.
                    return null;
                }
            }
            catch (DataSourceException DSEx)
            {
                // A failure reading the segment or its points is reported as a street record
                // creation error, with the cause kept.
                throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
            }
        }
        return super.convert(dataSourceRec);
    }

    @Override
    protected MMJRangeRecord makeRangeRecordType()
    {
        // AP data gets the German AP range record type; all other data gets the German range record.
        if (m_isAPDataRecord)
        {
            return new DEU_MMJAPRangeRecord();
        }
        return super.makeRangeRecordType();
    }
}

package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.ICAN_SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Makes use of a segment builder and a street name generator to 
 * output an appropriate IMergeInputRecord.
 */
public class MergeInputRecordBuilder implements IMergeInputRecordBuilder
{
    private StreetNameGenerator m_generator;
    private IOutputSegmentBuilder m_segmentBuilder;

    /**
     * Only constructor takes in both a StreetNameGenerator and a IOutputSegmentBuilder.
     * @param generator The generator to use in creating IMergeInputRecord's.
     * @param segmentBuilder The segment builder to use in creating IMergeInputRecord's.
     */
    public MergeInputRecordBuilder(StreetNameGenerator generator,
                                   IOutputSegmentBuilder segmentBuilder)
    {
        m_generator = generator;
        m_segmentBuilder = segmentBuilder;
    }

    /**
     * Produces an IMergeInputRecord for the given street record. Output segments are created via the
     * segment builder; if none are created, or no street names are generated, no record is created.
     * If both sides of the street have the same SAC, a single-SAC record is made. Otherwise, if the
     * segments fall into both the left and right FSA, they are split into a left and right collection
     * by each segment's FSA and a multi-SAC record is made; if they fall on only one side, a single-SAC
     * record is made for that side.
     * @param streetRecord The street record to create an IMergeInputRecord over.
     * @return Either a single-sided IMergeInputRecord or a double-sided IMergeInputRecord if appropriate,
     * or null if no record can be made.
     */
    @Override
    public IMergeInputRecord makeRecord(final IStreetDataSourceRecord streetRecord) throws
            DataSourceException
    {
    	IMergeInputRecord ret;

        // If both sides have the same SAC, the left FSA and SAC stand for the whole street, and
        // the right post code is not read at all.
        if (streetRecord.getLeftSAC() == streetRecord.getRightSAC())
        {
            //only one SAC; create one SAC record from parameters

            final ICAN_SegmentDataSourceRecord inputSegment = (ICAN_SegmentDataSourceRecord)
                                                              streetRecord.getSegment();

            final String FSA = inputSegment.getLeftPostCode1();
            final int SAC = streetRecord.getLeftSAC();

            final Collection segments = m_segmentBuilder.buildOutputSegments(inputSegment);

            // When no output segments or no street names can be made, the method returns null and
            // no record is produced for this street.
            if (segments == null || segments.isEmpty())
            {
                ret = null;
            }
            else
            {
                final Collection streetNames = m_generator.generateStreetNames(streetRecord, FSA);

                if (streetNames == null || streetNames.isEmpty())
                {
                    ret = null;
                }
                else
                {
                    ret = new SingleSACMergeInputRecord(SAC, FSA, streetNames, segments);
                }
            }
        }
        else
        {
            //more than one SAC; create SAC record based on segment information only

            final ICAN_SegmentDataSourceRecord inputSegment = (ICAN_SegmentDataSourceRecord)
                                                              streetRecord.getSegment();

            final String leftFSA = inputSegment.getLeftPostCode1();
            final String rightFSA = inputSegment.getRightPostCode1();

            final int leftSAC = streetRecord.getLeftSAC();
            final int rightSAC = streetRecord.getRightSAC();

            final Collection segments = m_segmentBuilder.buildOutputSegments(inputSegment);

            if (segments == null || segments.isEmpty())
            {
                ret = null;
            }
            else if (segments.size() == 1) //segment in only one FSA
            {
                final Iterator segmentsIterator = segments.iterator();

                final SegmentDataSourceRecord singleSegment = (SegmentDataSourceRecord)
                                                              segmentsIterator.next();

                if (singleSegment.getLeftPostCode1().equals(leftFSA))
                {
                    final Collection streetNames = m_generator.generateStreetNames(streetRecord,
                            leftFSA);

                    if (streetNames == null || streetNames.isEmpty())
                    {
                        ret = null;
                    }
                    else
                    {
                        ret = new SingleSACMergeInputRecord(leftSAC, leftFSA, streetNames, segments);
                    }
                }
                else
                {
                    //segment is not in the left FSA, so use the right side

                    final Collection streetNames = m_generator.generateStreetNames(streetRecord,
                            rightFSA);

                    if (streetNames == null || streetNames.isEmpty())
                    {
                        ret = null;
                    }
                    else
                    {
                        ret = new SingleSACMergeInputRecord(rightSAC, rightFSA, streetNames, segments);
                    }
                }
            }
            else  //more then one segment
            {
                // Segments are split by their left FSA. A segment whose FSA equals neither leftFSA
                // nor rightFSA is dropped from both lists. If leftFSA equals rightFSA, every match
                // goes to the left list.
                final Collection leftSegments = new LinkedList();
                final Collection rightSegments = new LinkedList();

                final Iterator segmentsIterator = segments.iterator();

                while (segmentsIterator.hasNext())
                {
                    final SegmentDataSourceRecord segment = (SegmentDataSourceRecord)
                                                            segmentsIterator.next();

                    if (segment.getLeftPostCode1().equals(leftFSA))
                    {
                        leftSegments.add(segment);
                    }
                    else if (segment.getLeftPostCode1().equals(rightFSA))
                    {
                        rightSegments.add(segment);
                    }

                }

                // A multi-SAC record needs segments on both sides. Only the left street names are
                // checked here; the right names are passed on even if they are null or empty.
                if (!leftSegments.isEmpty() && !rightSegments.isEmpty())
                {
                    final Collection leftStreetNames = m_generator.generateStreetNames(
                        streetRecord, leftFSA);

                    if (leftStreetNames == null || leftStreetNames.isEmpty())
                    {
                        ret = null;
                    }
                    else
                    {
                        final Collection rightStreetNames = m_generator.generateStreetNames(
                            streetRecord, rightFSA);

                        ret = new MultiSACMergeInputRecord(leftSAC, rightSAC, leftFSA, rightFSA,
                            leftStreetNames, rightStreetNames, leftSegments, rightSegments);
                    }
                }
                else  //segments found on at most one side
                {
                    // When only one side has matching segments, the record uses the full segments
                    // collection, not just that side's list, so segments that matched no FSA are
                    // still included.
                    if (!leftSegments.isEmpty())
                    {
                        final Collection streetNames = m_generator.generateStreetNames(streetRecord,
                                leftFSA);

                        if (streetNames == null || streetNames.isEmpty())
                        {
                            ret = null;
                        }
                        else
                        {
                            ret = new SingleSACMergeInputRecord(leftSAC, leftFSA, streetNames,
                                segments);
                        }
                    }
                    else if (!rightSegments.isEmpty())
                    {
                        final Collection streetNames = m_generator.generateStreetNames(streetRecord,
                                rightFSA);

                        if (streetNames == null || streetNames.isEmpty())
                        {
                            ret = null;
                        }
                        else
                        {
                            ret = new SingleSACMergeInputRecord(rightSAC, rightFSA, streetNames,
                                segments);
                        }
                    }
                    else
                    {
                        // Reached only when two or more segments exist and none of them has the
                        // left or right FSA.
                        DataCreationLogger.getLogger().logInternalError(
                            "Somehow neither the left or right FSA was found in the resulting segments.");
                        ret = null;
                    }
                }
            }
        }

        return ret;
    }
}

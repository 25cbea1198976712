package com.zalberio.mapmarker.CAN.dp.parcel.merge;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.merge.AbstractMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.IPostalRecordFilter;
import com.zalberio.mapmarker.CAN.dp.merge.IRangeMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.text.AbstractMergeProcessor;
import com.zalberio.mapmarker.CAN.dp.merge.text.MergeRecorder;
import com.zalberio.mapmarker.CAN.dp.merge.text.MergedDataSource;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeMergeHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException;

import java.io.IOException;

/**
 * Provides the main functionality for parcel output data production.
 *
 */
public class ParcelMergeProcessor extends AbstractMergeProcessor
{
    /**
     * Merged data source used to obtain the input records that need to be merged.
     */
    private IDataSource m_dataSource = new MergedDataSource();

    /**
     * Built in the constructor after the data source is opened, because the handler reads from it.
     */
    private AbstractMergeHandler m_mergeHandler;

    /**
     * Opens the merged data source on the parcel source path and creates the merge handler.
     *
     * @param province province code.
     * @param srcPath path of the parcel data.
     * @param CANPostPath directory that has the CAN post files to be used for the output data.
     * @param outputPath directory to write the generated parcel data files to.
     * @param canPostSourcePath path of the CANPost source data.
     * @throws DataSourceException if an error occurs opening input data.
     * @throws java.io.IOException if an error occurs accessing some of the required support data.
     */
    private ParcelMergeProcessor(String province, String srcPath, String CANPostPath,
                                 String outputPath, String canPostSourcePath) throws DataSourceException, IOException, IndexAccessException
    {
        // The superclass must be set up first so getMerger and getOutputer below return usable
        // objects.
        super(province, CANPostPath, outputPath, canPostSourcePath);

        // The source is opened before the handler is created so the first read finds it ready.
        m_dataSource.open(new String[]{srcPath});

        m_mergeHandler = new ParcelMergeHandler(getDataSource(), getMerger(), getOutputer());
    }

    @Override
    protected AbstractMergeHandler getMergeHandler()
    {
        return m_mergeHandler;
    }

    @Override
    protected IDataSource getDataSource()
    {
        return m_dataSource;
    }

    @Override
    protected IRangeMergeHandler buildRangeMergeHandler(MergeRecorder recorder,
                                               AccentsLookup accentsLookup,
                                               IPostalRecordFilter postalFilter)
    {
        // The two flags are fixed for parcel data; their meaning lies in RangeMergeHandler.
        return new RangeMergeHandler(recorder, accentsLookup, false, true, postalFilter);
    }

    /**
     * Expects five arguments in order: province, parcel source path, CANPost path, output path and
     * CANPost source path; fewer throws ArrayIndexOutOfBoundsException before the try.
     */
    public static void main(String[] args)
    {
        String province = args[0];
        String inputSrcFile = args[1];
        String CANPostPath = args[2];
        String outputPath = args[3];
        // The fifth argument is passed as the CANPost source path to the constructor.
        String accentFile = args[4];

        try
        {
            ParcelMergeProcessor processor = new ParcelMergeProcessor(province, inputSrcFile,
                                                                      CANPostPath, outputPath, accentFile);
            processor.process();
        }
        catch (DataSourceException DSEx)
        {
            DataCreationLogger.getLogger().logStackTrace(DSEx);
            System.exit(1);
        }
        catch (IOException IOEx)
        {
            DataCreationLogger.getLogger().logStackTrace(IOEx);
            System.exit(1);
        }
        catch(Throwable T)
        {
            DataCreationLogger.getLogger().logStackTrace(T);
            System.exit(1);
        }
        // Status 0 is returned only when processing finishes without an exception.
        System.exit(0);
    }
}

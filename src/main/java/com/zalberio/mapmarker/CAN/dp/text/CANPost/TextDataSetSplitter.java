/*
 * Configures the shared data set splitter for text input. The source is a DataSource of the chosen
 * file type and ID setting, opened on the single input file, and the outputer writes under the
 * output directory, which also receives splitter.log. initDataSource and initOutputer each create
 * and open their object before returning it. main builds the splitter from four arguments and runs
 * splitData, exiting with status 1 on a DataSourceException.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AbstractDataSetSplitter;
import com.zalberio.mapmarker.CAN.dp.CANPost.IDataSourceRecordObjectsOutputer;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Splits a text address or text lookup data set into output files.
 *
 */
public class TextDataSetSplitter extends AbstractDataSetSplitter
{
    private String m_inputSourceFileSpec;
    private String m_outputPath;
    private int m_type;
    private boolean m_bWithID;

    private TextDataSetSplitter(String inputSourceFileSpec, String outputPath, int type, boolean bWithID)
    {
        super(StringUtilities.appendToPath(outputPath, "splitter.log"));

        m_inputSourceFileSpec = inputSourceFileSpec;
        m_outputPath = outputPath;
        m_type = type;
        m_bWithID = bWithID;
    }

    public IDataSource initDataSource() throws DataSourceException
    {
        IDataSource source = new DataSource(m_type, m_bWithID);
        source.open(new String[]{m_inputSourceFileSpec});

        return source;
    }

    public IDataSourceRecordObjectsOutputer initOutputer() throws DataSourceException
    {
        IDataSourceRecordObjectsOutputer outputer = new DataSourceRecordObjectsOutputer(m_outputPath);
        outputer.open();

        return outputer;
    }

    public static void main(String[] args)
    {
        if (args == null || args.length != 4)
        {
            System.err.println("usage: <input file> <output dir> <A/T> <true/false>");
            System.exit(1);
        }

        String inputSourceFileSpec = args[0];
        String outputPath = args[1];
        String type = args[2];
        // Any type other than exactly "A", such as "T", selects 2; the ID flag is on only for the
        // exact lowercase string "true", so "TRUE" turns it off.
        String withID = args[3];

        // type 1 is the address file, 2 the text lookup file
        AbstractDataSetSplitter splitter = new TextDataSetSplitter(inputSourceFileSpec, outputPath, (type.equals("A"))?1:2, ("true".equals(withID))?true:false);
        try
        {
            splitter.splitData();
        }
        catch (DataSourceException DSEx)
        {
            System.err.println(DSEx.getMessage());
            DSEx.printStackTrace(System.err);
            System.exit(1);
        }
    }
}

package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * this is an abstraction of most of the behaviour required
 * to turn an input index file into a constructed index.
 */
public abstract class AbstractNIOInnerIndexConvertor
    implements IFileInnerIndexConvertor
{
    /**
     * the index file to be processed
     */
    private SeekableDataInputStream m_inputIndexFile;
    
    /**
     * this holds the inner index processing file and that policies 
     * that allow the inner index to be modified and cleaned up 
     */
    private RandomAccessDataStream m_innerIndexFile;
  
    /**
     * this holds the actual file that will be used.
     */
    private RandomAccessDataStream m_finalIndexFile;

    /**
     * this file represents the inner index file to process.
     */
    private File m_innerIndexFileRef;

    /**
     * this helps to determine what the type of the input index is
     * and also specific behaviours for that input index file.
     */
    private IInputIndexFileHelper m_inputHelper;

    /**
     * this helps to determine how the inner index is to be created
     */
    private IInnerIndexHelper m_innerIndexHelper;

    /**
     * this is the final index metadata that is the product of the
     * processing described here.
     */
    private MapMarkerIndexFileMetadata m_finalMetadata;

    /**
     * holding the link allows us to address the inner index
     * and construct the final index.
     */
    private NIOInnerIndexLink m_linkToInnerIndex;

    /**
     * standard constructor.
     * @param inputHelper the helper for the input index file
     * @param innerHelper the helper for the inner index file
     * @param finalMetadata the metadata that applies to the final index
     */
    protected AbstractNIOInnerIndexConvertor(IInputIndexFileHelper inputHelper,
        IInnerIndexHelper innerHelper,
        MapMarkerIndexFileMetadata finalMetadata)
    {
        m_inputHelper = inputHelper;
        m_innerIndexHelper = innerHelper;
        m_finalMetadata = finalMetadata;
    }

    /**
     * convert the input index file into a final (indexed based) file.
     * @param path the path where the tempary index file will be created
     * @param inputIndexName the input index file
     * @param finalIndexName the final index file
     */
    public void convert(String path, String inputIndexName, String finalIndexName)
            throws IOException, IndexAccessException
    {
        DataCreationLogger.getLogger().logStatus("Creating files.");
        openIndexFiles(path, inputIndexName, finalIndexName);
        DataCreationLogger.getLogger().logStatus("Creating inner index file.");
        // Order matters: the files must be open before the inner index is built, and the final
        // index is read from the finished inner index.
        createInnerIndex();
        DataCreationLogger.getLogger().logStatus("Writing final index.");
        createFinalIndex();
    }

    /**
     * an opportunity to clean up all files used in construction of the
     * final (indexed base) file.
     */
    public void cleanUp()
            throws IOException
    {
        // Only the temporary inner index file is deleted; the input and final files are kept.
        if (m_innerIndexFileRef != null)
        {
            m_innerIndexFileRef.delete();
        }
    }

    /**
     * this method returns the instance of the inner index to be used.
     * The type of the index will determine internal behaviour and
     * ultimately the final order of the index file.
     * @return the instance of the inner index to be used.
     */
    protected abstract INIOInnerIndex getInnerIndex();

    /**
     * access to the helper represents the inner index to be constructed.
     */
    protected IInnerIndexHelper getInnerIndexHelper()
    {
       return m_innerIndexHelper;
    }

    /**
     * the inner index to be constructed will live in this file.
     */
    protected RandomAccessDataStream getInnerIndexFile()
    {
        return m_innerIndexFile;
    }

    /**
     * reads every record of the input index file and inserts it
     * into the inner index.
     */
    private void createInnerIndex()
            throws IndexAccessException, IOException
    {
      // before we start processing the data, we need to
      // create the inner index metadata and
      // write it to the front of the file
      m_linkToInnerIndex = new NIOInnerIndexLink();

      // we can write the null link to inner index into the output file
      m_linkToInnerIndex.write(m_innerIndexFile);
      INIOInnerIndex tempIndex = getInnerIndex();
      tempIndex.create(m_linkToInnerIndex);
      // now we can loop over the contents of the mapmarker index file
      // inserting items as required
      int count = 0;
      try
      {
          // The loop ends only when a key or value read reaches end of file; a record cut short at
          // the end is dropped without an error.
          while (true)
          {
              MapMarkerIndexKey key = m_inputHelper.getIndexKeyType();
              key.read(m_inputIndexFile);
              MapMarkerIndexValue value = m_inputHelper.getIndexValueType();
              value.read(m_inputIndexFile);
              tempIndex.insert(key, value);
              count++;
              // Progress is logged every 1000 records, using carriage return so each message
              // overwrites the last.
              if (count%1000 == 0)
              {
                  DataCreationLogger.getLogger().logStatusNoLF(
                      "Processing record # " + count + ".\r");
              }
          }
      }
      catch (EOFException e)
      {
          // we use EOF to figure out when we should stop this process.
      }
      // close up the MapMarker index file
      m_inputIndexFile.close();
      DataCreationLogger.getLogger().logStatus("\nProcessed " + count + " records.");
    }

    /**
     * this method does the really difficult work of splitting the
     * inner index into the index (as required) and producing
     * a final index
     */
    private void createFinalIndex()
            throws IndexAccessException, IOException
    {
        INIOInnerIndex tempIndex = getInnerIndex();
        tempIndex.access(m_linkToInnerIndex);
        // the link to the index is no longer updatable
        NonUpdatableNIOInnerIndexLink link = new NonUpdatableNIOInnerIndexLink(
            m_linkToInnerIndex);
        // and we want to write to the next index...
        try
        {
            tempIndex.write(link, m_finalIndexFile);
        }
        finally
        {
            // Both streams are closed even if writing fails.
            m_innerIndexFile.close();
            m_finalIndexFile.close();
        }
    }

    /**
     * open up the input and output index files.
     * @param path the path where the index files live
     * @param inputIndexName the name of the input index file.
     * @param finalIndexName the name of the final index file that will be
     *      used
     */
    private void openIndexFiles(String path, String inputIndexName,
        String finalIndexName)
        throws IOException
    {
        File pathFile = new File(path);
        // we need a temporary file for that work we are going to do
        m_innerIndexFileRef = File.createTempFile("index", "tmp", pathFile);
        m_innerIndexFile = new RandomAccessDataStream(m_innerIndexFileRef);
        m_inputIndexFile = new SeekableDataInputStream(
            new File(path, inputIndexName));
        m_finalIndexFile = new RandomAccessDataStream(new File(path, finalIndexName));

        // write the default metadata for the final index file
        m_finalMetadata.write(m_finalIndexFile);
    }
}

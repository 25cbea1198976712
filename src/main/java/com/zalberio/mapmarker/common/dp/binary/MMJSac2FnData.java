package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.utils.IntObjMap;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

public class MMJSac2FnData
{
    private boolean m_forUserDictionary;
    private final IntObjMap m_map = new IntObjMap();

    public static final String SAC2FN_FILE_NAME = "sac2fn.mmj";
    public static final String SAC2FN_UD_FILE_NAME = "sac2fn_ud.mmj";


    /**
     * Load sac2fn.mmj info from the given data path, falling back to the
     * user dictionary file if sac2fn.mmj does not exist
     */
	public MMJSac2FnData(String dataPath) throws IOException
    {
        // The main file is preferred; the user dictionary file is used only when sac2fn.mmj is
        // missing, and the flag records which one was chosen.
        File sac2fnFile = new File(StringUtilities.appendToPath(dataPath, SAC2FN_FILE_NAME));
        if (!sac2fnFile.exists())
        {
            sac2fnFile = new File(StringUtilities.appendToPath(dataPath, SAC2FN_UD_FILE_NAME));
            m_forUserDictionary = true;
        }

        load(sac2fnFile);
    }


    /**
     * Subclass constructor that doesn't automatically load file data
     */
    protected MMJSac2FnData()
    {
        // Do nothing
    }


    /**
     * Load this object with data from the given file
     */
    protected void load(File sac2fnFile) throws IOException
    {
        DataInputStream in = null;
        try
        {
            in = new DataInputStream( new BufferedInputStream( new FileInputStream(sac2fnFile) ) );
            // Loops until EOFException; a later SAC replaces an earlier entry with the same value.
            while (true)
            {
                MMJSac2FnRecord record = MMJSac2FnRecord.read(in);
                m_map.put( record.getSac(), record.getData() );
            }
        }
        catch (EOFException EOFEx)
        {
            // Do nothing, this should be the expected way to break out of the read loop
        }
        finally
        {
            if (in != null) in.close();
        }
    }


    /**
     * Accessor for subclasses
     */
    protected IntObjMap getMap()
    {
        return this.m_map;
    }


    /**
     * Mutator for subclasses
     */
    protected void setForUserDictionary(boolean flag)
    {
        this.m_forUserDictionary = flag;
    }


    /**
     * Gets the street data file info associated with a sac
     *
     * @param sac The SAC to query
     */
    public SacFileData getFnForSac(int sac)
    {
        return (SacFileData) m_map.get(sac);
    }


    public String[] getStreetDataFileNames()
    {
        // Create a set of file names used in the table--we don't want to return any
        // particular filename more than once.
        Set namesSet = new TreeSet();

        Object[] datas = m_map.values();
        for (int i = 0; i < datas.length; i++)
        {
            // Null values returned by IntObjMap are skipped.
            if (datas[i] == null) continue;
            namesSet.add( ((SacFileData)datas[i]).getStreetFileName() );
        }

        // Convert the TreeSet into an array of strings
        final int setSize = namesSet.size();
        return (String[])namesSet.toArray( new String[setSize] );
    }


    /**
     * Accessor for subclasses
     */
    protected boolean forUserDictionary()
    {
        return this.m_forUserDictionary;
    }
}

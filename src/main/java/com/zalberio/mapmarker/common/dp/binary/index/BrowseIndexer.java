/*
 * Command-line conversion of a temporary browse index file into a final one: it plugs a street
 * browse multi-level index file, three-level metadata and browse multi-level keys into the
 * inherited convert step.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

public class BrowseIndexer
	extends MultiValueIndexFileConvertor

{
	public BrowseIndexer( String tempIndexFileName, String finalIndexFileName)
	{
		super( tempIndexFileName, finalIndexFileName);
	}

	protected MapMarkerBinaryIndexFile getIndexFileType()
	{
		return new MapMarkerStreetBrowseMultiLevelIndexFile();
	}



	protected MapMarkerIndexFileMetadata getIndexMetadataType()
	{
		return new MapMarkerMultiLevelIndexFileMetadata( 3);
	}



	protected MapMarkerIndexKey getIndexKeyType()
	{
		return new MapMarkerBrowseMultiLevelIndexKey();
	}



	public static final void main(String[] args)
	{
		// Exactly two arguments, temp path then final path; any other count prints usage and exits
		// with status 1.
		if (args.length != 2)
		{
			System.err.println("Usage BroweIndexer <temp_browse_index> <final_bowse_index>");
			System.exit(1);
		}

		BrowseIndexer indexer = new BrowseIndexer( args[0], args[1]);
		try
		{
			indexer.convert();
		}
		catch (DataCreationException DCEx)
		{
			System.err.println("Unable to convert index file.");
			System.err.println(DCEx.getMessage());
			DCEx.printStackTrace(System.err);
			System.exit(1);
		}


	}
}

package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

import java.io.RandomAccessFile;

/**
 * This abstract class is to be used as the basic file index convertor.
 * <p>
 * the index helper methods are used to provide the required information of the old index storage mechanism.
 * 
 *
 */
public abstract class IndexFileConvertor {
	/**
	 * Holds the old index file name, the new index file name and the open files used for one
	 * conversion.
	 */
	protected String m_originalIndexFileName;
	protected String m_newIndexFileName;
	
	protected RandomAccessFile m_oldIndex;
	protected MapMarkerBinaryIndexFile m_newIndex;
	
	/**
	 * @param originalIndexFileName
	 * @param newIndexFileName
	 */
	public IndexFileConvertor(String originalIndexFileName, String newIndexFileName) {
		super();
		m_originalIndexFileName = originalIndexFileName;
		m_newIndexFileName = newIndexFileName;
	}
	

	protected abstract MapMarkerIndexKey getIndexKeyType();
	protected abstract MapMarkerIndexValue getIndexValueType();
	protected abstract MapMarkerBinaryIndexFile getIndexFileType();
	
	/**
	 * Subclasses override this to read a different index metadata layout.
	 */
	protected MapMarkerIndexFileMetadata getIndexMetadataType(){
		return new MapMarkerIndexFileMetadata();
	}
	

	/**
	 * Reads the old index and writes its entries into the new index format.
	 */
	public abstract void convert() throws DataCreationException;
	

}

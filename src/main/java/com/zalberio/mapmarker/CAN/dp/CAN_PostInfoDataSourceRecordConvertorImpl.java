/*
 * Builds Canadian post-info records by extending the parent's conversion with four census values
 * and a range file pointer. The pointer is looked up in a per-province postal index, and the index
 * key is encoded from the two postal code parts. Index files are read through the supplied postal
 * range handler when first needed and kept in m_provToPostalIdxMap for later records.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_PostInfoRecord;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.util.HashMap;
import java.util.Properties;
import java.util.TreeMap;

public class CAN_PostInfoDataSourceRecordConvertorImpl extends PostInfoDataSourceRecordConvertorImpl {
    /**
     * Maps a province code to its loaded index: a TreeMap from the first postal code part to a
     * TreeMap from the second part to an Integer range file pointer.
     */
    protected HashMap m_provToPostalIdxMap;
    protected CAN_AbstractPostalRangeDataHandler m_handler;

    public CAN_PostInfoDataSourceRecordConvertorImpl(
        Properties dataProperties,
        CAN_AbstractPostalRangeDataHandler handler) {
        super(dataProperties);

        m_handler = handler;
        m_provToPostalIdxMap = new HashMap();
    }

    protected PostInfoRecord makePostInfoRecordType() {
        return new CAN_PostInfoRecord();
    }

    /**
     * The input must implement ICAN_PostInfoCensusDataSourceRecord. The census values are copied
     * exactly as returned, including null.
     */
    protected PostInfoRecord makePostInfoRecord(IPostInfoDataSourceRecord input) throws DataSourceException {
        //do the default behaviour and cast the result
        CAN_PostInfoRecord record = (CAN_PostInfoRecord)super.makePostInfoRecord(input);
        String tmp = ((ICAN_PostInfoCensusDataSourceRecord) input).getCensusDA();
        record.setCensusDA(tmp);

        tmp = ((ICAN_PostInfoCensusDataSourceRecord) input).getCensusCMA();
        record.setCensusCMA(tmp);

         tmp = ((ICAN_PostInfoCensusDataSourceRecord) input).getCensusCSD();
        record.setCensusCSD(tmp);

        tmp = ((ICAN_PostInfoCensusDataSourceRecord) input).getCensusCT();
        record.setCensusCT(tmp);
        // look up the range file pointer in the province's postal index
        TreeMap tree = null;
        String prov = record.getAreaName1();
        tree = (TreeMap)m_provToPostalIdxMap.get(prov);
        if(tree == null) {
            // the postal index file for Nunavut is stored under the NWT code
            StringBuffer buf = new StringBuffer();
            if("NU".equals(prov)) {
                prov = "NT";
            }
            // The file name is the base-name property, then the province code, then .tdx; for
            // example a base of idx_ with NU gives idx_NT.tdx. It is read relative to the
            // post-info output path.
            tmp = m_dataProperties.getProperty("postinfo_range_index_file_base_name");
            buf.append(tmp);
            buf.append(prov);
            buf.append(".tdx");
            String outputPath = m_dataProperties.getProperty("postInfo_outputFilePath");
            try {
                tree = m_handler.readIndexFile(buf.toString(), outputPath);
                // Only a successful read is cached, so after a failure each later record for that
                // province tries the file again.
                m_provToPostalIdxMap.put(prov, tree);
            }
            catch(DataCreationException e) {
                // no index for this province: the range file pointer stays unset
            }
        }
        if(tree != null) {
            String fsa = record.getPostalCode1();
            String ldu = record.getPostalCode2();
            // With the second postal code part null, or with no entry at either level of the
            // index, setRangeFilePtr is never called.
            if(ldu != null) {
                TreeMap lduTree = (TreeMap)tree.get(fsa);
                if(lduTree != null) {
                    Integer ptr = (Integer)lduTree.get(ldu);
                    if(ptr != null) {
                        record.setRangeFilePtr(ptr);
                    }
                }
                //otherwise leave the range file pointer unset
            }
        }
        return record;
    }

    /**
     * Keys the record by its first and second postal code parts, in that order.
     */
    protected MapMarkerIndexKey makePostInfoIndexKey(PostInfoRecord record) {
        return new EncodedPostInfoIndexKey(record.getPostalCode1(), record.getPostalCode2());
    }
}

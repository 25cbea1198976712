/*
 * Adapts a DataSetReader, loaded from the "inputPath" and "dataName" properties, to the
 * ISourceDataReader view used by the dictionary builder. Addresses are read one area (sac) at a
 * time and each InternalStreetAddress becomes a SimpleStreetAddress: convertAddress sets an
 * area-plus-index pointer, copyFields turns parsed field values back into strings, and copyRanges
 * keeps the usable ranges and merges their geometry into one bounding rectangle. load must be
 * called first, because every method that reads data goes through m_dataSetReader, which stays
 * null until then. Checked CGGEInternalException becomes CGGELevelException where the signature
 * allows it, and the unchecked DataReadException inside iterators and getGeometry.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.ISourceDataReader;
import com.zalberio.mapmarker.autosuggest.dp.InternalSimpleAddress;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleStreetAddress;
import com.zalberio.mapmarker.autosuggest.exception.CGGELevelException;
import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.SubLevelIterator;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.DataReadException;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetReader;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidPropertyException;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 *  Implements an <code>ISourceDataReader</code> for the CGGEBinary data source.  The source data is
 *  exposed by a <code>DataSetReader</code> that is owned by this implementation.
 *
 */
public class CGGEBinaryDataReader implements ISourceDataReader {
    
    /**
     * Created and filled by load; it supplies addresses, area ids, geometry, the parser and
     * metadata to every reading method.
     */
    private DataSetReader m_dataSetReader = null;

    private Map<String, FieldType> additionalFields = null;

    public void load(Properties dataProp) throws InvalidPropertyException, CGGELevelException {
        m_dataSetReader = new DataSetReader();
        String dataPath = DataBuilder.getRequiredPropertyValue(dataProp, "inputPath");
        String dataName = DataBuilder.getRequiredPropertyValue(dataProp, "dataName");

        try {
            m_dataSetReader.loadData(dataPath, dataName);
            
        } catch (Exception e) {
            
            // Runtime exceptions pass through unchanged, and only checked ones are wrapped, so
            // callers see either an unchecked error or a CGGELevelException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
                
            } else { 
                throw new CGGELevelException(e);
            }          
        }

    }

    public Map<Integer, String> getFields() {
        return m_dataSetReader.getFieldMap();
    }
    
    public Iterator<SimpleStreetAddress> getAddressIterator(final int sac) throws CGGELevelException {
        
    	Iterator<InternalStreetAddress> cggeAddrItTemp = null;
        try {
            
            // The underlying iterator is fetched here, before any element is read, so a failure
            // surfaces as a checked CGGELevelException from this call rather than later from
            // next().
            cggeAddrItTemp = m_dataSetReader.getAddressIterator(sac);
                        
        } catch (CGGEInternalException cggeInternalException) {
            
            throw new CGGELevelException(cggeInternalException);
        }
        
        final Iterator<InternalStreetAddress> cggeAddrIt = cggeAddrItTemp;
        
        Iterator<SimpleStreetAddress> simpleStreetAddressIterator = new Iterator<SimpleStreetAddress>() {
            
            // Counts the addresses handed out so far, so the first address of the area gets index
            // 0, the next 1, and so on; the pair (sac, index) becomes the AddressPtr.
            int addrNdx = 0;

            public boolean hasNext() {
                
                return cggeAddrIt.hasNext();
            }

            public SimpleStreetAddress next() {
                
                return convertAddress(cggeAddrIt.next(), sac, addrNdx++);
            }

            public void remove() {
                
                throw new UnsupportedOperationException();
            }
        };
        
        return simpleStreetAddressIterator;
    }

    public Collection<Integer> getAreaIDs() {

        return m_dataSetReader.getSacs();
    }

    public Iterator<SimpleStreetAddress> getAddressIterator() {

        // Walks every area id from getSacs and, within each area, that area's addresses, producing
        // the same pointers as getAddressIterator(int) does for each single area.
        return new SubLevelIterator<Integer, InternalStreetAddress, SimpleStreetAddress>() {
            private int m_currSac = -1;
            private int m_currAddrNdx = -1;

            public Iterator<InternalStreetAddress> getSubIterator(Integer sac) {
                try {
                    m_currSac = sac;
                    // Resetting the index whenever a new area's iterator is requested restarts
                    // numbering at 0 for each area.
                    m_currAddrNdx = 0;
                    return m_dataSetReader.getAddressIterator(sac);

                }
                catch (CGGEInternalException e) {
                    // getSubIterator cannot declare a checked exception, so the failure is
                    // rethrown unchecked.
                    throw new DataReadException(e);
                }
            }

            public SimpleStreetAddress getItem(InternalStreetAddress src) {
                return convertAddress(src, m_currSac, m_currAddrNdx++);
            }

            public Iterator<Integer> getMainIterator() {
                return m_dataSetReader.getSacs().iterator();
            }
        };
    }

    /**
     * Builds one address: pointer from the area id and the position within the area, then
     * attribute fields, then ranges and bounds; the bounds stay null when no range has geometry.
     */
    protected SimpleStreetAddress convertAddress(InternalStreetAddress srcAddr, int sac, int addrNdx) {
        
        SimpleStreetAddress addr = new SimpleStreetAddress();
        
        AddressPtr addrPtr = new AddressPtr(sac);
        addrPtr.addAddressID(addrNdx);
        addr.setAddressPtr(addrPtr);
        
        copyFields(srcAddr, addr);

        Rectangle bounds = copyRanges(srcAddr, addr);
        addr.setBounds(bounds);


        return addr;
    }

    private Rectangle copyRanges(InternalStreetAddress srcAddr, SimpleStreetAddress addr) {
        
        Rectangle bounds = null;
        
        // Ranges that fail isValidRange are not added but still count toward the bounds, since
        // getBounds is called for every range.
        if (srcAddr.getRangeCount() > 0) {
            for (InternalRangeAddress range : srcAddr.getRangeList()) {
                
                if (isValidRange(range)) {
                    addr.addRange(makeRange(range));
                }
                
                //  also build the address bounds from the range geometry
                Rectangle rangeBounds = getBounds(range);
                if (rangeBounds != null) {
                    
                    if (bounds == null) {
                        bounds = rangeBounds;
                        
                    } else {
                        // Later ranges grow the first range's rectangle, so the result covers the
                        // geometry of all ranges seen.
                        bounds.expandToInclude(rangeBounds);
                    }
                }
            }
        }
        return bounds;
    }

    private Rectangle getBounds(InternalRangeAddress srcRange) {
        
        double[] geom = getGeometry(srcRange);
        if (geom != null) {
            return GeomUtil.getBounds(geom);
            
        } else {
            return null;
        }
    }

    /**
     * Example: odd/even type 2 with from "1" and to null is valid; type 0 with no fields is not,
     * even if it has from and to values.
     */
    private boolean isValidRange(InternalRangeAddress range) {
        
        //  a range is valid if it has an even/odd type together with an interval value,
        //  or one or more attribute fields.
        if (range.getOddEvenType() != 0) {

            if ((range.getFrom() != null) || (range.getTo() != null)) {
                return true;
            }
        }

        if ((range.getFields() != null) && !range.getFields().isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Range endpoints are turned into strings with toString, and the range keeps its own attribute
     * fields through the same copyFields used for addresses.
     */
    private SimpleRange makeRange(InternalRangeAddress range) {
        
        // Either endpoint may be null for a range that passed isValidRange; a null endpoint is
        // passed on as null.
        String from = (range.getFrom() != null) ? range.getFrom().toString() : null;
        String to = (range.getTo() != null) ? range.getTo().toString() : null;
        SimpleRange simpleRange = new SimpleRange(from, to);
        setOddEvenType(simpleRange, range.getOddEvenType());
        copyFields(range, simpleRange);
        return simpleRange;
    }

    /**
     * Flattens the point list into interleaved coordinates: three points give an array of length
     * 6, laid out as x0, y0, x1, y1, x2, y2. A null list gives null, while an empty list gives a
     * zero-length array.
     */
    public double[] getGeometry(InternalRangeAddress srcAddr) {

        try {
            List<DirectPosition> geom = m_dataSetReader.getGeometry(srcAddr);
            if (geom != null) {
                int count = geom.size();
                double[] geometry = new double[count * 2];
                for (int i = 0; i < count; i++) {
                    DirectPosition dp = geom.get(i);
                    geometry[i * 2] = dp.getX();
                    geometry[i * 2 + 1] = dp.getY();
                }
                return geometry;

            }
            else {
                return null;
            }
        }
        catch (CGGEInternalException e) {
            throw new DataReadException(e);
        }
    }

    /**
     * Odd/even types 2 and 3 both give 2 on the SimpleRange; any other value gives 0.
     */
    void setOddEvenType(SimpleRange r, int type) {
        int internalType = 0;
        switch (type) {
            case 2 :
                internalType = 2;
                break;

            case 3 :
                internalType = 2;
                break;

            default :
                internalType = 0;
        }
        r.setOddEvenType(internalType);
    }

    /**
     * Used for both addresses and ranges. Each stored value is turned back into text by the
     * dataset's parser and added under the field type's key; a null field map adds nothing.
     */
    private void copyFields(InternalAddress srcAddr, InternalSimpleAddress addr) {
        
        Map<FieldType, InternalFieldValue> inFields = srcAddr.getFields();
        if (inFields != null) {
            
            ICGGEParser parser = m_dataSetReader.getParser();
            for (Map.Entry<FieldType, InternalFieldValue> entry : inFields.entrySet()) {
                // address attribute fields
                String fieldValue = parser.reconstructFieldValue(entry.getValue().getFieldValue());
                
                addr.addField(entry.getKey().getKey(), fieldValue);
            }
        }
    }

    public int getDataType() {
        
        // Dictionary type 1 maps to data type 0 and type 4 to data type 1.
        int dictType = m_dataSetReader.getMetaData().getDictionaryType();
        switch (dictType) {
        
        	case 1:
                return 0;
            case 4:
                return 1;
            default:
                //  other dictionary types fall back to type 0
                return 0;                
        }
    }

    public boolean isCustomData() {

        return m_dataSetReader.getMetaData().isUserDictionary();
    }

    public String getSupportedCountries() {

        throw new UnsupportedOperationException("Not yet implemented");
    }

    public String getLanguage() {

        throw new UnsupportedOperationException("Not yet implemented");
    }

	@Override
	public Map<String, FieldType> getAdditionalFields() {
		return additionalFields;
	}

}

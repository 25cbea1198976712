/*
 * Reads address records from a set of TAB tables in one directory and turns each table row into
 * one or two addresses for the data build. loadData loads a column-mapping properties file, checks
 * its keys, lists the matching tables and takes the coordinate system from the first geometry of
 * the first table. loadNextFileSet then opens each table in turn with a cursor, and getNextRecord
 * walks that cursor. Each row with geometry yields a left and a right address built from the
 * mapped columns, both with the row's coordinates. When the right side differs in postcode, area
 * names, parity type or number range, it is held in m_rightRecord and returned by the next call;
 * otherwise only the left address is returned, with street side 0. The mapping, the open table,
 * the cursor and the current row are instance state shared by these steps, so the calls must run
 * in the order loadData, loadNextFileSet, then getNextRecord until it returns null.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader;

import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidFieldMappingException;
import com.zalberio.mapmarker.cgge.dp.builder.RawDataReader;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.dp.tab.NativeDataProvider;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.table.Table;
import com.zalberio.midev.tabledepot.TableDepot;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class TAB_Reader extends RawDataReader
{
    /**
     * Returns the file name recorded by the last successful open in loadNextFileSet; it is null
     * before that call, because the open done in loadData does not set it.
     */
    public String              getCurrentFileSetName()
    {
        return m_tabName;
    }
    /**
     * Looks up the mapping key in m_properties to get a column name, then reads that column from
     * m_currentRecord, so it only has meaning after getNextRecord has fetched a row; an absent
     * mapping or an unknown column yields null.
     */
    protected String getFieldValue(String fieldKey)
    {
        return getColumnValue( m_properties.getProperty(fieldKey) );
    }
    private String getColumnValue(String colName)
    {
        // A null column name comes from a key with no mapping; a name missing from the table's
        // metadata also falls through to null rather than failing.
        if( colName!=null)
        {
            IAttributeDefinition metadata = m_miTable.getMetadata().getAttributeDefinitions().get(colName);
            // Whole-number columns are read as a double and cast to long so the text has no
            // fraction: a stored 12 reads as 12.0 and is returned as "12", not "12.0".
            if(metadata != null && metadata.getDataType().isWholeNumber()){
                return String.valueOf((long)m_currentRecord.getDouble(colName));
            }else if(metadata != null){
                return m_currentRecord.getString(colName);
            }

        }
        return null;
    }
    /**
     * Null-safe equality used by considerRightAddress: two nulls count as the same, a null and a
     * non-null differ, and otherwise AddressFieldValue.equals decides.
     */
    protected boolean bothValuesSame(AddressFieldValue left, AddressFieldValue right){
        if(left != null){
            return left.equals(right);
        }else{
            return (right == null);
        }

    }
    /**
     * Keeps only the parity codes 2 through 5 and maps anything else to 0, including the 0 left by
     * a failed parse; for example 1 or 7 become 0. A result of 0 skips the range columns unless
     * possiblePointData is set.
     */
    private int checkHNRType(int type){
        if(type != 2
           && type != 3
           && type != 4
           && type != 5)
        {
            type = 0;
        }
        return type;
    }
    /**
     * Builds the left-side address from m_currentRecord using the left-specific mapping keys plus
     * the shared country, place name and street keys, so getNextRecord must set m_currentRecord
     * first.
     */
    public TAB_RecordAddress getNextLeftAddress(DirectPosition[] coordinates)
    {
        TAB_RecordAddress leftAddress = new TAB_RecordAddress();
        // Left addresses get street side 1 and right ones 2; getNextRecord changes the left
        // address to 0 when the right side is dropped.
        leftAddress.setStreetSide( 1 );
        String structValue  = getFieldValue( KEY_LEFT_STRUCT_COL_NAME );
        int type = 0;
        // A missing struct mapping, or a value that throws NumberFormatException, leaves type at
        // 0, the same result as an explicit 0.
        try{ type = (structValue != null) ? MMUtils.convertToIntValue( structValue ) : type;}
        catch (NumberFormatException nfe) {}

        leftAddress.setOddEvenType( checkHNRType(type) );

        // Both ends stay null when the range is not read, and the from and to fields are still
        // set, holding null values.
        String leftFrom = null;
        String leftTo = null;
        // Point data may carry left/right info on zero-length segments, so the
        // range is read even without a parity column.
        if( possiblePointData || leftAddress.getOddEvenType() != 0 )
        {
            leftFrom = getFieldValue(KEY_LEFTRANGE_FROM_COL_NAME);
            leftTo = getFieldValue(KEY_LEFTRANGE_TO_COL_NAME);
        }
        // equals is called on leftTo, which is known to be non-null here, because leftFrom may be
        // empty; leftTo being set implies the range was read; equals is used after the reference
        // test to cover equal strings held in different objects.
        if( leftTo!=null && possiblePointData && (leftFrom==leftTo || leftTo.equals(leftFrom)))
        {
            leftTo = null; // so this point is zero-length but has left/right, lets not give from==to to the core
        }
        // Example: with possiblePointData set and both range columns holding "15", the from field
        // gets "15" and the to field gets a null value.
        leftAddress.setField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE,new AddressFieldValue(leftFrom));
        leftAddress.setField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE,  new AddressFieldValue(leftTo));

        // Each call reads one mapped column through getFieldValue and always sets the field, so an
        // unmapped key still leaves a field holding null; populateAlternate later calls getField
        // on these types and uses the result directly.
        setAddressField(leftAddress ,KEY_COUNTRY_COL_NAME,FieldType.COUNTRY_FIELD_TYPE);
        setAddressField(leftAddress ,KEY_LEFT_UNIT_PLACENAME_COL_NAME ,FieldType.UNIT_PLACE_NAME_FIELD_TYPE);
        setAddressField(leftAddress ,KEY_LEFT_RANGE_PLACENAME_COL_NAME ,FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
        setAddressField(leftAddress ,KEY_PLACENAME_COL_NAME,FieldType.PLACE_NAME_FIELD_TYPE);
        setAddressField(leftAddress ,KEY_STREET_COL_NAME,FieldType.STREET_NAME_FIELD_TYPE);
        setAddressField(leftAddress ,KEY_LEFT_PC_COL_NAME,FieldType.POST_CODE_FIELD_TYPE);
        setAddressField(leftAddress ,KEY_LEFT_PC_EX_COL_NAME,FieldType.POST_CODE_EX_FIELD_TYPE);
        setAddressField(leftAddress ,KEY_LEFT_AREANAME1_COL_NAME,FieldType.AREA_NAME_1_FIELD_TYPE);
        setAddressField(leftAddress ,KEY_LEFT_AREANAME2_COL_NAME,FieldType.AREA_NAME_2_FIELD_TYPE);
        setAddressField(leftAddress ,KEY_LEFT_AREANAME3_COL_NAME,FieldType.AREA_NAME_3_FIELD_TYPE);
        setAddressField(leftAddress ,KEY_LEFT_AREANAME4_COL_NAME,FieldType.AREA_NAME_4_FIELD_TYPE);

        // populateAdditionalFields runs last, after all the fixed fields, the coordinates and the
        // SAC have been set.
        handleGenericFieldsLeftAddress(leftAddress);
        setCoordinates(leftAddress, coordinates);

        // Passes the per-side SAC key; setSACtoAddress uses it only when the left and right SAC
        // mode is on.
        setSACtoAddress(leftAddress,"LeftSac");

        populateAdditionalFields(leftAddress);

        return leftAddress;
    }
    /**
     * Overridable hook; the default passes the array straight to the address, and both sides of a
     * row receive the same array.
     */
    protected void setCoordinates(TAB_RecordAddress address, DirectPosition[] coordinates){
        address.setCoordinates(coordinates);
    }
    /**
     * Generic fields 1 and 2 try the shared mapping key first and fall back to the left-side key;
     * fields 3 and 4 have only a shared key, so both sides get the same value.
     */
    protected void handleGenericFieldsLeftAddress(TAB_RecordAddress leftAddress)
    {
        setGenericField(leftAddress,KEY_GENERIC_FIELD1_COL_NAME,"LeftGenericField1",FieldType.GENERIC_FIELD_1_FIELD_TYPE);
        setGenericField(leftAddress,KEY_GENERIC_FIELD2_COL_NAME,"LeftGenericField2",FieldType.GENERIC_FIELD_2_FIELD_TYPE);

        setAddressField(leftAddress ,KEY_GENERIC_FIELD3_COL_NAME,FieldType.GENERIC_FIELD_3_FIELD_TYPE);
        setAddressField(leftAddress ,KEY_GENERIC_FIELD4_COL_NAME,FieldType.GENERIC_FIELD_4_FIELD_TYPE);
    }
    /**
     * Mirror of getNextLeftAddress using the right-side keys and street side 2; both read the same
     * m_currentRecord and receive the same coordinates array.
     */
    public TAB_RecordAddress getNextRightAddress(DirectPosition[] coordinates)
   {
        TAB_RecordAddress rightAddress = new TAB_RecordAddress();
        rightAddress.setStreetSide( 2 );
        String structValue = getFieldValue( KEY_RIGHT_STRUCT_COL_NAME );
        int type = 0;
        try{ type = (structValue != null) ? MMUtils.convertToIntValue( structValue ) : type;}
        catch (NumberFormatException nfe) {}
        rightAddress.setOddEvenType( checkHNRType(type) );

        String rightFrom = null;
        String rightTo = null;
        // As on the left, point data reads the range even when the right parity type is 0.
        if( possiblePointData || rightAddress.getOddEvenType() != 0 )
        {
            rightFrom = getFieldValue(KEY_RIGHTRANGE_FROM_COL_NAME);
            rightTo = getFieldValue(KEY_RIGHTRANGE_TO_COL_NAME);
        }
        // equals is called on rightTo for the same reason as on the left side.
        if( rightTo!=null && possiblePointData && (rightFrom==rightTo || rightTo.equals(rightFrom)))
        {
            rightTo = null; // so this point is zero-length but has left/right, lets not give from==to to the core
        }
        rightAddress.setField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE,new AddressFieldValue(rightFrom));
        rightAddress.setField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE,  new AddressFieldValue(rightTo));

        setAddressField(rightAddress ,KEY_COUNTRY_COL_NAME,FieldType.COUNTRY_FIELD_TYPE);
        setAddressField(rightAddress ,KEY_RIGHT_UNIT_PLACENAME_COL_NAME ,FieldType.UNIT_PLACE_NAME_FIELD_TYPE);
        setAddressField(rightAddress ,KEY_RIGHT_RANGE_PLACENAME_COL_NAME ,FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
        setAddressField(rightAddress ,KEY_PLACENAME_COL_NAME,FieldType.PLACE_NAME_FIELD_TYPE);
        setAddressField(rightAddress ,KEY_STREET_COL_NAME,FieldType.STREET_NAME_FIELD_TYPE);
        setAddressField(rightAddress ,KEY_RIGHT_PC_COL_NAME,FieldType.POST_CODE_FIELD_TYPE);
        setAddressField(rightAddress ,KEY_RIGHT_PC_EX_COL_NAME,FieldType.POST_CODE_EX_FIELD_TYPE);
        setAddressField(rightAddress ,KEY_RIGHT_AREANAME1_COL_NAME,FieldType.AREA_NAME_1_FIELD_TYPE);
        setAddressField(rightAddress ,KEY_RIGHT_AREANAME2_COL_NAME,FieldType.AREA_NAME_2_FIELD_TYPE);
        setAddressField(rightAddress ,KEY_RIGHT_AREANAME3_COL_NAME,FieldType.AREA_NAME_3_FIELD_TYPE);
        setAddressField(rightAddress ,KEY_RIGHT_AREANAME4_COL_NAME,FieldType.AREA_NAME_4_FIELD_TYPE);
        handleGenericFieldsRightAddress(rightAddress);
        setCoordinates(rightAddress, coordinates);
        // Passes "RightSac" so that, in left and right SAC mode, this side reads its own column.
        setSACtoAddress(rightAddress,"RightSac");

        populateAdditionalFields(rightAddress);

        return rightAddress;
    }
    /**
     * Same fallback as handleGenericFieldsLeftAddress, using the right-side keys
     * "RightGenericField1" and "RightGenericField2".
     */
    protected void handleGenericFieldsRightAddress(TAB_RecordAddress rightAddress){
        setGenericField(rightAddress,KEY_GENERIC_FIELD1_COL_NAME,"RightGenericField1",FieldType.GENERIC_FIELD_1_FIELD_TYPE);
        setGenericField(rightAddress,KEY_GENERIC_FIELD2_COL_NAME,"RightGenericField2",FieldType.GENERIC_FIELD_2_FIELD_TYPE);

        setAddressField(rightAddress ,KEY_GENERIC_FIELD3_COL_NAME,FieldType.GENERIC_FIELD_3_FIELD_TYPE);
        setAddressField(rightAddress ,KEY_GENERIC_FIELD4_COL_NAME,FieldType.GENERIC_FIELD_4_FIELD_TYPE);
    }
    /**
     * The second parameter is a mapping key, not a value; the field is always set, and holds null
     * when the key is unmapped or its column is absent.
     */
    protected void   setAddressField(RawAddress address,String fieldValue,FieldType fieldType )
    {
        String value = getFieldValue(fieldValue);
        address.setField(fieldType,new AddressFieldValue(value));
    }
    /**
     * When isSacFromFile is false, the address's SAC is left as the address already holds it.
     */
    protected void setSACtoAddress(TAB_RecordAddress address,String sacColumnName){
        // SAC can come from configuration file or populated in the data of the TAB file. In this
        // column it comes from data, so get it from the table.
        String sacValue = null;
        if( isSacFromFile() ) 
        {
            if( isLeftAndRightSac() ) // if theres two sac columns each work on respective left and right.
            {
                sacValue = getFieldValue(sacColumnName);
                // Trimming only non-null values keeps a missing SAC as null instead of raising an
                // exception.
                sacValue = sacValue==null?sacValue:sacValue.trim();
                address.setSac(sacValue);
            }
            else 
            {
                // Single-column mode: both sides read the shared "Sac" mapping, so left and right
                // get the same value.
                sacValue = getFieldValue("Sac");
                sacValue = sacValue==null?sacValue:sacValue.trim();
                address.setSac(sacValue);
            }
        }
        
    }
    /**
     * Prefers the shared mapping key and reads the side-specific key only when the shared one
     * yields null. Example: GenericField1 unmapped and LeftGenericField1 mapped to a column
     * holding "A" gives the left address "A".
     */
    protected void   setGenericField(RawAddress address,String genericFieldValue,String genericDirectionFieldValue, FieldType fieldType  )
    {
        AddressFieldValue addFieldVal = null;
        String value = getFieldValue(genericFieldValue);
        if( value != null){
            addFieldVal = new AddressFieldValue(value);
            address.setField(fieldType, addFieldVal);
        }else{
            value = getFieldValue(genericDirectionFieldValue);
            address.setField(fieldType,new AddressFieldValue(value));
        }
    }

    /**
     * Returns one address per call: a pending right address if one is held, otherwise the left
     * address of the next row with geometry, or null when the cursor is exhausted or
     * m_featureGeometryColumnName is null. Requires m_recordSet to have been opened by
     * loadNextFileSet.
     */
    public RawAddress getNextRecord()
    {
        // The right address from the previous row is returned before any further reading, so the
        // left and right addresses of one row come out on consecutive calls.
        if( m_rightRecord != null)
        {
            RawAddress record = m_rightRecord; // we checked it out
            m_rightRecord = null;
            m_isRecordLeft = false;
            return record; // return the right and don't check it in
        }

        TAB_RecordAddress leftAddress = null;
        TAB_RecordAddress rightAddress = null;
        if( m_recordSet.hasNext() && m_featureGeometryColumnName != null ) 
        {
            // Skips rows whose geometry is null and logs a warning for each; the loop stops on the
            // first row with geometry or when the cursor runs out.
            do {
                m_currentRecord = m_recordSet.next();
                if(m_currentRecord.isNull(m_featureGeometryColumnName)) {
                    DataBuilder.m_consoleLogger.warn(String.format("Current record's geometry is null: %s", m_currentRecord.toString()));                
                }
               
            } while(m_currentRecord.isNull(m_featureGeometryColumnName) && m_recordSet.hasNext());
            // This check is needed because the loop also ends when the cursor runs out on a
            // null-geometry row; in that case leftAddress stays null and the call returns null.
            if(! m_currentRecord.isNull(m_featureGeometryColumnName))
            {
                IFeatureGeometry geom = m_currentRecord.getFeatureGeometry(m_featureGeometryColumnName);
                DirectPosition[] coordinates = getCoordinates(geom);
                leftAddress = getNextLeftAddress(coordinates);
                rightAddress = getNextRightAddress(coordinates);
                // Alternates are applied to both sides before considerRightAddress runs, and that
                // method does not compare them.
                populateAlternateFields( leftAddress, rightAddress);
                boolean useRightAddress = considerRightAddress(leftAddress, rightAddress);
                // Example: left and right with the same postcodes, area names, parity type and
                // range collapse into one address with street side 0.
                if (!useRightAddress)
                {
                    // ignore whatever current left and right are.
                    leftAddress.setStreetSide(0);
                    rightAddress = null;
                }
                else
                {
                    m_rightRecord = rightAddress; // to be returned by the next if that rightaddress is just hanging around
                }
            }
        }
        // Set to true even when null is returned, so isReadRecordLeft reads true after the end of
        // the data.
        m_isRecordLeft = true;
        return leftAddress;
    }

    /**
     * Flattens the geometry into positions: every point of a multi-curve through
     * MidevConversionUtils.getPoints, the one position of a point, and nothing for other types,
     * which log a warning only the first time per reader. An empty result is returned as null, so
     * an address may get null coordinates.
     */
    private DirectPosition[] getCoordinates(IFeatureGeometry geom)
    {
        List<DirectPosition> pointsArray = new ArrayList<DirectPosition>();
        GeometryType gtype = geom.getType();

        if(gtype == GeometryType.MULTI_CURVE ){

            // The list created above is replaced by the list returned here.
            pointsArray = MidevConversionUtils.getPoints( (IMultiCurve)geom, null );

        }else if(gtype == GeometryType.POINT){

            Point pt = (Point) geom;
            pointsArray.add(pt.getDirectPosition());

        }else if(! m_geometryErrorReported){
            DataBuilder.m_consoleLogger.warn("Unsupported geometry type! Only Line, PolyLine and " +
                                             "Point geometry currently supported");
            m_geometryErrorReported = true;
        }

        if (pointsArray.size() > 0){
            return pointsArray.toArray( new DirectPosition[pointsArray.size()]);
        }else{
            return null;
        }
    }

    /**
     * Keeps the right address when any of these differ from the left: postcode, postcode
     * extension, area names 1 to 4, parity type, or the from and to numbers. Street, place name
     * and country come from shared columns, and the other fields are not compared. Example: equal
     * postcodes but ranges 1-9 and 2-10 give true.
     */
    protected boolean considerRightAddress(TAB_RecordAddress left, TAB_RecordAddress right)
    {
        // return true if we intend to keep it (proceed to process it) false just ignore it
        // Don't pass it if it only has a street name which we are already sending.
        if (!bothValuesSame(left.getField(FieldType.POST_CODE_FIELD_TYPE), right.getField( FieldType.POST_CODE_FIELD_TYPE) ))
        {
            return true;
        }
        if (!bothValuesSame(left.getField(FieldType.POST_CODE_EX_FIELD_TYPE), right.getField(FieldType.POST_CODE_EX_FIELD_TYPE)))
        {
            return true;
        }
        if (!bothValuesSame(left.getField(FieldType.AREA_NAME_1_FIELD_TYPE), right.getField(FieldType.AREA_NAME_1_FIELD_TYPE)))
        {
            return true;
        }
        if (!bothValuesSame(left.getField(FieldType.AREA_NAME_2_FIELD_TYPE), right.getField(FieldType.AREA_NAME_2_FIELD_TYPE)))
        {
            return true;
        }
        if (!bothValuesSame(left.getField(FieldType.AREA_NAME_3_FIELD_TYPE), right.getField(FieldType.AREA_NAME_3_FIELD_TYPE)))
        {
            return true;
        }
        if (!bothValuesSame(left.getField(FieldType.AREA_NAME_4_FIELD_TYPE), right.getField(FieldType.AREA_NAME_4_FIELD_TYPE)))
        {
            return true;
        }
        if (left.getOddEvenType() != right.getOddEvenType())
        {
            return true;
        }
        if (!bothValuesSame(left.getField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE), right.getField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE)))
        {
            return true;
        }
        if (!bothValuesSame(left.getField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE), right.getField(FieldType.ADDRESS_NUMBER_TO_FIELD_TYPE)))
        {
            return true;
        }
        return false;
    }


    /**
     * Rejects the mapping file on the first key that isValidAddressField does not accept; loadData
     * rethrows the exception with the mapping path appended. When there are several bad keys, the
     * iteration order of the Properties keys decides which one is reported.
     */
    protected void confirmMappings() throws InvalidFieldMappingException 
    {
        Iterator itr = m_properties.keySet().iterator();
        String key = null;
        while(itr.hasNext())
        {
            key = (String)itr.next();
            if( !isValidAddressField(key) )
            {
                throw new InvalidFieldMappingException("Property \""+key+"\" is not a valid field");
            }
        }
    }
    /**
     * Accepts a fixed set of mapping keys, including the literal SAC keys, the generic side keys
     * and the "IsSacFromFile" switch, plus any key present in m_dditionalFieldNames. Keys are
     * compared exactly, so case matters.
     */
    protected boolean isValidAddressField(String fieldName)
    {
        boolean isValid = false;
        if(  fieldName.equals(    KEY_TAB_FILE                   )
           ||fieldName.equals(    KEY_COUNTRY_COL_NAME      )
           ||fieldName.equals(    KEY_LEFT_UNIT_PLACENAME_COL_NAME      )
           ||fieldName.equals(    KEY_RIGHT_UNIT_PLACENAME_COL_NAME      )
           ||fieldName.equals(    KEY_LEFT_RANGE_PLACENAME_COL_NAME      )
           ||fieldName.equals(    KEY_RIGHT_RANGE_PLACENAME_COL_NAME      )
           ||fieldName.equals(    KEY_PLACENAME_COL_NAME    )
           ||fieldName.equals(    KEY_STREET_COL_NAME )
           ||fieldName.equals(    KEY_LEFTRANGE_FROM_COL_NAME        )
           ||fieldName.equals(    KEY_LEFTRANGE_TO_COL_NAME          )
           ||fieldName.equals(    KEY_RIGHTRANGE_FROM_COL_NAME       )
           ||fieldName.equals(    KEY_RIGHTRANGE_TO_COL_NAME         )
           ||fieldName.equals(    KEY_LEFT_STRUCT_COL_NAME           )
           ||fieldName.equals(    KEY_RIGHT_STRUCT_COL_NAME          )
           ||fieldName.equals(    KEY_LEFT_PC_COL_NAME               )
           ||fieldName.equals(    KEY_RIGHT_PC_COL_NAME              )
           ||fieldName.equals(    KEY_LEFT_PC_EX_COL_NAME            )
           ||fieldName.equals(    KEY_RIGHT_PC_EX_COL_NAME           )
           ||fieldName.equals(    KEY_LEFT_AREANAME1_COL_NAME        )
           ||fieldName.equals(    KEY_LEFT_AREANAME2_COL_NAME        )
           ||fieldName.equals(    KEY_LEFT_AREANAME3_COL_NAME        )
           ||fieldName.equals(    KEY_LEFT_AREANAME4_COL_NAME        )
           ||fieldName.equals(    KEY_RIGHT_AREANAME1_COL_NAME       )
           ||fieldName.equals(    KEY_RIGHT_AREANAME2_COL_NAME       )
           ||fieldName.equals(    KEY_RIGHT_AREANAME3_COL_NAME       )
           ||fieldName.equals(    KEY_RIGHT_AREANAME4_COL_NAME       )
                                                                    
           ||fieldName.equals(    KEY_ALT_PLACENAME_COL_NAME     )
           ||fieldName.equals(    KEY_ALT_STREET_COL_NAME    )
           ||fieldName.equals(    KEY_ALT_LEFT_PC_COL_NAME  )
           ||fieldName.equals(    KEY_ALT_RIGHT_PC_COL_NAME      )
           ||fieldName.equals(    KEY_ALT_LEFT_PC_EX_COL_NAME       )
           ||fieldName.equals(    KEY_ALT_RIGHT_PC_EX_COL_NAME      )
                                                                       
           ||fieldName.equals(    KEY_GENERIC_FIELD1_COL_NAME           )
           ||fieldName.equals(    "LeftGenericField1"        )
           ||fieldName.equals(    "RightGenericField1"       )
           ||fieldName.equals(    "LeftGenericField2"        )
           ||fieldName.equals(    "RightGenericField2"       )
           ||fieldName.equals(    KEY_GENERIC_FIELD2_COL_NAME           )
           ||fieldName.equals(    KEY_GENERIC_FIELD3_COL_NAME           )
           ||fieldName.equals(    KEY_GENERIC_FIELD4_COL_NAME           )
           ||fieldName.equals(    KEY_ALT_GENERIC_FIELD1_COL_NAME     )
           ||fieldName.equals(    KEY_ALT_GENERIC_FIELD2_COL_NAME     )
           ||fieldName.equals(    KEY_ALT_GENERIC_FIELD3_COL_NAME     )
           ||fieldName.equals(    KEY_ALT_GENERIC_FIELD4_COL_NAME     )
                                  
           ||fieldName.equals(    KEY_ALT_LEFT_AREANAME1_COL_NAME        )
           ||fieldName.equals(    KEY_ALT_LEFT_AREANAME2_COL_NAME        )
           ||fieldName.equals(    KEY_ALT_LEFT_AREANAME3_COL_NAME        )
           ||fieldName.equals(    KEY_ALT_LEFT_AREANAME4_COL_NAME        )
           ||fieldName.equals(    KEY_ALT_RIGHT_AREANAME1_COL_NAME       )
           ||fieldName.equals(    KEY_ALT_RIGHT_AREANAME2_COL_NAME       )
           ||fieldName.equals(    KEY_ALT_RIGHT_AREANAME3_COL_NAME       )
           ||fieldName.equals(    KEY_ALT_RIGHT_AREANAME4_COL_NAME       )
                                  
           ||fieldName.equals( "Sac" )
           ||fieldName.equals( "LeftSac" )
           ||fieldName.equals( "RightSac" )
           ||fieldName.equals( "IsSacFromFile" )
           ||fieldName.equals( KEY_COMBINE_ALT_VALS_DELIM )
          )
        {
            isValid = true;
        }
        // Additional keys are accepted only if m_dditionalFieldNames is filled before
        // confirmMappings runs.
        if (m_dditionalFieldNames != null && m_dditionalFieldNames.containsKey(fieldName))
        {
            isValid = true;
        }
        return isValid;

    }
    /**
     * Copies each additional mapped column into the field type it maps to in
     * m_dditionalFieldNames; an unmapped or absent column gives a field holding null.
     */
    protected void populateAdditionalFields(RawAddress addr)
    {
        if(this.m_dditionalFieldNames != null && this.m_dditionalFieldNames.size() > 0){
            String value = null;
            String colName = null;
            Iterator<String> itr = m_dditionalFieldNames.keySet().iterator();
            while(itr.hasNext())
            {
                colName = itr.next();
                value = getFieldValue(colName);
                addr.setField(this.m_dditionalFieldNames.get(colName),new AddressFieldValue(value));
            }
        }
    }

    /**
     * Treats text that is only whitespace as empty; getAlternates uses it on data values.
     */
    protected boolean isEmpty(String text) 
    {
        return (text == null || text.trim().length() == 0);
    }
    /**
     * Does not trim; it is used on mapping values, which loadData has already trimmed.
     */
    protected boolean isEmptyNoTrim(String text) 
    {
        return (text == null || text.length() == 0);
    }

    /**
     * Reads the comma-separated list of alternate columns for mappingConstant and sets the
     * resulting values as alternates on the fieldType field, and on mirrorAddress too when that is
     * given. The field must already exist, which holds once getNextLeftAddress and
     * getNextRightAddress have run. When every listed column is blank, null is set as the
     * alternates.
     */
    protected void populateAlternate(String mappingConstant, FieldType fieldType, RawAddress address, RawAddress mirrorAddress)
    {
        String columnList = m_properties.getProperty(mappingConstant);
        String [] retrieved = null;
        if( isEmptyNoTrim(columnList) == false)
        {
            retrieved = getAlternates(columnList);
            AddressFieldValue temp = address.getField(fieldType);
            temp.setAlternateValues(retrieved);
            if( mirrorAddress != null)
            {
                temp = mirrorAddress.getField(fieldType);
                temp.setAlternateValues(retrieved);
            }
        }
    }
    /**
     * Place name and street are shared between sides, so their alternates go to both addresses;
     * postcode, postcode extension and area names use separate left and right keys. getNextRecord
     * calls this with both addresses built.
     */
    protected void populateAlternateFields( RawAddress leftAddr, RawAddress rightAddr)
    {
        populateAlternate( KEY_ALT_PLACENAME_COL_NAME,       FieldType.PLACE_NAME_FIELD_TYPE,leftAddr, rightAddr);
        populateAlternate( KEY_ALT_STREET_COL_NAME,          FieldType.STREET_NAME_FIELD_TYPE,leftAddr, rightAddr);
        populateAlternate( KEY_ALT_LEFT_PC_COL_NAME,       FieldType.POST_CODE_FIELD_TYPE,leftAddr, null);
        populateAlternate( KEY_ALT_RIGHT_PC_COL_NAME,      FieldType.POST_CODE_FIELD_TYPE,rightAddr, null);
        populateAlternate( KEY_ALT_LEFT_PC_EX_COL_NAME,    FieldType.POST_CODE_EX_FIELD_TYPE, leftAddr,  null);
        populateAlternate( KEY_ALT_RIGHT_PC_EX_COL_NAME,   FieldType.POST_CODE_EX_FIELD_TYPE,rightAddr,  null);
        populateAlternate( KEY_ALT_LEFT_AREANAME4_COL_NAME,  FieldType.AREA_NAME_4_FIELD_TYPE,leftAddr,  null);
        populateAlternate( KEY_ALT_RIGHT_AREANAME4_COL_NAME, FieldType.AREA_NAME_4_FIELD_TYPE,rightAddr, null);
        populateAlternate( KEY_ALT_LEFT_AREANAME3_COL_NAME,  FieldType.AREA_NAME_3_FIELD_TYPE, leftAddr, null);
        populateAlternate( KEY_ALT_RIGHT_AREANAME3_COL_NAME, FieldType.AREA_NAME_3_FIELD_TYPE,rightAddr, null);
        populateAlternate( KEY_ALT_LEFT_AREANAME2_COL_NAME,  FieldType.AREA_NAME_2_FIELD_TYPE,leftAddr,  null);
        populateAlternate( KEY_ALT_RIGHT_AREANAME2_COL_NAME, FieldType.AREA_NAME_2_FIELD_TYPE,rightAddr, null);
        populateAlternate( KEY_ALT_LEFT_AREANAME1_COL_NAME,  FieldType.AREA_NAME_1_FIELD_TYPE,leftAddr, null);
        populateAlternate( KEY_ALT_RIGHT_AREANAME1_COL_NAME, FieldType.AREA_NAME_1_FIELD_TYPE,rightAddr,null);

        populateAlternateGenericFields(leftAddr,rightAddr);

    }
    /**
     * Alternate generic values are set only on the left address, so a kept right address has no
     * alternate generic values.
     */
    protected void populateAlternateGenericFields(RawAddress leftAddr, RawAddress rightAddr)
    {
        populateAlternate( KEY_ALT_GENERIC_FIELD1_COL_NAME,   FieldType.GENERIC_FIELD_1_FIELD_TYPE, leftAddr,null);
        populateAlternate( KEY_ALT_GENERIC_FIELD2_COL_NAME,   FieldType.GENERIC_FIELD_2_FIELD_TYPE, leftAddr,null);
        populateAlternate( KEY_ALT_GENERIC_FIELD3_COL_NAME,   FieldType.GENERIC_FIELD_3_FIELD_TYPE, leftAddr,null);
        populateAlternate( KEY_ALT_GENERIC_FIELD4_COL_NAME,   FieldType.GENERIC_FIELD_4_FIELD_TYPE, leftAddr,null);
    }
    /**
     * Get an array of alternate values from given comma-delimited column names. 
     * The underlying data values may themselves be delimited, in which case they are
     * split into separate alternate values if a delimiter is configured.
     */
    protected String[] getAlternates(String columnList)
    {
        // Column names are split on commas and used exactly as split, the same way
        // splitAndValidateField checks them against the table.
        String tokens[] = columnList.split(",");
        ArrayList<String> alternates = null;
        if(tokens != null && tokens.length > 0){
            alternates = new ArrayList<String>();
            String value = null;
            String[] strAlternates = null;
            for(String token : tokens)
            {
                // Each column is read from m_currentRecord, and blank values are skipped.
                value = getColumnValue(token);
                if (isEmpty(value) == false)
                {
                    // Without a configured delimiter, each column contributes one value.
                    if (m_altValsDelim == null) {
                        alternates.add(value);
                    }
                    else  {// split more
                        // String.split treats m_altValsDelim as a regular expression. Example:
                        // with delimiter ";" the value "Main St;;Main Street" yields "Main St" and
                        // "Main Street", and isEmpty drops the empty piece between them.
                        strAlternates = value.split(m_altValsDelim);
                        for (String alternate : strAlternates) {
                            if (isEmpty(alternate) == false) {
                                alternates.add(alternate );
                            }
                        }
                    }
                }
            }
        }

        // An empty list is returned as null, not as an empty array.
        if(alternates != null && alternates.size() > 0){
            return alternates.toArray(new String[alternates.size()]);
        }else{
            return null;
        }

    }

    /**
     * Prepares the reader: loads and trims the column mapping, checks its keys, decides whether
     * the data may be points, lists the matching TAB files in inputPath and reads the coordinate
     * system. Returns false when no file matches; it must run before loadNextFileSet.
     */
    public boolean loadData(Properties prop)  throws Exception
    {
        String country = prop.getProperty("country");
        String dataName = prop.getProperty("dataName");
        this.dataName = dataName;
        String dataprovider = prop.getProperty("dataProviderName");
        // A property missing from prop becomes the text "null" in this path under Java string
        // concatenation.
        String path = "/com/zalberio/mapmarker/"+country+"/config/"+dataName+"_"+dataprovider+"_TabColumnMapping.properties";
        // Cleared first, so a failure in getBundle leaves no mapping from an earlier call.
        m_properties = null;
        Properties tmpProps = CGGEResourceBundle.getBundle(path);
        //trim values
        
    	for(Object key : tmpProps.keySet()){
    		// Values are trimmed in place so later column lookups and emptiness checks see no
    		// surrounding spaces; keys are left as they are.
    		String value = tmpProps.getProperty((String)key);
    		if(value != null){
    			tmpProps.setProperty((String)key, value.trim());
    		}
    	}
        
        
        m_properties = tmpProps;
        m_tabPath = (String)prop.get( "inputPath" );
        // The TABFile value is the file-name prefix used by the filter below, and it must be set
        // because the filter upper-cases it for each file.
        m_nameStartsWith = (String)m_properties.get( KEY_TAB_FILE );
        m_altValsDelim = (String)m_properties.get( KEY_COMBINE_ALT_VALS_DELIM );
        try 
        {
            // prepareSacMappings runs before confirmMappings; an InvalidSacException is logged and
            // then rethrown.
            prepareSacMappings();
            confirmMappings();
            // depending on tab file it might be giving actual line segments or just points.
            possiblePointData = false;
            // Point data is assumed only when neither LeftStruct nor RightStruct is mapped; the
            // range columns are then read on every row, and an equal from and to collapses to from
            // alone.
            if( isEmptyNoTrim( (String)m_properties.get( TAB_Reader.KEY_LEFT_STRUCT_COL_NAME ) ) &&
                isEmptyNoTrim( (String)m_properties.get( TAB_Reader.KEY_RIGHT_STRUCT_COL_NAME ) ) )
            {
                possiblePointData = true;
            }
        } 
        catch (InvalidSacException ise) 
        {
            DataBuilder.m_consoleLogger.error("Data build terminated: SAC mapping not specified or invalid");
            DataBuilder.m_consoleLogger.error(ise.getMessage());
            throw ise;
        }
        catch (InvalidFieldMappingException ife) 
        {
            // Appends the mapping resource path to the message so the bad key can be traced to its
            // file.
            throw new InvalidFieldMappingException(ife.getMessage() + "\n Check "+path);
        }
        
        File tabDir = new File(m_tabPath);
        // Matches without regard to case: a name passes if its upper-cased form starts with the
        // upper-cased prefix and ends in ".TAB".
        FilenameFilter tabFileNameFilter = new FilenameFilter(){
            public boolean accept(File dir, String name) {
                name = name.toUpperCase();
                if(name != null && name.startsWith(m_nameStartsWith.toUpperCase()) && name.endsWith(".TAB")){
                    return true;
                }else{
                    return false;
                }
                
            }
        };
        // listFiles returns null when inputPath does not denote a directory or an I/O error
        // occurs; the order of the returned files is not specified, and it sets the order used by
        // loadNextFileSet.
        m_tabFiles = tabDir.listFiles(tabFileNameFilter);
        
        // Set to -1 so the first loadNextFileSet call advances to index 0.
        m_currentFile = -1;
        if( (m_tabFiles == null || m_tabFiles.length == 0) ){
            DataBuilder.m_consoleLogger.error("No tables found at " + m_tabPath);
            return false;
        }

        //open the first table to read the coordinate system of its geometry
        openDataSet(m_tabPath, m_tabFiles[0].getName());
        //register the table in a table depot
        String tableName = m_miTable.getDefinition().getName();
        // The first table is opened, with its columns checked by openDataSet, only to read its
        // coordinate system; the query fetches just the geometry column.
        TableDepot tableDepot = new TableDepot();
        ITable table = new Table(m_miTable);
        tableDepot.add(tableName , table);
        //1. create a query
        String query = "select " 
                        + m_featureGeometryColumnName 
                        + " from " 
                        + tableName; 

        //2. search table returning a cursor
        ICursor recordSet = tableDepot.search(query);

        // Only the first row is examined; if its geometry is null, this table does not set the
        // coordinate system.
        if( recordSet != null && recordSet.hasNext() )
        {
            IFeature geomRecord = recordSet.next();
            if(m_featureGeometryColumnName != null && (! geomRecord.isNull(m_featureGeometryColumnName))) {
                IFeatureGeometry geom = geomRecord.getFeatureGeometry(m_featureGeometryColumnName);
                // The SRS name of this first geometry becomes the value returned by
                // getCoordSysString.
                m_coordSys = CoordSysUtilities.getSRSName(geom.getCoordSys());
            }
            recordSet.dispose();
        }
        table.close();
        return true;
    }
    /**
     * Counts the files matched by loadData; 0 when none matched or before loadData.
     */
    public int getNumFileSets()
    {
        return (m_tabFiles == null ? 0 : m_tabFiles.length);
    }
    /**
     * Advances to the next matched file: releases the previous cursor and table, opens the next
     * file, records its name and opens a cursor over all its columns. Returns false once past the
     * last file, after releasing the open table; any failure to open becomes a RuntimeException.
     */
    public boolean loadNextFileSet()
    {
        int fileCount = (m_tabFiles == null ? 0 : m_tabFiles.length);
        if (fileCount > 0) {
            // The index is incremented on every call, including calls past the end; rewind resets
            // it.
            if ( ++m_currentFile < fileCount)
            {
                // close the previously opened dataset
                try 
                {
                    if (m_recordSet !=null ) 
                    {
                        m_recordSet.dispose();
                        m_recordSet =null;
                    }
                    if (m_miTable != null) 
                    {
                        m_miTable.close();
                        m_miTable =null;
                    }
                    String fileName = m_tabFiles[m_currentFile].getName();
                    try 
                    {
                        openDataSet(m_tabPath, fileName);
                        m_tabName = fileName;
                    } catch (Exception e) {
                        DataBuilder.m_consoleLogger.error("Exception opening table " + fileName, e);
                        throw new RuntimeException(e);
                    }
                    // Opens a cursor over every column of the new table through a TableDepot, the
                    // same way loadData reads the first table.
                    if (m_recordSet ==null && m_miTable !=null) 
                    {
                        //register the table in a table depot
                        String tableName = m_miTable.getDefinition().getName();
                        TableDepot tableDepot = new TableDepot();
                        ITable table = new Table(m_miTable);
                        tableDepot.add(tableName , table);
                        //1. create a query
                        String query = "select * from "+tableName;

                        //2. search table returning a cursor
                        m_recordSet = tableDepot.search(query);
                    }
                    return true;
                } 
                catch (Exception e) 
                {
                    DataBuilder.m_consoleLogger.error("", e);
                    throw new RuntimeException(e);
                }
            }
            else {
                // close the previously opened dataset
                if (m_recordSet != null) 
                {
                    m_recordSet.dispose();
                    m_recordSet = null;
                }
                if (m_miTable != null) 
                {
                    m_miTable.close();
                    m_miTable = null;
                }
            }
        }
        return false;
    }
    /**
     * Resets the file index so the next loadNextFileSet starts again from the first file, and
     * releases the cursor and the open table.
     */
    public void rewind()
    {
        m_currentFile = -1;
        if (m_miTable != null) 
        {
            if (m_recordSet != null) 
            {
                m_recordSet.dispose();
                m_recordSet = null;
            }

            m_miTable.close();
        }
    }

    /**
     * Replaces m_miTable with the named file, validates every mapped column against it and records
     * the first attribute of feature-geometry type as the geometry column. A mapped column missing
     * from the file ends the build with a RuntimeException.
     */
    public void openDataSet(String tabPath, String tabName) throws Exception 
    {
        DataBuilder.m_consoleLogger.info("Input file name: " + tabPath + "/" + tabName);
        System.getProperty("user.language");
        System.getProperties();
        if (m_miTable != null) 
        {
            m_miTable.close();
            m_miTable = null;
        }
        NativeDataProvider provider = NativeDataProvider.getInstance();
        m_miTable = provider.openTable(
                new File(tabPath, tabName));
        // Validation runs for each file, so every matched file must contain all mapped columns.
        confirmMappedFields();
        AttributeDefinitionCollection attributeDefinitions = m_miTable.getMetadata().getAttributeDefinitions();
        // Stops at the first geometry attribute found.
        for(IAttributeDefinition def : attributeDefinitions) {
            if(def.getDataType() == AttributeType.FEATURE_GEOMETRY) {
                m_featureGeometryColumnName = def.getName();
                break;
            }
        }
    }
    /**
     * Closes the open table and clears the reference; a RuntimeException from closing is printed
     * and rethrown as a CGGERuntimeException with the same message.
     */
    public void close()
    {
        try
        {
            if (m_miTable != null) 
            {
                m_miTable.close();
            }
            m_miTable = null;
        }
        catch (RuntimeException ioe)
        {
            ioe.printStackTrace();
            throw new CGGERuntimeException(ioe.getMessage());
        }
    }
    /**
     * Returns null for null or blank input, otherwise the comma-separated pieces without trimming.
     */
    private String[] splitAlternateFieldNames(String value)
    {
        String[] tokens = null;
        if(value != null && value.trim().length() > 0){
            tokens = value.split(",");
        }

        return tokens;
    }
    /**
     * Always throws; the message names the missing column.
     */
    private void raiseError(String columnName)
    {
        throw new RuntimeException("Terminating Databuild: Column \""
                + columnName + "\" does not exist in the input table");

    }
    /**
     * Checks that a mapped column exists in m_miTable; unmapped keys and empty values are skipped.
     */
    private void validateField(String colName)
    {
        String value = m_properties.getProperty(colName);
        if (value != null && value.length() != 0) 
        {
            if (this.containsColumn(value, m_miTable)==false) {
                raiseError(value);
            }
        }
    }
    /**
     * Like validateField, but trims the value first and skips one that is blank after trimming; it
     * is used for the additional fields.
     */
    private void trimAndValidateField(String colName) throws IOException
    {
        String value = m_properties.getProperty(colName);
        if (value != null && value.length() != 0) {
            value = value.trim();
            if(value.length() == 0){
                return;
            }
            if (this.containsColumn(value, m_miTable)==false) {
                raiseError(value);
            }
        }
    }

    /**
     * Checks each comma-separated alternate column against the table and fails on the first
     * missing one.
     */
    private void splitAndValidateField(String colName)  throws IOException
    {
        String value = m_properties.getProperty(colName);
        if (value != null && value.length() != 0) 
        {
            String [] cols = splitAlternateFieldNames(value);
            if(cols != null){
                for (String alt : cols) {
                    if (this.containsColumn(alt, m_miTable)==false) {
                        raiseError(alt);
                    }
                }
            }
            
        }
    }



    /**
     * Runs from openDataSet for each file; every mapped column must exist in the table, including
     * the SAC columns for the active SAC mode, the alternate column lists and the additional
     * fields. Unmapped keys are skipped.
     */
    private void confirmMappedFields() throws Exception
    {
        validateField(KEY_LEFTRANGE_FROM_COL_NAME ); 
        validateField(KEY_RIGHTRANGE_FROM_COL_NAME);
        validateField(KEY_LEFTRANGE_TO_COL_NAME ); 
        validateField(KEY_RIGHTRANGE_TO_COL_NAME);

        validateField(KEY_LEFT_UNIT_PLACENAME_COL_NAME);
        validateField(KEY_RIGHT_UNIT_PLACENAME_COL_NAME);
        validateField(KEY_LEFT_RANGE_PLACENAME_COL_NAME);
        validateField(KEY_RIGHT_RANGE_PLACENAME_COL_NAME);

        validateField(KEY_PLACENAME_COL_NAME);  
        validateField(KEY_COUNTRY_COL_NAME);
        validateField(KEY_STREET_COL_NAME );
        validateField(            KEY_LEFT_PC_COL_NAME  );
        validateField(            KEY_RIGHT_PC_COL_NAME  );
        validateField(            KEY_LEFT_PC_EX_COL_NAME  );
        validateField(            KEY_RIGHT_PC_EX_COL_NAME  );
        validateField(            KEY_LEFT_AREANAME1_COL_NAME  );
        validateField(            KEY_RIGHT_AREANAME1_COL_NAME  );
        validateField(            KEY_LEFT_AREANAME2_COL_NAME  );
        validateField(            KEY_RIGHT_AREANAME2_COL_NAME  );
        validateField(            KEY_LEFT_AREANAME3_COL_NAME  );
        validateField(            KEY_RIGHT_AREANAME3_COL_NAME  );
        validateField(            KEY_LEFT_AREANAME4_COL_NAME  );
        validateField(            KEY_RIGHT_AREANAME4_COL_NAME  );
                              
        validateField(            KEY_LEFT_STRUCT_COL_NAME  );
        validateField(            KEY_RIGHT_STRUCT_COL_NAME  );
                                                        
        validateField(KEY_STREET_COL_NAME);
        validateField(KEY_STREET_COL_NAME);
        validateField(KEY_STREET_COL_NAME);
        // Only the SAC columns the current mode reads are checked, matching the choice made in
        // setSACtoAddress.
        if( isSacFromFile() ) // if user is populating this into the TAB data file as column(s)
        {
            if( isLeftAndRightSac() ) // if theres two sac columns each work on respective left and right.
            {
                validateField("LeftSac");
                validateField("RightSac");
            }
            else
            {
                validateField("Sac");
            }
        }


        splitAndValidateField(   KEY_ALT_PLACENAME_COL_NAME );
        splitAndValidateField(   KEY_ALT_STREET_COL_NAME);

        splitAndValidateField(        KEY_ALT_LEFT_PC_COL_NAME    );
        splitAndValidateField(        KEY_ALT_RIGHT_PC_COL_NAME        );
        splitAndValidateField(        KEY_ALT_LEFT_PC_EX_COL_NAME     );
        splitAndValidateField(        KEY_ALT_RIGHT_PC_EX_COL_NAME    );
        splitAndValidateField(        KEY_ALT_LEFT_AREANAME4_COL_NAME   );
        splitAndValidateField(        KEY_ALT_RIGHT_AREANAME4_COL_NAME  );
        splitAndValidateField(        KEY_ALT_LEFT_AREANAME3_COL_NAME   );
        splitAndValidateField(        KEY_ALT_RIGHT_AREANAME3_COL_NAME  );
        splitAndValidateField(        KEY_ALT_LEFT_AREANAME2_COL_NAME   );
        splitAndValidateField(        KEY_ALT_RIGHT_AREANAME2_COL_NAME  );
        splitAndValidateField(        KEY_ALT_LEFT_AREANAME1_COL_NAME   );
        splitAndValidateField(        KEY_ALT_RIGHT_AREANAME1_COL_NAME  );
                                                                        
        splitAndValidateField(        KEY_ALT_PLACENAME_COL_NAME      );
        splitAndValidateField(        KEY_ALT_PLACENAME_COL_NAME      );
        if (m_dditionalFieldNames != null && m_dditionalFieldNames.size() > 0)
        {
            Iterator<String> itr = m_dditionalFieldNames.keySet().iterator();
            while(itr.hasNext())
            {
                trimAndValidateField(itr.next());
            }
        }
    }
    /** 
     * Tells whether the record most recently returned by getNextRecord is the left side
     * (or the only address) of the current input record.
     */
    protected boolean isReadRecordLeft() {
        // Set to true by each getNextRecord call that reads from the cursor, including one that
        // returns null, and false only when the pending right address is handed out.
        return m_isRecordLeft;
    }

    @Override
    public String getCoordSysString() {
        // Null until loadData finds a non-null geometry in the first row of the first file.
        return m_coordSys;
    }
    /**
     * Looks up the exact name in the table's attribute definitions.
     */
    public boolean containsColumn(String name, IDataSourceTable table) {
        ITableMetadata metadata = table.getMetadata();
        AttributeDefinitionCollection attributeDefinitions = metadata.getAttributeDefinitions();
        IAttributeDefinition col = attributeDefinitions.get(name);
        return col!=null;
    }

    /**
     * The TAB table currently open; openDataSet replaces it and m_recordSet reads from it.
     */
    private IDataSourceTable                m_miTable;
    /**
     * Cursor over all columns of the current file; loadNextFileSet opens it, and it is disposed
     * when the file changes or the reader rewinds.
     */
    private ICursor           m_recordSet;
    /**
     * The row that getFieldValue and getColumnValue read; only getNextRecord sets it, so both
     * addresses of a row and their alternates come from the same row.
     */
    private IFeature                      m_currentRecord;
    /**
     * Mapping key whose value is the prefix, matched without regard to case, of the TAB file names
     * to read.
     */
    public static String     KEY_TAB_FILE                   = "TABFile";

    private String m_tabName;
    private String m_coordSys = null;

    /**
     * Name of the geometry attribute found by openDataSet; getNextRecord returns null while it is
     * null.
     */
    private String m_featureGeometryColumnName;
    private boolean m_isRecordLeft = true;

    /**
     * The KEY_ constants are keys in the mapping properties; each value names a column of the TAB
     * table, or, for alternates, a comma-separated list of columns.
     */
    public static String  KEY_COUNTRY_COL_NAME      = "RecordCountry";
    /**
     * Its value, when set, is kept in m_altValsDelim and further splits each alternate column
     * value.
     */
    public static String  KEY_COMBINE_ALT_VALS_DELIM = "Combine_Alt_Vals_Delim";
    
    public static String  KEY_PLACENAME_COL_NAME    = "PlaceName"; 
    public static String  KEY_LEFT_UNIT_PLACENAME_COL_NAME    = "LeftUnitPlaceName"; 
    public static String  KEY_RIGHT_UNIT_PLACENAME_COL_NAME   = "RightUnitPlaceName"; 
    public static String  KEY_LEFT_RANGE_PLACENAME_COL_NAME   = "LeftRangePlaceName"; 
    public static String  KEY_RIGHT_RANGE_PLACENAME_COL_NAME  = "RightRangePlaceName"; 

    public static String  KEY_STREET_COL_NAME       = "Street";
    public static String     KEY_LEFTRANGE_FROM_COL_NAME         = "FromLeft";  
    public static String     KEY_LEFTRANGE_TO_COL_NAME           = "ToLeft";     
    public static String     KEY_RIGHTRANGE_FROM_COL_NAME        = "FromRight";  
    public static String     KEY_RIGHTRANGE_TO_COL_NAME          = "ToRight";    
    /**
     * LeftStruct and RightStruct map the per-side parity type columns; leaving both unmapped turns
     * on possiblePointData.
     */
    public static String     KEY_LEFT_STRUCT_COL_NAME            = "LeftStruct";
    public static String     KEY_RIGHT_STRUCT_COL_NAME           = "RightStruct";
    public static String     KEY_LEFT_PC_COL_NAME                = "LeftPostcode";    
    public static String     KEY_RIGHT_PC_COL_NAME               = "RightPostcode";    
    public static String     KEY_LEFT_PC_EX_COL_NAME             = "LeftPostcodeEx";   
    public static String     KEY_RIGHT_PC_EX_COL_NAME            = "RightPostcodeEx";  
    public static String     KEY_LEFT_AREANAME1_COL_NAME         = "LeftAreaName1";
    public static String     KEY_LEFT_AREANAME2_COL_NAME         = "LeftAreaName2";
    public static String     KEY_LEFT_AREANAME3_COL_NAME         = "LeftAreaName3";
    public static String     KEY_LEFT_AREANAME4_COL_NAME         = "LeftAreaName4";
    public static String     KEY_RIGHT_AREANAME1_COL_NAME        = "RightAreaName1";
    public static String     KEY_RIGHT_AREANAME2_COL_NAME        = "RightAreaName2";
    public static String     KEY_RIGHT_AREANAME3_COL_NAME        = "RightAreaName3";
    public static String     KEY_RIGHT_AREANAME4_COL_NAME        = "RightAreaName4";
    /**
     * These hold the same strings as the literal side keys used in handleGenericFieldsLeftAddress,
     * handleGenericFieldsRightAddress and isValidAddressField.
     */
    private static final String KEY_LEFT_GENERIC_FIELD1_COL_NAME  = "LeftGenericField1";
    private static final String KEY_RIGHT_GENERIC_FIELD1_COL_NAME = "RightGenericField1";
    private static final String KEY_LEFT_GENERIC_FIELD2_COL_NAME  = "LeftGenericField2";
    private static final String KEY_RIGHT_GENERIC_FIELD2_COL_NAME = "RightGenericField2";

    /**
     * Shared generic keys; for fields 1 and 2 they are read before the side-specific keys.
     */
    public static String     KEY_GENERIC_FIELD1_COL_NAME         = "GenericField1";
    public static String     KEY_GENERIC_FIELD2_COL_NAME         = "GenericField2";
    public static String     KEY_GENERIC_FIELD3_COL_NAME         = "GenericField3";
    public static String     KEY_GENERIC_FIELD4_COL_NAME         = "GenericField4";



    /**
     * Alternate keys; each value is a comma-separated list of columns whose non-blank values
     * become alternates of the matching field.
     */
    public static String    KEY_ALT_STREET_COL_NAME               = "Alt_Street";
    public static String    KEY_ALT_PLACENAME_COL_NAME            = "Alt_PlaceName"; 
    public static String    KEY_ALT_LEFT_PC_COL_NAME          = "Alt_LeftPostcode";     
    public static String    KEY_ALT_RIGHT_PC_COL_NAME         = "Alt_RightPostcode";     
    public static String    KEY_ALT_LEFT_PC_EX_COL_NAME       = "Alt_LeftPostcodeEx";   
    public static String    KEY_ALT_RIGHT_PC_EX_COL_NAME      = "Alt_RightPostcodeEx";   
    public static String    KEY_ALT_LEFT_AREANAME1_COL_NAME   = "Alt_LeftAreaName1";
    public static String    KEY_ALT_LEFT_AREANAME2_COL_NAME   = "Alt_LeftAreaName2";
    public static String    KEY_ALT_LEFT_AREANAME3_COL_NAME   = "Alt_LeftAreaName3";
    public static String    KEY_ALT_LEFT_AREANAME4_COL_NAME   = "Alt_LeftAreaName4";
    public static String    KEY_ALT_RIGHT_AREANAME1_COL_NAME  = "Alt_RightAreaName1";
    public static String    KEY_ALT_RIGHT_AREANAME2_COL_NAME  = "Alt_RightAreaName2";
    public static String    KEY_ALT_RIGHT_AREANAME3_COL_NAME  = "Alt_RightAreaName3";
    public static String    KEY_ALT_RIGHT_AREANAME4_COL_NAME  = "Alt_RightAreaName4";

    public static String    KEY_ALT_GENERIC_FIELD1_COL_NAME   = "Alt_GenericField1";
    public static String    KEY_ALT_GENERIC_FIELD2_COL_NAME   = "Alt_GenericField2";
    public static String    KEY_ALT_GENERIC_FIELD3_COL_NAME   = "Alt_GenericField3";
    public static String    KEY_ALT_GENERIC_FIELD4_COL_NAME   = "Alt_GenericField4";

    /**
     * Files matched by loadData, in the order listFiles returned them.
     */
    private File                m_tabFiles[];
    /**
     * Index into m_tabFiles of the open file; -1 before the first loadNextFileSet.
     */
    private int                 m_currentFile;
    private String              m_tabPath;
    private String              m_nameStartsWith;
    /**
     * Regular expression passed to String.split in getAlternates; null means alternate values are
     * not split.
     */
    private String              m_altValsDelim;

   
    /**
     * Set in loadData when neither struct key is mapped; ranges are then read whatever the parity
     * type, and an equal from and to drops the to value.
     */
    private boolean             possiblePointData;

    protected String dataName;
    /**
     * Kept per reader, not per file, so the unsupported-geometry warning appears at most once.
     */
    private boolean m_geometryErrorReported;

    /**
     * Set by getNextRecord when the right side is kept, and cleared by the next call, which
     * returns it.
     */
    private RawAddress m_rightRecord; // our second record like for right-side of street
}

/*
 * Holds one fixed-length text record of 307 characters that can carry any of eleven address or
 * lookup record types in a single layout, and exposes it through ten groups of element accessors.
 * makeRecord builds a new record from parsed address objects or text-lookup objects. It picks the
 * per-type record class by the record type code and copies that record's element groups into the
 * new one. read goes the other way: the superclass reads the raw text, then element groups are
 * rebuilt over it, chosen by the type code found in the standard elements. makeRecord and read
 * leave null every group the type does not use.
 */
package com.zalberio.mapmarker.CAN.dp.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IBuildingElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILockBoxElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IRouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IUniqueIDElement;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AddressDataSourceRecordObjects;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.BuildingNameRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.GeneralDeliveryAddressRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.GeneralDeliveryRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.GovernmentLockBoxRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.GovernmentNameStreetRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.LVRLockBoxRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.LVRStreetRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.LockBoxAddressRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.RouteServiceAddressRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.StreetAddressRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.StreetGeneralDeliveryAddressRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.TextLookupDataSourceRecordObjects;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.BuildingElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.GovernmentElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.LVRElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.LockBoxElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.NonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.RouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.StandardElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.StreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.SuiteElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.UniqueIDElement;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

import java.io.DataInput;
import java.io.IOException;

public class CombinedRecord extends CAN_AbstractTextRecord implements IDataSourceRecordObjects, IDataSourceRecord, ICombinedRecord
{

  /**
   * Total characters per record, counting the carriage return and line feed that makeRecord writes
   * at positions LENGTH-1 and LENGTH; getLength returns the same value.
   */
  private static final int LENGTH = 307;

  /**
   * makeRecord and read set the unique ID and standard groups for every type they accept; which of
   * the other eight groups are set depends on the record type code.
   */
  private IUniqueIDElement      m_uniqueIDElement;
  private IStandardElements     m_standardElements;
  private IStreetElements       m_streetElements;
  private ISuiteElements        m_suiteElements;
  private INonStreetElements    m_nonStreetElements;
  private ILVRElements          m_LVRElements;
  private ILockBoxElements      m_lockBoxElements;
  private IRouteServiceElements m_routeServiceElements;
  private IBuildingElements     m_buildingElements;
  private IGovernmentElements   m_governmentElements;

  /**
   * Leaves every element group null, so the getters return null until makeRecord or read has
   * filled this instance.
   */
  public CombinedRecord()
  {
  }

  /**
   * Builds a record that shares the element group objects of another record, replacing only its
   * street group with the one given. The references are reused rather than rebuilt, and nothing
   * from the source record is passed to the superclass constructor.
   */
  public CombinedRecord(ICombinedRecord record, IStreetElements elements)
  {
    m_uniqueIDElement     = record.getUniqueIDElement();
    m_standardElements    = record.getStandardElements();
    m_streetElements      = elements;
    m_suiteElements       = record.getSuiteElements();  
    m_nonStreetElements       = record.getNonStreetElements();
    m_LVRElements             = record.getLVRElements();
    m_lockBoxElements         = record.getLockBoxElements();
    m_routeServiceElements    = record.getRouteServiceElements();
    m_buildingElements        = record.getBuildingElements();
    m_governmentElements      = record.getGovernmentElements();
  }
 
  /**
   * Copy constructor: the superclass copies the other record, then all ten element groups are
   * created fresh over this instance, whatever the record type, so unlike after read no group is
   * null here.
   */
  public CombinedRecord(CombinedRecord record)
  {
    super(record);

    m_uniqueIDElement         = new UniqueIDElement(this);
    m_standardElements        = new StandardElements(this);
    m_streetElements          = new StreetElements(this);
    m_suiteElements           = new SuiteElements(this);
    m_nonStreetElements       = new NonStreetElements(this);
    m_LVRElements             = new LVRElements(this);
    m_lockBoxElements         = new LockBoxElements(this);
    m_routeServiceElements    = new RouteServiceElements(this);
    m_buildingElements        = new BuildingElements(this);
    m_governmentElements      = new GovernmentElements(this);

  }

  /**
   * Builds a blank record of LENGTH characters and fills it from parsed objects. Address objects
   * accept type codes '1' to '5' and text-lookup objects accept 'A' to 'F'. Each code maps to one
   * per-type record class, whose element groups are copied into the new record. Any other code, or
   * objects of another class, raises DataSourceException.
   */
  public static CombinedRecord makeRecord(AbstractDataSourceRecordObjects objects) throws DataSourceException
  {
    CombinedRecord retVal = new CombinedRecord();

    retVal.setLength(LENGTH);
    // The body is blanked before any element group is written; the two positions after it get the
    // line terminator next.
    retVal.blank(1, LENGTH-2);

    // With LENGTH at 307, positions 306 and 307 receive CR and LF, so every record made here ends
    // as one text line.
    retVal.setChar('\r', LENGTH-1);
    retVal.setChar('\n', LENGTH);
      
    
    // The unique ID comes straight from the objects and is set before the type check, so every
    // record type has it.
    retVal.m_uniqueIDElement = new UniqueIDElement(retVal, objects.getUniqueID());

    // Address objects take numeric codes only; an address object with a letter code reaches the
    // default branch and fails, as a lookup object with a digit does below.
    if (objects instanceof AddressDataSourceRecordObjects)
    {
      AddressDataSourceRecordObjects addressObjects = (AddressDataSourceRecordObjects) objects;
      // For each code the groups set here match those read creates for it, so a record written and
      // read back has the same non-null groups.
      switch(addressObjects.getRecordTypeCode())
      {
        case '1':
          // The per-type record is built from the same objects only to supply its element groups;
          // each group is recreated with retVal as its owner.
          StreetAddressRecord streetAddressRecord = new StreetAddressRecord(addressObjects);
          retVal.m_standardElements = new StandardElements(retVal, streetAddressRecord.getStandardElements());
          retVal.m_streetElements   = new StreetElements(retVal, streetAddressRecord.getStreetElements());
          retVal.m_suiteElements    = new SuiteElements(retVal, streetAddressRecord.getSuiteElements());
          break;
        case '2':
          StreetGeneralDeliveryAddressRecord streetGeneralDeliveryAddressRecord = new StreetGeneralDeliveryAddressRecord(addressObjects);
          retVal.m_standardElements     = new StandardElements(retVal, streetGeneralDeliveryAddressRecord.getStandardElements());
          retVal.m_streetElements       = new StreetElements(retVal, streetGeneralDeliveryAddressRecord.getStreetElements());
          retVal.m_routeServiceElements = new RouteServiceElements(retVal, streetGeneralDeliveryAddressRecord.getRouteServiceElements());
          break;
        case '3':
          LockBoxAddressRecord lockBoxAddressRecord = new LockBoxAddressRecord(addressObjects);
          retVal.m_standardElements   = new StandardElements(retVal, lockBoxAddressRecord.getStandardElements());
          retVal.m_nonStreetElements  = new NonStreetElements(retVal, lockBoxAddressRecord.getNonStreetElements());
          retVal.m_lockBoxElements    = new LockBoxElements(retVal, lockBoxAddressRecord.getLockBoxElements());
          break;
        case '4':
          RouteServiceAddressRecord routeServiceAddressRecord = new RouteServiceAddressRecord(addressObjects);
          retVal.m_standardElements     = new StandardElements(retVal, routeServiceAddressRecord.getStandardElements());
          retVal.m_nonStreetElements    = new NonStreetElements(retVal, routeServiceAddressRecord.getNonStreetElements());
          retVal.m_routeServiceElements = new RouteServiceElements(retVal, routeServiceAddressRecord.getRouteServiceElements());
          break;
        case '5':
          GeneralDeliveryAddressRecord generalDeliveryAddressRecord = new GeneralDeliveryAddressRecord(addressObjects);
          retVal.m_standardElements   = new StandardElements(retVal, generalDeliveryAddressRecord.getStandardElements());
          retVal.m_nonStreetElements  = new NonStreetElements(retVal, generalDeliveryAddressRecord.getNonStreetElements());
          break;
        default:
          // The method exits by exception, so the partly filled retVal is never returned.
          throw new DataSourceException("Address record with incorrect record type: " + addressObjects.getRecordTypeCode());
      }
    }
    else if (objects instanceof TextLookupDataSourceRecordObjects)
    {
       TextLookupDataSourceRecordObjects lookupObjects = (TextLookupDataSourceRecordObjects) objects;
      switch(lookupObjects.getRecordTypeCode())
      {
        // Example: 'A', 'B' and 'C' carry street and suite groups plus building, LVR or government
        // groups respectively; 'D' and 'E' carry non-street and lock box groups with LVR or
        // government; 'F' carries only non-street.
        case 'A':
          BuildingNameRecord buildingNameRecord = new BuildingNameRecord(lookupObjects);
          retVal.m_standardElements = new StandardElements(retVal, buildingNameRecord.getStandardElements());
          retVal.m_streetElements   = new StreetElements(retVal, buildingNameRecord.getStreetElements());
          retVal.m_suiteElements    = new SuiteElements(retVal, buildingNameRecord.getSuiteElements());
          retVal.m_buildingElements = new BuildingElements(retVal, buildingNameRecord.getBuildingElements());
          break;
        case 'B':
          // The local variable shares its class's name; the getter calls below resolve to the
          // variable.
          LVRStreetRecord LVRStreetRecord = new LVRStreetRecord(lookupObjects);
          retVal.m_standardElements = new StandardElements(retVal, LVRStreetRecord.getStandardElements());
          retVal.m_streetElements   = new StreetElements(retVal, LVRStreetRecord.getStreetElements());
          retVal.m_suiteElements    = new SuiteElements(retVal, LVRStreetRecord.getSuiteElements());
          retVal.m_LVRElements      = new LVRElements(retVal, LVRStreetRecord.getLVRElements());
          break;
        case 'C':
          GovernmentNameStreetRecord governmentNameStreetRecord = new GovernmentNameStreetRecord(lookupObjects);
          retVal.m_standardElements   = new StandardElements(retVal, governmentNameStreetRecord.getStandardElements());
          retVal.m_streetElements     = new StreetElements(retVal, governmentNameStreetRecord.getStreetElements());
          retVal.m_suiteElements      = new SuiteElements(retVal, governmentNameStreetRecord.getSuiteElements());
          retVal.m_governmentElements = new GovernmentElements(retVal, governmentNameStreetRecord.getGovernmentElements());
          break;
        case 'D':
          LVRLockBoxRecord LVRLockBoxRecord = new LVRLockBoxRecord(lookupObjects);
          retVal.m_standardElements = new StandardElements(retVal, LVRLockBoxRecord.getStandardElements());
          retVal.m_nonStreetElements= new NonStreetElements(retVal, LVRLockBoxRecord.getNonStreetElements());
          retVal.m_LVRElements      = new LVRElements(retVal, LVRLockBoxRecord.getLVRElements());
          retVal.m_lockBoxElements  = new LockBoxElements(retVal, LVRLockBoxRecord.getLockBoxElements());
          break;
        case 'E':
          GovernmentLockBoxRecord governmentLockBoxRecord = new GovernmentLockBoxRecord(lookupObjects);
          retVal.m_standardElements   = new StandardElements(retVal, governmentLockBoxRecord.getStandardElements());
          retVal.m_nonStreetElements  = new NonStreetElements(retVal, governmentLockBoxRecord.getNonStreetElements());
          retVal.m_governmentElements = new GovernmentElements(retVal, governmentLockBoxRecord.getGovernmentElements());
          retVal.m_lockBoxElements    = new LockBoxElements(retVal, governmentLockBoxRecord.getLockBoxElements());
          break;
        case 'F':
          GeneralDeliveryRecord generalDeliveryRecord = new GeneralDeliveryRecord(lookupObjects);
          retVal.m_standardElements   = new StandardElements(retVal, generalDeliveryRecord.getStandardElements());
          retVal.m_nonStreetElements  = new NonStreetElements(retVal, generalDeliveryRecord.getNonStreetElements());
          break;
        default:
          throw new DataSourceException("Text record with incorrect record type: " + lookupObjects.getRecordTypeCode());
      }
    }
    else
      throw new DataSourceException("object not compatible");

    // Reached only when one of the eleven codes matched and the objects had an accepted class.
    return retVal;
  }

  /**
   * The same for every combined record, whatever its type code.
   */
  protected int getLength()
  {
    return LENGTH;
  }

  /**
   * Set for every type by makeRecord and read.
   */
  public IUniqueIDElement getUniqueIDElement()
  {
    return m_uniqueIDElement;
  }

  /**
   * Supplies the record type code that read switches on.
   */
  public IStandardElements getStandardElements()
  {
    return m_standardElements;
  }

  /**
   * Null for types '3', '4', '5', 'D', 'E' and 'F', which have no street group.
   */
  public IStreetElements getStreetElements()
  {
    return m_streetElements;
  }

  /**
   * Set only for types '1', 'A', 'B' and 'C'; null otherwise.
   */
  public ISuiteElements getSuiteElements()
  {
    return m_suiteElements;
  }

  /**
   * Null for types '1', '2', 'A', 'B' and 'C', which carry street groups instead.
   */
  public INonStreetElements getNonStreetElements()
  {
    return m_nonStreetElements;
  }

  /**
   * Set only for types 'B' and 'D'.
   */
  public ILVRElements getLVRElements()
  {
    return m_LVRElements;
  }

  /**
   * Set only for types '3', 'D' and 'E'.
   */
  public ILockBoxElements getLockBoxElements()
  {
    return m_lockBoxElements;
  }

  /**
   * Set only for types '2' and '4'.
   */
  public IRouteServiceElements getRouteServiceElements()
  {
    return m_routeServiceElements;
  }

  /**
   * Set only for type 'A'.
   */
  public IBuildingElements getBuildingElements()
  {
    return m_buildingElements;
  }

  /**
   * Set only for types 'C' and 'E'.
   */
  public IGovernmentElements getGovernmentElements()
  {
    return m_governmentElements;
  }

  /**
   * Fields set by an earlier read are cleared first. If the same object is reused for a record of a
   * different type, groups the new type does not use are null.
   */
  public void read(DataInput in) throws IOException
  {
    // The type code switched on below is read through the standard elements, which are created
    // after this call over the text it reads.
    super.read(in);

    // Unique ID and standard elements exist in every record type; the others depend on the record type code.
    m_uniqueIDElement = new UniqueIDElement(this);
    // The standard elements must exist before the switch, since the type code is taken from them.
    m_standardElements = new StandardElements(this);
    m_streetElements = null;
    m_suiteElements = null;
    m_nonStreetElements = null;
    m_LVRElements = null;
    m_lockBoxElements = null;
    m_routeServiceElements = null;
    m_buildingElements = null;
    m_governmentElements = null;

    // Example: text whose type code is 'D' gets non-street, LVR and lock box groups, while street,
    // suite, route service, building and government stay null from the reset above.
    switch(m_standardElements.getRecordTypeCode())
    {
      case '1':        
        m_streetElements      = new StreetElements(this);
        m_suiteElements       = new SuiteElements(this);
        break;
      case '2':        
        m_streetElements      = new StreetElements(this);
        m_routeServiceElements= new RouteServiceElements(this);
        break;
      case '3':
        m_nonStreetElements   = new NonStreetElements(this);
        m_lockBoxElements     = new LockBoxElements(this);         
        break;
      case '4':     
        m_nonStreetElements   = new NonStreetElements(this);
        m_routeServiceElements= new RouteServiceElements(this);
        break;
      case '5':
        m_nonStreetElements   = new NonStreetElements(this);
        break;
      case 'A':      
        m_streetElements      = new StreetElements(this);
        m_suiteElements       = new SuiteElements(this);
        m_buildingElements    = new BuildingElements(this);
        break;
      case 'B':       
        m_streetElements      = new StreetElements(this);
        m_suiteElements       = new SuiteElements(this);
        m_LVRElements         = new LVRElements(this);
        break;
      case 'C':        
        m_streetElements      = new StreetElements(this);
        m_suiteElements       = new SuiteElements(this);
        m_governmentElements  = new GovernmentElements(this);
        break;
      case 'D':
        m_nonStreetElements   = new NonStreetElements(this);
        m_LVRElements         = new LVRElements(this);
        m_lockBoxElements     = new LockBoxElements(this);
        break;
      case 'E':
        m_nonStreetElements   = new NonStreetElements(this);
        m_governmentElements  = new GovernmentElements(this);
        m_lockBoxElements     = new LockBoxElements(this);
        break;
      case 'F':
        m_nonStreetElements   = new NonStreetElements(this);
        break;
      // When this is thrown, the unique ID and standard groups are already built and every other
      // group is null.
      default: throw new IOException("CombinedRecord type unrecognized: " + m_standardElements.getRecordTypeCode());
    }
  }

  /**
   * Records are equal when their unique ID elements are equal; all other groups are ignored. The
   * argument is cast to ICombinedRecord, so an argument of another type throws ClassCastException
   * and a null argument throws NullPointerException.
   */
  public boolean equals(Object that)
  {
    return this.m_uniqueIDElement.equals(((ICombinedRecord)that).getUniqueIDElement());
  }
}

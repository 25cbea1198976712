package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

/*!
  \class USA_ParsedAddress
  \brief Strongly-typed parsed address
*/
public class USA_ParsedAddress extends AddressImpl
{
  /*!
  For US data only
  */
  private boolean m_bPR = false;//!< is address in PR, USA
  private boolean m_bRR = false;//!< is address a rural route
  private boolean m_bHC = false;//!< is address a highway contract
  private boolean m_bPOBox = false;//!< is address a POBox
  private boolean m_bGeneralDelivery = false;//!< is address in general delivery
  private boolean m_bNumberedRoad = false;//!< is address a numbered road
  private boolean m_bNumberedStreetWithOrdinal = false;//!< is address a numbered street with ordinal
  private boolean m_bFractionalAddressNumber = false;//!< is the housenumber a fractional value
  private boolean m_bMilitary = false;//!< Is Address a Military address
  private boolean m_isUniqueZip = false;
  private boolean m_isUniqueZipCityStateZipMatch = false;//!< Is address a unique zip with a diffeent state in db than inputed address.
  private boolean m_isZipMove = false;//!< Is address a ZipMove same city and state but not aded or 0001 case.
  private ValidAddOnRecord m_validAddOnRecord = null;
  private ValidAddOnRecord m_0001AddOnRecord = null;
  private boolean m_bPMBOnSecondLine = false;//!< Was PMB Address on second Line in Input
  private boolean m_bUnitOnSecondLine = false;//!< Was an Unit Address on Second Line in Input
  private boolean m_TryingS5 = false;//!< Is now suspiciously trying to give S(5) as returm code
  private boolean m_isUnitTypeAssigned = false;//!< if InputAddress has Unit Type and Unit Number, do they match in type (i.e. a Range, or single)?
  private boolean m_DualAddressCase   = false;
  private USA_ParsedAddress m_DualParsedAddress = null;
  private String m_OriginalMainAddress = null;
  private boolean m_rangedAddress = false;
  /**
   * Defaults to 0 and is never set by the copy constructor, so a copy always starts at 0.
   */
  private long m_RangedAddressSpecialHN;
  private String m_OriginalSingleLineInput = null;
  private boolean m_bHasAmpersandInInputAddress = false;

  //! Default Constructor
  public USA_ParsedAddress()
  {
    super();
  }
  
  //! Constructor
  public USA_ParsedAddress(Address addr)
  {
    super(addr);
    if (addr instanceof USA_ParsedAddress)
    {
      USA_ParsedAddress pa = (USA_ParsedAddress)addr;
      m_bPR = pa.getIsPR();
      m_bRR = pa.isRR();
      m_bHC = pa.isHC();
      m_bPOBox = pa.isPOBox();
      m_bGeneralDelivery = pa.isGeneralDelivery();
      m_bNumberedRoad = pa.isNumberedRoad();
      m_bNumberedStreetWithOrdinal = pa.isNumberedStreetWithOrdinal();
      m_bFractionalAddressNumber = pa.isFrationalAddressNumber();
      m_bMilitary = pa.isMilitary();
      // PMB and PMB range live in generic fields 3 and 4 of the base class. They are copied
      // through the PMB accessors so they follow that mapping.
      setGenericField3(pa.getPMB());
      setGenericField4(pa.getPMBRange());
      m_isUniqueZip = pa.isUniqueZip();
      m_isZipMove = pa.isZipMove();
      m_isUniqueZipCityStateZipMatch = pa.isUniqueZipCityStateZipMatch();
      m_validAddOnRecord = pa.getValidAddOnRecord();
      m_0001AddOnRecord  = pa.get0001AddOnRecord();
      m_bPMBOnSecondLine = pa.getPMBOnSecondLine();
      m_bUnitOnSecondLine = pa.getUnitOnSecondLine();
      m_TryingS5 = pa.getTryingS5();
      m_isUnitTypeAssigned = pa.getIsUnitTypeAssigned();
      m_DualAddressCase = pa.isDualAddress();
      // The copy and the source end up pointing at the same dual address object, so changing one
      // changes the other.
      m_DualParsedAddress = pa.getDualParsedAddress();
      m_OriginalMainAddress = pa.getOriginalMain();
      m_rangedAddress = pa.getIsRangedAddressCase();
      m_OriginalSingleLineInput = pa.getOriginalSingleLineInput();
      m_bHasAmpersandInInputAddress = pa.doesAmpersandAppearInInputAddress();
    }
  }
  
  //! is address in PR, USA
  public boolean getIsPR()
  {
    return m_bPR;
  }
  public void setIsPR(boolean bPR)
  {
    m_bPR = bPR;
  }
  
  //! is address a rural route
  public boolean isRR()
  {
    return m_bRR;
  }
  public void setIsRR(boolean bRR)
  {
    m_bRR = bRR;
  }

  //! is address a highway contract
  public boolean isHC()
  {
    return m_bHC;
  }
  public void setIsHC(boolean bHC)
  {
    m_bHC = bHC;
  }
  
  //! is address a PO Box
  public boolean isPOBox()
  {
    return m_bPOBox;
  }
  public void setIsPOBox(boolean bPOBox)
  {
    m_bPOBox = bPOBox;
  }

  public boolean isZipMove()
  {
    return m_isZipMove;
  }
  public void setIsZipMove(boolean zipMove)
  {
    m_isZipMove = zipMove;
  }

  //! is address a numbered road
  public boolean isNumberedRoad()
  {
    return m_bNumberedRoad;
  }
  public void setIsNumberedRoad(boolean bNumberedRoad)
  {
    m_bNumberedRoad = bNumberedRoad;
  }
  
  //! is address a numbered street with ordinal
  public boolean isNumberedStreetWithOrdinal()
  {
    return m_bNumberedStreetWithOrdinal;
  }
  public void setIsNumberedStreetWithOrdinal(boolean bNumberedRoad)
  {
    m_bNumberedStreetWithOrdinal = bNumberedRoad;
  }
  
  //! is address general delivery
  public boolean isGeneralDelivery()
  {
    return m_bGeneralDelivery;
  }
  public void setIsGeneralDelivery(boolean bGeneralDelivery)
  {
    m_bGeneralDelivery = bGeneralDelivery;
  }
  
  //! Is the housenumber a fractional value
  public boolean isFrationalAddressNumber()
  {
    return m_bFractionalAddressNumber;
  }
  public void setIsFractionalAddressNumber(boolean fractionalNumber)
  {
    m_bFractionalAddressNumber = fractionalNumber; 
  }
  
   //! Is address Military
  public boolean isMilitary()
  {
    return m_bMilitary;
  }
  public void setIsMilitary(boolean bMilitary)
  {
    m_bMilitary = bMilitary;
  }
  
  //! Set PMB field
  public void setPMB (String pmb)
  {
    setGenericField3(pmb);
  }
  public String getPMB()
  {
    return getGenericField3();
  }

  //! Set PMB Range field
  public void setPMBRange (String pmbRange)
  {
    setGenericField4(pmbRange);
  }
  public String getPMBRange()
  {
    return getGenericField4();
  }

  //! Set PMB on second line flag
  public void setPMBOnSecondLine (boolean flag)
  {
    m_bPMBOnSecondLine = flag;
  }
  public boolean getPMBOnSecondLine()
  {
    return m_bPMBOnSecondLine;
  }

  //! Set Unit on second line flag
  public void setUnitOnSecondLine (boolean flag)
  {
    m_bUnitOnSecondLine = flag;
  }
  public boolean getUnitOnSecondLine()
  {
    return m_bUnitOnSecondLine;
  }

  //! Set isUniqueZip flag
  public void setIsUniqueZip(boolean flag)
  {
    m_isUniqueZip = flag;
  }
  public boolean isUniqueZip()
  {
    return m_isUniqueZip;
  }

  public void setIsUniqueZipCityStateZipMatch(boolean flag)
  {
    m_isUniqueZipCityStateZipMatch = flag;
  }
  public boolean isUniqueZipCityStateZipMatch()
  {
    return m_isUniqueZipCityStateZipMatch;
 }

 
  //! Set value for isAddOnValid
  public void setValidAddOnRecord(ValidAddOnRecord record)
  {
    m_validAddOnRecord = record;
  }
  //! Get value for isAddOnValid
  public ValidAddOnRecord getValidAddOnRecord()
  {
    return m_validAddOnRecord;
  }

  //! Set value for 0001isAddOnValid
  public void set0001AddOnRecord(ValidAddOnRecord record)
  {
    m_0001AddOnRecord = record;
  }
  //! Get value for 0001isAddOnValid
  public ValidAddOnRecord get0001AddOnRecord()
  {
    return m_0001AddOnRecord;
  }

  //! Set trying s(5) flag, so know when recurse not to customing DataQuality0001S
  public void setTryingS5 (boolean flag)
  {
    m_TryingS5 = flag;
  }
  public boolean getTryingS5()
  {
    return m_TryingS5;
  }

  //! Is Unit Type matching the UnitNumber (range v. single)
  public void setIsUnitTypeAssigned (boolean flag)
  {
    m_isUnitTypeAssigned = flag;
  }
  public boolean getIsUnitTypeAssigned()
  {
    return m_isUnitTypeAssigned;
  }

  //! Is Case Two Matches (for cm_FullRange Resp only, S0)
  public void setIsDualAddress(boolean flag)
  {
    m_DualAddressCase = flag;  
  }
  //!is it a dual case?
  public boolean isDualAddress()
  {
    return m_DualAddressCase;
  }
  /**
   * Stores a copy built with the copy constructor rather than addr itself, so later flag changes
   * on addr do not show up here. Fields that addr holds by reference are still shared.
   */
  public void makeParsedDualAddress(USA_ParsedAddress addr)
  {
    m_DualParsedAddress = new USA_ParsedAddress(addr);
  }
  public USA_ParsedAddress getDualParsedAddress()
  {
    return m_DualParsedAddress;
  }
  
  //Orignal Main Address if mangled by DetectFigure/CompleteFraction
  public String getOriginalMain()
  {
    return m_OriginalMainAddress;
  }
  public void setOriginalMain(String addr)
  {
    m_OriginalMainAddress = addr;
  }


  //!Get Orignal Input
  public String getOriginalSingleLineInput()
  {
    return m_OriginalSingleLineInput;
  }

  public void setOriginalSingleLineInput(String inputAddr)
  {
    m_OriginalSingleLineInput = inputAddr;
  }

  //This is special case of Ranged Address
  public void setIsRangedAddressCase(boolean flag)
  {
    m_rangedAddress = flag;  
  }
  //!is it a ranged address case?
  public boolean getIsRangedAddressCase()
  {
    return m_rangedAddress;
  }

  public void setRangedAddressSpecialHN(long hn)
  {
    m_RangedAddressSpecialHN = hn;
  }
  public long getRangedAddressSpecialHN()
  {
    return m_RangedAddressSpecialHN;
  }

  /**
   * Records whether the raw input contained '&'. The flag is carried into copies so later passes
   * can still see it.
   */
  public void setAmpersandAppearInInputAddress(boolean hasAmpersand)
  {
    m_bHasAmpersandInInputAddress = hasAmpersand;
  }
  public boolean doesAmpersandAppearInInputAddress()
  {
    return m_bHasAmpersandInInputAddress;  
  }

}

package com.zalberio.mapmarker.cgge.address;

import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.midev.geometry.DirectPosition;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * House number range on one side of a street. It may carry unit addresses and points.
 */
public class InternalRangeAddress extends InternalAddress implements Comparable<InternalRangeAddress>
{
    protected AddressNumber m_from;
    protected AddressNumber m_to;
    protected int m_rangeSide;
    protected int m_oddEvenType;
    protected List<InternalUnitAddress> m_units;
    
    /**
     * Null until setPoints is called, so getPoints and isAddressPointData throw before then.
     */
    private List<DirectPosition> m_Points;

    /**
     * the reverse geocoded hnr number stored in the case of
     * reverse geocode in the range address
     */
    private int m_reverseGeocodedNumber;
    
    private double m_distance = Double.MAX_VALUE;

    private boolean m_bPointsAssigned;
    ByteBuffer buf;

    public InternalRangeAddress() {}

    public InternalRangeAddress(AddressNumber from, AddressNumber to, int rangeSide,
            int oddEvenType)
    {
        this();

        m_from = from;
        m_to = to;
        // The casts to byte keep only the low 8 bits, so values above 127 wrap to negative.
        m_rangeSide = (byte) rangeSide;
        m_oddEvenType = (byte) oddEvenType;
    }

    /**
     * Equality follows compareTo, which includes the fields, but hashCode does not use the fields.
     * That is still consistent, because equal objects share the hashed parts.
     */
    @Override
	public boolean equals(Object o)
    {
        if(!(o instanceof InternalRangeAddress))
        {
            return false;
        }

        InternalRangeAddress target = (InternalRangeAddress) o;
        return compareTo(target) == 0;
    }

    @Override
	public int hashCode()
    {
        // See Josh Bloch, Effective Java
        int value = 17;
        value = 31*value + (m_from == null ? 0 : m_from.hashCode());
        value = 31*value + (m_to == null ? 0 : m_to.hashCode());
        value = 31*value + m_rangeSide;
        value = 31*value + m_oddEvenType;
        // NOTE not using fields!
        return value;
    }

    /**
     * Requires the same coordinate offset, the same from and to numbers, and equal fields. Side
     * and odd/even type are not compared.
     */
    public boolean isSameRange(InternalRangeAddress other)
    {
        if(this.getCoordinateOffset() != other.getCoordinateOffset())
        {
            return false;
        }
        
        else if (!hasSameRangeNumbers(other))
        {
            return false;
        }

        return compareFields(other) == 0;
    }

    private boolean hasSameRangeNumbers(InternalRangeAddress other)
    {
        return compareAddressNumbers(getFrom(), other.getFrom()) == 0
            && compareAddressNumbers(getTo(), other.getTo()) == 0;
    }

    /**
     * Sets the 'from' housenumber to the specified housenumber.
     *
     * @param hnr  housenumber
     */
    public void setHnr(AddressNumber hnr)
    {
        m_from = hnr;
    }

    /**
     * Merges the units of the specified range into this instance.
     *
     * @param range
     */
    public void merge(InternalRangeAddress range)
    {
        if(m_units != null && range.m_units != null)
            m_units.addAll(range.m_units);
        else if(range.m_units != null)
            m_units = range.m_units;
    }

    /**
     * Returns the list of internal units.
     *
     * @return list of internal units
     */
    public List<InternalUnitAddress> getUnits()
    {
        return m_units;
    }

    public void setUnits(List<InternalUnitAddress> list)
    {
        m_units = list;
    }

    /**
     * Returns the 'from' housenumber of the range.
     *
     * @return 'from' housenumber
     */
    public AddressNumber getFrom()
    {
        return m_from;
    }

    public void setFrom(AddressNumber from)
    {
        m_from = from;
    }

    /**
     * Returns the 'to' housenumber of the range.
     *
     * @return 'to' housenumber
     */
    public AddressNumber getTo()
    {
        return m_to;
    }

    public void setTo(AddressNumber to)
    {
        m_to = to;
    }

    public int getRangeSide()
    {
        return m_rangeSide;
    }

    public void setRangeSide(int side)
    {
        m_rangeSide = side;
    }

    public int getOddEvenType()
    {
        return m_oddEvenType;
    }

    public void setOddEvenType(int evenType)
    {
        m_oddEvenType = evenType;
    }

    @Override
	public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("from=");
        sb.append(getFrom()!=null ? getFrom().toString() : "");
        sb.append(" to=");
        sb.append(getTo()!=null ? getTo().toString() : "");
        sb.append(" side=");
        sb.append(getRangeSideString());
        sb.append(" type=");
        sb.append(getOddEvenTypeString());
        sb.append(" ");
        sb.append(super.toString());
        return sb.toString();
    }

    private String getRangeSideString()
    {
        switch(getRangeSide())
        {
        case 1:
            return "left";

        case 2:
            return "right";

        default:
            return "unknown";
        }
    }

    private String getOddEvenTypeString()
    {
        switch(getOddEvenType())
        {
        case 2:
            return "even";

        case 3:
            return "odd";

        case 4:
            return "mixed";

        case 5:
            return "irregular";

        default:
            return "unknown";
        }
    }

    /**
     * Compares by 'from' number, 'to' number, coordinate offset, fields,
     * range side and odd/even type, in that order.
     * @param other
     * @return int
     */
    @Override
    public int compareTo(InternalRangeAddress other)
    {
        int c = compareAddressNumbers(getFrom(), other.getFrom());
        
        if (c == 0)
        {
            c = compareAddressNumbers(getTo(), other.getTo());
        }
                
        if(c == 0)
        {
            // The long offsets are compared directly, so no difference is narrowed to int.
            c = Long.compare(this.getCoordinateOffset(), other.getCoordinateOffset());
        }        
        
        if(c == 0)
        {
            c = compareFields(other);
        }
        
        if(c == 0)
        {
            c = this.getRangeSide() - other.getRangeSide();
        }

        if(c == 0)
        {
            c = this.getOddEvenType() - other.getOddEvenType();
        }
        
        return c;
    }

    /**
     * Check for null address numbers to avoid exceptions
     * @return int return the result for two addressnumbers
     */
    private int compareAddressNumbers(AddressNumber num1, AddressNumber num2)
    {
        if (num1 != null && num2 != null)
        {
            return num1.compare( num1, num2 );
        }
        else if (num1 != null)
            return 1;
        else if (num2 != null)
            return -1;
        
        return 0;
    }

    /**
     * @return long - offset of the additional fields
     */
    public long getAdditionalFieldsOffset()
    {
        AdditionalFields addFields = getAdditionalFields();

        if(addFields != null)
        {
            return addFields.getOffset();
        }

        return -1;
    }

    /**
     * Adds the specified internal unit to the list.
     *
     * @param unit  unit to add
     */
    public void addInternalUnit(InternalUnitAddress unit)
    {
        if(m_units == null)
        {
            m_units = new ArrayList<InternalUnitAddress>();
        }

        m_units.add(unit);
    }

    /**
     * True when exactly one point is assigned.
     */
    public boolean isAddressPointData()
    {
        return isAddressPointData(getPoints());            
    }
    
    private boolean isAddressPointData(List<DirectPosition> geometry)
    {
        return geometry.size() == 1;        
    }
    
    /**
     * Returns the address numbers of this range: the 'from' number, the
     * numbers between 'from' and 'to', and the 'to' number.
     *
     * @return list of AddressNumbers of internal range address
     */
    public List<AddressNumber> computeAddressNumbers()
    {
        List<AddressNumber> addressNumbers = new ArrayList<AddressNumber>();

        addElementToList(addressNumbers, m_from);
        if(m_from != null && m_to != null)
        {
            List<Integer> hnrlist = this.
                getHnrs(this.getHnrNumberFromAddressNumber(m_from),
                        this.getHnrNumberFromAddressNumber(m_to));

            for(Integer hnr : hnrlist)
            {
                addElementToList(addressNumbers, new AddressNumber(hnr.intValue()));
            }
        }
        addElementToList(addressNumbers, m_to);

        return addressNumbers;
    }

    /**
     *
     * @param number AddressNumber
     * @return int number representing a hnr from an AddressNumber object
     */
    private int getHnrNumberFromAddressNumber(AddressNumber number)
    {
        if(number != null)
        {
            return number.m_number1;
        }
        else
        {
            return 0;
        }
    }

    /**
     *  Given the high and low address numbers of a range, returns a list of all address numbers which lie between them
     *  If range goes from low to high then the address numbers will be returned in ascending order
     *  If range goes from high to low then the address numbers will be returned in descending order
     */
    private List<Integer> getHnrs(int from, int to)
    {
        boolean bDescending = false;
        

        if (from > to)
            bDescending = true;


        int num = (from < to) ? from : to;
        int comparedNum = (from < to) ? to : from;

        int divisionFactor = this.computeDivisionFactor();

        List<Integer> hnrList = new ArrayList<Integer>();

        // Stops one step before the end, so the 'to' number is not added again.
        int endPoint = (comparedNum - divisionFactor);

        while(num < endPoint )
        {
            num += divisionFactor;

            hnrList.add(new Integer(num));
        }

        if (bDescending)
        {
            Collections.reverse(hnrList);
        }
        
        return hnrList;
    }

    /**
     * Number of steps, not addresses. For example, 2..10 even gives 4.
     */
    private int getNumberOfHnrsInRange(int from, int to)
    {
        int oddCount = 0;
        
        oddCount = Math.abs(from - to) / computeDivisionFactor() ;
        
        return oddCount;
    }
    
    // even (2) and odd (3) ranges step by two
    private int computeDivisionFactor()
    {
        if ( m_oddEvenType == 2 ||
             m_oddEvenType == 3)
            return 2;
        else
            return 1;
    }

    /**
     * Simple method to add a number to the list of address number objects
     * @param addressNumberList
     * @param number
     */
    private void addElementToList(List<AddressNumber> addressNumberList, AddressNumber number)
    {
        if(number != null)
        {
            addressNumberList.add(number);
        }
    }

	/**
	 * @param points
	 */
	public void setPoints(List<DirectPosition> points)
	{
        // Null points are stored as an empty list, yet still count as assigned.
        m_bPointsAssigned = true;
		if (points != null)
			this.m_Points = new ArrayList<DirectPosition>(points);
        else
            this.m_Points = Collections.emptyList();
	}

    /**
     * @return List
     */
    public List<DirectPosition> getPoints()
    {
        return Collections.unmodifiableList(m_Points);
    }

    /**
     * @return boolean
     */
    public boolean arePointsAssigned()
    {
        return m_bPointsAssigned;
    }

    /**
     * @param reverseGeocdedNumber The reverseGeocdedNumber to set.
     */
    public void setReverseGeocdedNumber(int reverseGeocdedNumber)
    {
        this.m_reverseGeocodedNumber = reverseGeocdedNumber;
    }
    
    /**
     * @return Returns the reverseGeocdedNumber.
     */
    public int getReverseGeocdedNumber()
    {
        return m_reverseGeocodedNumber;
    }
    
    /**
     * If the first number falls outside the range and there is a second number, the position is
     * recomputed from that second number.
     */
    public double calculateMatchedAddressNumPosition(InternalRangeAddress rangeAddress, AddressNumber addrNum)
    {
        double hnrPercentage=0.0;
        
        hnrPercentage = calculateHNRPercentage(rangeAddress, addrNum.m_number1);
        
        if(hnrPercentage > 1.0 && addrNum.getHnrNumber2() > 0)
            hnrPercentage = calculateHNRPercentage(rangeAddress, addrNum.m_number2);
        
        if(hnrPercentage > 1.0)
            MMJLog.getLog().debug("Percentage calculation is wrong for addressnum==============" + addrNum.toString());
        
        return hnrPercentage;
    }
    /**
     * Returns the position of addrNum as a fraction from 'from' (0.0) to 'to' (1.0). For example,
     * 2..10 even with 6 gives 2/4 = 0.5. A range of one gives 0.5, and an odd/even type of 0 gives
     * 0.
     */
    private double calculateHNRPercentage(InternalRangeAddress rangeAddress, int addrNum)
    {
        double hnrPercentage=0;
        
        int oddEvenType = rangeAddress.getOddEvenType();
        
        if (oddEvenType != 0)
        {
            int addressNumberFrom = rangeAddress.getFrom() == null ? 0 : rangeAddress.getFrom().m_number1;
            int addressNumberTo = rangeAddress.getTo() == null ? 0 : rangeAddress.getTo().m_number1;
            
            int noOfAddressInRange = this.getNumberOfHnrsInRange(addressNumberFrom, addressNumberTo);
            
            if(noOfAddressInRange == 0)
                return 0.5;
                
            // The step is taken from this instance's type, while the count uses the type of
            // rangeAddress.
            int matchAddressPosition = Math.abs(addressNumberFrom - addrNum) / computeDivisionFactor();
            
            // calculated addressPercentage
            hnrPercentage  = ((double)matchAddressPosition) / (double) noOfAddressInRange;
    
        }
        return hnrPercentage;
    }
    
    public void setDistance(double distance)
    {
        this.m_distance = distance;
    }
    
    public double getDistance()
    {
        return m_distance;
    }
    
    public boolean hasUnits()
    {
        return m_units != null && !m_units.isEmpty();
    }
}

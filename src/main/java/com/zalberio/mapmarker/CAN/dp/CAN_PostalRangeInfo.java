/*
 * Holds one postal address range for a street and moves it to and from a binary stream. It carries
 * house-number bounds, a parity byte, and the main street name with optional directional and type
 * parts. It also carries an alternate name with its own parts and a unit range. write emits the
 * fixed fields, then a short bit mask telling which optional strings follow; read uses that mask
 * to know which strings to consume, so both must agree on field order and bit values.
 * getFormattedRange builds a display line from the same fields, with a flag that moves the type in
 * front of the name.
 */
package com.zalberio.mapmarker.CAN.dp;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class CAN_PostalRangeInfo
{
	/**
	 * Bit flags for the optional-string mask. Each is a distinct bit and all fit in a short, so
	 * the mask can hold any combination; read and write must use the same values.
	 */
	protected short	PRE_DIRECTIONAL 	= (short)	0x0001;
	protected short	POST_DIRECTIONAL 	= (short)	0x0002;
	protected short	PRE_TYPE		= (short)	0x0004;
	protected short	POST_TYPE		= (short)	0x0008;
	
	protected short	ALT_PRE_DIRECTIONAL 	= (short)	0x0010;
	protected short	ALT_POST_DIRECTIONAL 	= (short)	0x0020;
	protected short	ALT_PRE_TYPE		= (short)	0x0040;
	protected short	ALT_POST_TYPE		= (short)	0x0080;
	protected short	ALT_MAIN 		= (short)	0x0100;
	
	protected short	FROM_UNIT 		= (short)	0x0200;
	protected short	TO_UNIT 		= (short)	0x0400;
	
	/**
	 * Always written to the stream, unlike the optional strings below, which stay null when
	 * absent.
	 */
	protected String	mainAddr;
	/**
	 * Zero in either bound means getFormattedRange shows no house numbers.
	 */
	protected int		fromHouse;
	protected int		toHouse;
	/**
	 * Stored and serialized as one byte; nothing in this class interprets it.
	 */
	protected byte		parity;
	
	protected String	preDirectional;
	protected String	postDirectional;
	protected String	preType;
	protected String	postType;
	
	protected String	fromUnit;
	protected String	toUnit;
	
	protected String	altPreDirectional;
	protected String	altPostDirectional;
	protected String	altPreType;
	protected String	altPostType;
	
	protected String	altName;

	public String getMainAddr()
	{
		return mainAddr;
	}

	public void setMainAddr(String name)
	{
		mainAddr = name;
	}
	
	public int getFromHouse()
	{
		return fromHouse;
	}

	public void setFromHouse(int i)
	{
		fromHouse = i;
	}
	
	public int getToHouse()
	{
		return toHouse;
	}

	public void setToHouse(int i)
	{
		toHouse = i;
	}
	

	public String getPreDirectional()
	{
		return preDirectional;
	}

	public void setPreDirectional(String d)
	{
		preDirectional = d;
	}
	
	public String getPostDirectional()
	{
		return postDirectional;
	}

	public void setPostDirectional(String d)
	{
		postDirectional = d;
	}

	public String getPreType()
	{
		return preType;
	}

	public void setPreType(String t)
	{
		preType = t;
	}
	
	public String getPostType()
	{
		return postType;
	}

	public void setPostType(String t)
	{
		postType = t;
	}

	/**
	 * Pieces are joined with single spaces, and a space is added only if something precedes it.
	 * Example: houses 100 and 198, pre-directional N, main MAIN, post type ST, from unit 1, to
	 * unit 4 and bIsQC false give "100 - 198 N MAIN ST : SUITE 1-4".
	 */
	public String getFormattedRange(boolean bIsQC)
	{
		StringBuffer sb = new StringBuffer();
		
		// if no house #'s are present, just print the street name 
		if(fromHouse != 0 && toHouse != 0)
		{
			sb.append(fromHouse);
			
			if(fromHouse != toHouse)
			{
				sb.append(" - ");
				sb.append(toHouse);
			}
		}

		String tmp;
		
		tmp = getPreType();
		// With bIsQC the post type goes ahead of the directional and name and the pre type is not
		// shown; the post type is suppressed at its usual place below so it appears once. Example:
		// post type RUE and main PRINCIPALE give "RUE PRINCIPALE".
		if(bIsQC)
		{
			tmp = getPostType();
		}
		
		if(tmp != null)
		{
			if(sb.length() > 0)
			{
				sb.append(' ');
			}
			sb.append(tmp);
		}
		
		tmp = getPreDirectional();
		if(tmp != null)
		{
			if(sb.length() > 0)
			{
				sb.append(' ');
			}
			sb.append(tmp);
		}
		
		tmp = getMainAddr();
		if(tmp != null)
		{
			if(sb.length() > 0)
			{
				sb.append(' ');
			}
			sb.append(tmp);
		}
		
		tmp = getPostType();
		if(bIsQC)
		{
			tmp = null;
		}
		
		if(tmp != null)
		{
			if(sb.length() > 0)
			{
				sb.append(' ');
			}
			sb.append(tmp);
		}

		tmp = getPostDirectional();
		if(tmp != null)
		{
			if(sb.length() > 0)
			{
				sb.append(' ');
			}
			sb.append(tmp);
		}
		
		tmp = getAltName();
		if(tmp != null)
		{
			// always separate, even when it's the first. 
			sb.append(' ');
			// The alternate name and its parts are wrapped in parentheses. If no main parts were
			// added, the result starts with the space, for example " (ALT)".
			sb.append('(');
			
			String altValue = getAltPreDirectional();
			if(altValue != null)
			{
				sb.append(altValue);
				sb.append(' ');
			}
			
			altValue = getAltPreType();
			if(altValue != null)
			{
				sb.append(altValue);
				sb.append(' ');
			}

			sb.append(tmp);
			
			altValue = getAltPostType();
			if(altValue != null)
			{
				sb.append(' ');
				sb.append(altValue);
			}
			
			altValue = getAltPostDirectional();
			if(altValue != null)
			{
				sb.append(' ');
				sb.append(altValue);
			}
			
			sb.append(')');
		}
		
		tmp = getFromUnit();
		if(tmp != null)
		{
			// The SUITE label is added only when text precedes it; otherwise the unit stands
			// alone. The to unit follows a dash only when it differs from the from unit, so 4 to 4
			// shows just "4".
			if(sb.length() > 0)
			{
				sb.append(" : SUITE ");
			}
			
			sb.append(tmp);
			
			String tmp2 = getToUnit();

			if(tmp2 != null && !tmp2.equals(tmp))
			{
				if(sb.length() > 0)
				{
					sb.append('-');
				}
				
				sb.append(tmp2);
			}
		}

		return sb.toString();
	}
	
	/**
	 * Consumes fields in the order write produced them: main name, two house ints, parity byte and
	 * the mask. Then it reads one UTF string per set bit: pre/post directional, pre/post type,
	 * alternate name, alternate parts, then units. A field whose bit is clear is left as it was.
	 */
	public void read (DataInput file)
		throws IOException
	{
		setMainAddr(file.readUTF());
		setFromHouse(file.readInt());
		setToHouse(file.readInt());
		setParity(file.readByte());
		
		short mask = file.readShort();
		
		if((mask & PRE_DIRECTIONAL) != 0)
		{
			setPreDirectional (file.readUTF());
		}

		if((mask & POST_DIRECTIONAL) != 0)
		{
			setPostDirectional (file.readUTF());
		}
		
		if((mask & PRE_TYPE) != 0)
		{
			setPreType (file.readUTF());
		}

		if((mask & POST_TYPE) != 0)
		{
			setPostType (file.readUTF());
		}
		
		// The alternate name is read before its parts although its bit is higher, because write
		// emits it in that place; the order here follows write, not bit order.
		if((mask & ALT_MAIN) != 0)
		{
			setAltName (file.readUTF());
		}

		if((mask & ALT_PRE_DIRECTIONAL) != 0)
		{
			setAltPreDirectional(file.readUTF());
		}
		
		if((mask & ALT_POST_DIRECTIONAL) != 0)
		{
			setAltPostDirectional(file.readUTF());
		}
		
		if((mask & ALT_PRE_TYPE) != 0)
		{
			setAltPreType (file.readUTF());
		}

		if((mask & ALT_POST_TYPE) != 0)
		{
			setAltPostType (file.readUTF());
		}
		
		if((mask & FROM_UNIT) != 0)
		{
			setFromUnit (file.readUTF());
		}
		
		if((mask & TO_UNIT) != 0)
		{
			setToUnit (file.readUTF());
		}
	}	

	/**
	 * Strings that are null or empty get no bit and no bytes. An empty post type that is written
	 * out therefore comes back from read as null, not as an empty string.
	 */
	public void write(DataOutput file)
		throws IOException
	{
		file.writeUTF(getMainAddr());
		file.writeInt(getFromHouse());
		file.writeInt(getToHouse());
		file.writeByte(getParity());
		
		// The mask must be complete before any optional string is written, because read needs it
		// first. The flags record which strings to emit after it.
		short mask = 0; 
		
		boolean bWritePreD = false;
		boolean bWritePostD = false;
		boolean bWritePreT = false;
		boolean bWritePostT = false;
		boolean bWriteAltName = false;
		boolean bWriteAltPreD = false;
		boolean bWriteAltPostD = false;
		boolean bWriteAltPreT = false;
		boolean bWriteAltPostT = false;
		boolean bWriteFromUnit = false;
		boolean bWriteToUnit = false;
		
		String preD = getPreDirectional();
		
		if(preD != null && preD.length() != 0)
		{
			bWritePreD = true;
			mask |= PRE_DIRECTIONAL;
		}
		
		String postD = getPostDirectional();		
		if(postD != null && postD.length() != 0)
		{
			bWritePostD = true;
			mask |= POST_DIRECTIONAL;
		}
		
		String preT = getPreType();		
		if(preT != null && preT.length() != 0)
		{
			bWritePreT = true;
			mask |= PRE_TYPE;
		}
		
		String postT = getPostType();		
		if(postT != null && postT.length() != 0)
		{
			bWritePostT = true;
			mask |= POST_TYPE;
		}
		
		String altMain = getAltName();		
		if(altMain != null && altMain.length() != 0)
		{
			bWriteAltName = true;
			mask |= ALT_MAIN;
		}
		
		String apreD = getAltPreDirectional();		
		if(apreD != null && apreD.length() != 0)
		{
			bWriteAltPreD = true;
			mask |= ALT_PRE_DIRECTIONAL;
		}
		
		String apostD = getAltPostDirectional();		
		if(apostD != null && apostD.length() != 0)
		{
			bWriteAltPostD = true;
			mask |= ALT_POST_DIRECTIONAL;
		}
		
		String apreT = getAltPreType();		
		if(apreT != null && apreT.length() != 0)
		{
			bWriteAltPreT = true;
			mask |= ALT_PRE_TYPE;
		}
		
		String apostT = getAltPostType();		
		if(apostT != null && apostT.length() != 0)
		{
			bWriteAltPostT = true;
			mask |= ALT_POST_TYPE;
		}

		String fromUnit = getFromUnit();		
		if(fromUnit != null && fromUnit.length() != 0)
		{
			bWriteFromUnit = true;
			mask |= FROM_UNIT;
		}

		String toUnit = getToUnit();		
		if(toUnit != null && toUnit.length() != 0)
		{
			bWriteToUnit = true;
			mask |= TO_UNIT;
		}
		
		file.writeShort(mask);

		if(bWritePreD)
		{
			file.writeUTF(preD);
		}

		if(bWritePostD)
		{
			file.writeUTF(postD);
		}

		if(bWritePreT)
		{
			file.writeUTF(preT);
		}

		if(bWritePostT)
		{
			file.writeUTF(postT);
		}

		if(bWriteAltName)
		{
			file.writeUTF(altMain);
		}

		if(bWriteAltPreD)
		{
			file.writeUTF(apreD);
		}

		if(bWriteAltPostD)
		{
			file.writeUTF(apostD);
		}

		if(bWriteAltPreT)
		{
			file.writeUTF(apreT);
		}

		if(bWriteAltPostT)
		{
			file.writeUTF(apostT);
		}

		if(bWriteFromUnit)
		{
			file.writeUTF(fromUnit);
		}

		if(bWriteToUnit)
		{
			file.writeUTF(toUnit);
		}
	}
	
	public byte getParity()
	{
		return parity;
	}
	
	public void setParity(byte b)
	{
		parity = b;
	}
	
	public String getFromUnit()
	{
		return fromUnit;
	}

	public void setFromUnit(String s)
	{
		fromUnit = s;
	}
	
	public String getToUnit()
	{
		return toUnit;
	}

	public void setToUnit(String s)
	{
		toUnit = s;
	}
	public String getAltPreDirectional()
	{
		return altPreDirectional;
	}

	public void setAltPreDirectional(String s)
	{
		altPreDirectional = s;
	}
	
	public String getAltPostDirectional()
	{
		return altPostDirectional;
	}

	public void setAltPostDirectional(String s)
	{
		altPostDirectional = s;
	}
	
	public String getAltPreType()
	{
		return altPreType;
	}

	public void setAltPreType(String s)
	{
		altPreType = s;
	}
	
	public String getAltPostType()
	{
		return altPostType;
	}

	public void setAltPostType(String s)
	{
		altPostType = s;
	}

	public String getAltName()
	{
		return altName;
	}

	public void setAltName(String s)
	{
		altName = s;
	}
}

package com.zalberio.mapmarker.THA.parser;

import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

/**
 * Parser implementation THA parser for Thai lines.
 * 
 */
public class THA_TH_Parser extends CGGEParser1
{	
	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer)
	{
		DataSetInfo dsi =getDataSetInfo();

		boolean usableThaiS = THAParserUtils.isUsableThaiScriptAddress(inputAddress, dsi);

		if (!usableThaiS)
		{
			ParsedAddress [] paArray = {new ParsedAddress(null,null)};
			return paArray;
		}
		else
		{
			ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);
			THAParserUtils.separatePlotAndHouse(parsedAddresses[0]);
			for(ParsedAddress pa : parsedAddresses)
				pa.setParseAlwaysDeterminesHnr(true);

			return parsedAddresses;
		}
	}
	
	
	@Override
	protected String cleanString(String str)
	{
		ICGGEParserTerms parserTerms = getParserTerms();
				
		// Uppercased before the delimiter test so the check sees the same text that is cleaned.
		str = getUpperCase(str);
		
		if(str == null || parserTerms.isDelimiter(str))
		{
			return null;
		}

		
		char []originalCharacters = str.trim().toCharArray();
		char []newCharacters = new char[originalCharacters.length];
		
		// Write index into newCharacters; a dropped character undoes its increment so later
		// characters close the gap.
		int insertNdx = -1;
		
		for(int i = 0; i < originalCharacters.length; i++)
		{			
			++insertNdx;
			// whitespace not enclosed by Thai letters or digits on both sides is dropped,
			// unless one of the exceptions below applies
				if (Character.isWhitespace(originalCharacters[i]) && 
						!(THAParserUtils.isThaiLetterOrDigit(originalCharacters[i-1]) && THAParserUtils.isThaiLetterOrDigit(originalCharacters[i+1])))
				{
					boolean isEN = false;
					
					if(i>0 && originalCharacters[i] == ' ')
					{
						// keep spaces inside non-Thai alphanumeric text like ABC432, A234, AB 11 BC

						boolean afterisEN=false;
						if(i< originalCharacters.length-1)
						{
							afterisEN = Character.isLetter(originalCharacters[i + 1]);
						}
						// The previous character is read from the kept output, so already dropped
						// spaces are not seen.
						boolean beforeisEN = Character.isLetter(newCharacters[insertNdx -1]);
						boolean beforeisDigit = Character.isDigit(newCharacters[insertNdx -1]);
						
						if(beforeisEN || (afterisEN && beforeisDigit))
						{
							int j = i+1;
							while(j< originalCharacters.length && (originalCharacters[j] == ' ')) j++;
							
							if(j< originalCharacters.length && (Character.isLetter(originalCharacters[j])|| Character.isDigit(originalCharacters[j])))
							{
								isEN = true;
							}
						}
					}
					
					// The space is still kept after a '.' followed by Thai or a digit, after
					// another whitespace, or after '&'.
					if	(!isEN
										&& (originalCharacters[i-1] != '.' || !THAParserUtils.isThaiLetterOrDigit(originalCharacters[i+1]))
										&& !Character.isWhitespace(originalCharacters[i-1])
										&& (!Character.isDigit(originalCharacters[i+1]) || originalCharacters[i-1] != '.')
										&& ('&' != originalCharacters[i-1])
						)
					{
						--insertNdx;
						continue;
					}
				}
			newCharacters[insertNdx]=originalCharacters[i];
		}
		
		// Unused trailing slots hold '\0', which trim removes along with outer spaces.
		return new String(newCharacters).trim();
	}
		
	
	@Override
	protected void addTypeSeparators(StringBuilder buffer)
	{
		super.addTypeSeparators(buffer);
		
		int len = buffer.length();
		int startNdx = 0;
		boolean typeFound = false;
		
		while(len > 0)
		{
			// Searches only the window still unchecked; '%' marks an inserted type separator.
			int[] pos = getThoroughfareTypeHandler().findThoroughfareTypeHandlesAttachedPreTypes(buffer.substring(startNdx, startNdx + len));
			
			if(pos == null)
			{
				break;
			}
			
			// possible back to back types
			// example: ตรอก ทลบ
			boolean possibleBackToBackTypes = (startNdx-1 > 0) && (buffer.charAt(startNdx - 1) == '%');
						
			if(pos[0] > 0)
			{
				
				char ch = '*';
				if(startNdx + pos[1] != buffer.length())
				{
					ch = buffer.charAt(startNdx + pos[1]);
				}
				if(Character.isLetterOrDigit(ch))
				{
					// split the type off of the last word
					boolean canInsert = !typeFound;
					
					if(!canInsert)
					{
						// if the type is the last word, then add the type
						// no matter what
						canInsert = pos[1] == buffer.length();
						
						if(!canInsert)
						{
							for(int i = pos[0]; i < buffer.length(); ++i)
							{
								String chStr = "" + buffer.charAt(i);
								
								if(m_parserTerms.isDelimiter(chStr))
								{
									if(!"%".equals(chStr))
									{
										canInsert = true;
									}
									
									break;
								}
							}
						}
					}
					// Don't insert type separator if the word is an abbreviatable word or
					// a Common word (because it is a part of a name)
					if (canInsert)
					{
						String word = findWordAtPosition(buffer, startNdx + pos[0]);
						if (m_parserTerms.isAbbreviatableWord(word) ||m_parserTerms.isCommonWord(word))
						{
							canInsert = false;
						}
					}
					if(canInsert)
					{
						buffer.insert(startNdx + pos[1], "%");
						typeFound = true;
					}
				}
							
				// Narrows the window to end at the found type, so the next pass looks for an
				// earlier type.
				len = (pos[1] - pos[0]) > 1 ? pos[0] + 1 : pos[0];				
				
					
			}
			else if((pos[0] == 0) && (pos[1] < len))
			{
				char ch = buffer.charAt(startNdx + pos[1]);
			
				if(Character.isLetterOrDigit(ch))
				{
					// split the type off the proceeding word
					boolean canInsert = !typeFound;
					
					if(!canInsert)
					{
						// A later type is only split when it ends the buffer or is three
						// characters long.
						canInsert = (pos[1] == buffer.length()) || (pos[1] - pos[0] == 3);

						if(canInsert)
						{						
							int lengthToUse = buffer.length();
							
							if(pos[1] - pos[0] == 3) // keep searching for delimiters if its like word word wrd word bkk
							{
								lengthToUse = 3;
							}							
							for(int i = pos[0]; i < lengthToUse; ++i)
							{
								String chStr = "" + buffer.charAt(i);
								
								if(("%".equals(chStr)) || m_parserTerms.isDelimiter(chStr))
								{
									canInsert = false;
									break;
								}
							}
						}
						else
						{
							// A further type that is neither at the end nor three characters stops
							// the whole scan.
							return;
						}
					}
					
					if(canInsert && !possibleBackToBackTypes)
					{
						buffer.insert(startNdx + pos[1], "%");
						typeFound = true;
					}
				
				
					// Continue after the type and the inserted separator.
					startNdx += pos[1] + 1;
					len -= pos[1] + 1;
				}
				else
				{
					startNdx += pos[1];
					len -= pos[1];
				}	
			}
			else
			{
				break;
			}
		}
	}
	
	
	//returns the position at which an attached thoroughfare type should be split
	//off its neighbouring word, or -1 if there is none
	@Override
	protected int thoroughfareTypeDelimiterPosition(String str)
	{
		int returnpos=-1;
		
		if(str.length()>0)
		{
			int[] startEnd = getThoroughfareTypeHandler().findThoroughfareTypeHandlesAttachedPreTypes(str);
			if(startEnd != null)
			{
				if(startEnd[0] > 0)
				{
					char ch = str.charAt(startEnd[0] - 1);

					if(Character.isLetterOrDigit(ch))
					{
						returnpos = startEnd[0];
					}
				}
				else if(startEnd[1] < str.length())
				{
					char ch = str.charAt(startEnd[1]);
						
					if(Character.isLetterOrDigit(ch))
					{
						returnpos = startEnd[1];
					}
				}
			}
		}
		return returnpos;
	}
	
	
	@Override
	protected InputAddress getCleanedInputAddress(InputAddress inAddr)
	{
		// true also replaces the characters in replaceCharsPreClean and expands the road
		// abbreviation.
		THAParserUtils.doPreClean(inAddr, true);
		
		return super.getCleanedInputAddress(inAddr);
	}
}

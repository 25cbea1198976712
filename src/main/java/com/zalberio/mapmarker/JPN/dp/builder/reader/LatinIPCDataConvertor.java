package com.zalberio.mapmarker.JPN.dp.builder.reader;

/**
 * This class converts japan latin IPC data into csv files.
 * <table>
 * 
 * <tr>
 * 
 * <td>0</td> <td> Prefectures Kanji string</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>1 </td> <td> Prefectures Kana string</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>2 </td> <td> Prefecture Kanji</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>3 </td> <td> Prefectures Kana</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td> 4</td> <td> City Kanji</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>5 </td> <td> City Kana</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>6 </td> <td> Town of Ooaza Kanji</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>7 </td> <td> Town of Ooaza Kana</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>8 </td> <td> Town of Ooaza</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td> 9</td> <td> Town of Chome</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>10 </td> <td> High-Rise Code</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td> 11</td> <td> County District Code</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td> 12</td> <td> Prefectures Code</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td> 13</td> <td> City Code</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>14</td> <td> Town of Ooaza Code</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>15 </td> <td> Town of Chome Code</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>16 </td> <td> Longitude</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>17 </td> <td> Latitude </td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>18 </td> <td> Zip Code </td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td> 19</td> <td> IPC Longitude</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td> 20</td> <td> IPC Latitude</td>
 * 
 * </tr>
 * 
 * <tr>
 * 
 * <td>21 </td> <td> IPC Overlay Version</td>
 * 
 * </tr>
 * 
 * </table>
 * 
 */
public class LatinIPCDataConvertor extends IPCDataConvertor
{
    /**
     * args[0] and args[1] are passed straight to convertIPCData; fewer than two arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main( String[] args) throws Exception
    {
        IPCDataConvertor convertor = new LatinIPCDataConvertor();
        
        convertor.convertIPCData( args[0], args[1]);
    }

    @Override
    protected void fillPref( Pref pref, String[] fields)
    {
        // Single-digit prefecture codes are zero-padded to two characters, so "1" becomes "01";
        // longer codes are kept as they are.
        pref.m_prefCode = formatFieldValue( fields[0].trim());
        if ( pref.m_prefCode.length() == 1)
        {
            pref.m_prefCode = '0' + pref.m_prefCode;
        }

        // Name and kana are read from columns 3 and 2 respectively.
        pref.m_prefName = formatFieldValue( fields[3].trim());
        pref.m_prefKana = formatFieldValue( fields[2].trim());
        // Columns 8 and 9 are parsed as numbers, so an empty or non-numeric value throws
        // NumberFormatException.
        pref.m_long = Double.parseDouble( fields[8].trim());
        pref.m_lat = Double.parseDouble( fields[9].trim());
    }

    @Override
    protected void fillCity( City city
                           , String[] fields
                           , Pref pref)
    {
        city.m_pref = pref;
        city.m_cityCode = formatFieldValue( fields[1].trim());
        String cityPart1 = formatFieldValue(fields[6]).trim();
        String cityPart2 = formatFieldValue(fields[7]).trim();
        String kanaPart1 = formatFieldValue(fields[4]).trim();
        String kanaPart2 = formatFieldValue(fields[5]).trim();
        
        // The two name parts are joined with one space only when the second part is non-empty, so
        // "A" and "" give "A", while "A" and "B" give "A B".
        city.m_cityName = cityPart2.isEmpty() ? cityPart1 : cityPart1 + " " + cityPart2;
        city.m_cityKana = kanaPart2.isEmpty() ? kanaPart1 : kanaPart1 + " " + kanaPart2;
        city.m_long = Double.parseDouble( fields[16].trim());
        city.m_lat = Double.parseDouble( fields[17].trim());
    }

    @Override
    protected String formatFieldValue(String str)
    {
        // Values are returned unchanged; the caller's trim is still applied.
        return str;
    }

    @Override
    String getCodeField(String[] fields, int level)
    {
        // The codes stand in columns 12 to 15.
        return fields[12 + level].trim();
    }

    @Override
    String getOoazaName(String[] fields)
    {
        return fields[8].trim();
    }

    @Override
    String getChomeName(String[] fields)
    {
        return fields[9].trim();
    }

    @Override
    String getPostCodeField(String[] fields)
    {
        return fields[18].trim();
    }

    @Override
    String getLongitudeField(String[] fields)
    {
        return fields[19].trim();
    }

    @Override
    String getLatitudeField(String[] fields)
    {
        return fields[20].trim();
    }
}

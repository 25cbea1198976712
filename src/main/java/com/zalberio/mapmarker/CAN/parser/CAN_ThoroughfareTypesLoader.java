/*
 * Builds the two thoroughfare lookup maps from bundled properties files: one from preferred type
 * name to KeyInfo, and one from every accepted spelling to its preferred name. Both methods throw
 * IOException when a file can't be loaded, and each call reads the file again and returns a new
 * map.
 */
package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class CAN_ThoroughfareTypesLoader {

    private static final String TYPES_FILE = "com/zalberio/mapmarker/CAN/parser/CAN_ThoroughfareTypes.properties";
    private static final String NAMES_FILE = "com/zalberio/mapmarker/CAN/parser/CAN_ThoroughfareTypesNames.properties";

    public static Map loadPreferredToKeyInfoMap() throws IOException {

        Map preferredMap = new HashMap();

        Properties props = FileUtilities.loadProperties( TYPES_FILE );
        Iterator propNames = props.keySet().iterator();
         while( propNames.hasNext() ){
          String preferredName = (String)propNames.next();
          String val = props.getProperty( preferredName );
          // Each value needs at least four comma-separated fields, in order proper name, expanded
          // name, can-start flag and can-end flag; extra fields are ignored, and fewer make
          // nextToken throw NoSuchElementException. StringTokenizer skips empty fields, so
          // "AVE,,TRUE,TRUE" would shift the flags into the wrong places.
          StringTokenizer tokens = new StringTokenizer( val, "," ); //first is proper then expanded then start then end
          String properName = tokens.nextToken();
          String expandedName = tokens.nextToken();
          // A flag is true only for the text TRUE in any case; any other text, such as YES, is
          // read as false.
          boolean canStart = tokens.nextToken().equalsIgnoreCase("TRUE");
          boolean canEnd = tokens.nextToken().equalsIgnoreCase("TRUE");
          int specialCase;
          if( preferredName.equals("RR")) {
              specialCase = CAN_NewThoroughfareTypes.SPECIAL_CASE_RR;
          } else if( preferredName.equals("MR")) { //SPECIAL a street 25 MR 619
            specialCase = CAN_NewThoroughfareTypes.SPECIAL_CASE_MR;
          } else if( preferredName.equals("SS")) { //SPECIAL a street 17TH SS NW
              specialCase = CAN_NewThoroughfareTypes.SPECIAL_CASE_SS;
          } else if( preferredName.equals("HC")) {
              specialCase = CAN_NewThoroughfareTypes.SPECIAL_CASE_HC;
          }else if( preferredName.equals("PXE") || preferredName.equals("PXF") ) {
              specialCase = CAN_NewThoroughfareTypes.SPECIAL_CASE_POBOX;
          }else if( preferredName.equals("GDE") || preferredName.equals("GDF")) {
              specialCase = CAN_NewThoroughfareTypes.SPECIAL_CASE_GD;
          }else if( preferredName.equals("CRD")){
              specialCase = CAN_NewThoroughfareTypes.SPECIAL_CASE_CR;
          }
          else if("TCHWY".equals(preferredName)){
              specialCase = CAN_NewThoroughfareTypes.SPECIAL_CASE_TCHWY;
          }else if( preferredName.endsWith("HWY") || preferredName.endsWith("RTE")) {
              specialCase = CAN_NewThoroughfareTypes.SPECIAL_CASE_HWY;
          }else{
              specialCase = CAN_NewThoroughfareTypes.SPECIAL_NOT_SPECIAL;
          }

          CAN_NewThoroughfareTypes.KeyInfo keyInfo =
          new CAN_NewThoroughfareTypes.KeyInfo( preferredName, properName, expandedName, canStart, canEnd, specialCase );

          // Properties keys are unique, so there is exactly one KeyInfo for each preferred name in
          // the file.
          preferredMap.put( preferredName, keyInfo );
        }

        return preferredMap;
    }



    public static Map loadNamesToPreferredMap() throws IOException{
        Map namesMap = new HashMap();

        Properties props = FileUtilities.loadProperties( NAMES_FILE );

        Iterator propNames = props.keySet().iterator();
        while( propNames.hasNext() ){
            String name = (String)propNames.next();
            String preferredName = props.getProperty( name );
            // A plus in a key stands for a space, so the key A+B is stored as "A B"; if the file
            // also has "A B" with a literal space, whichever entry is iterated last is kept.
            name = name.replace('+',' '); //some have pluses
            namesMap.put( name, preferredName );
        }

        return namesMap;
    }



}

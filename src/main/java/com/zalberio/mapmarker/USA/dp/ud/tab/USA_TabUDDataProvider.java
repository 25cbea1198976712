/*
 * Builds the USA street data set on top of USA_AbstractUDDataProvider, using a GeoStanHolder
 * created in the constructor. The expected order is construction, then initialize, then
 * processStreets. initialize hands the holder's getGeoStan() object to the three GS data handlers
 * and builds the street handler from a TabFileDataSource, the record convertor, the comparators
 * and the temp-file handlers. processStreets runs the base processing and then terminates the
 * holder. The holder field is the state these methods share, and processStreets clears it, so
 * initialize must run before it. createAlt writes the fixed ten-byte alt.mmj header into the
 * street output directory.
 */
package com.zalberio.mapmarker.USA.dp.ud.tab;

import com.zalberio.mapmarker.USA.GeoStanHolder;
import com.zalberio.mapmarker.USA.USA_GeocodableAddressCreationException;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJSegmentComparer;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJStreetRecordComparator;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Geo2SacDataHandler;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Post2SacDataHandler;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_PostInfoDataHandler;
import com.zalberio.mapmarker.USA.dp.intermediate.USA_UDIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.USA.dp.tab.USA_TabStreetDataHandler;
import com.zalberio.mapmarker.USA.dp.ud.USA_AbstractUDDataProvider;
import com.zalberio.mapmarker.USA.dp.ud.USA_UDLastLineDataHandler;
import com.zalberio.mapmarker.USA.dp.ud.USA_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.intermediate.ListFileTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.ud.exception.UDInternalException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Properties;

public class USA_TabUDDataProvider extends USA_AbstractUDDataProvider
{
   /**
    * Shared by initialize and processStreets. It is set to null after termination, or when the
    * holder cannot be created because of USA_GeocodableAddressCreationException.
    */
   private GeoStanHolder Gsh;
   private int dividend = 232960467;
   private int divisor = 3;

   public USA_TabUDDataProvider() throws UDInternalException
   {
      super();
      // The holder receives the integer quotient of the two fields above, not a literal value.
      int alternate_passcode =  dividend / divisor;
      try {
         Gsh =  new GeoStanHolder(alternate_passcode);
      }
      catch (USA_GeocodableAddressCreationException ex) {
		  // The failure is logged and not rethrown, so construction still completes, but without a
		  // holder.
		  DataCreationLogger.getLogger().logError(ex.getMessage());
          Gsh = null;
      } catch (MMGeneralReverseGeocodeFatalException ignore) {

      }
   }

   /**
    * Processes the streets, then shuts down GeoStan.
    *
    * @param p_boolMulti Passed on to the base class.
    * @throws DataCreationException on any number of problems.
    */
   public void processStreets(boolean p_boolMulti) throws DataCreationException
   {
      try {
         // The finally block below runs whether the base processing returns or throws
         // DataCreationException, so the holder is terminated in both cases.
         super.processStreets( p_boolMulti );
      }
      finally {
         Gsh.terminateGeoStan();
         Gsh = null;
      }
   }

   /**
    * Responsible for setting initial conditions so that data creation
    * can take place,
    *
    * @param pProperties Properties from custom config.
    * @throws DataCreationException on any number of problems.
    */
   public void initialize( Properties pProperties ) throws DataCreationException
   {
      super.initialize( pProperties );
      // Base initialization runs first. The three GS handlers then share the single object
      // returned by the holder's getGeoStan().
      m_post2sacDataHandler = new USA_GS_Post2SacDataHandler( pProperties, Gsh.getGeoStan() );
      m_geo2sacDataHandler = new USA_GS_Geo2SacDataHandler( pProperties, Gsh.getGeoStan() );
      m_postInfoDataHandler = new USA_GS_PostInfoDataHandler( pProperties, Gsh.getGeoStan() );
      m_lastLineHandler = new USA_UDLastLineDataHandler();

      // The casts succeed because the three fields were assigned exactly these concrete types just
      // above.
      USA_UDStreetDataSourceRecordConvertor StreetRecordConvertor = new USA_UDStreetDataSourceRecordConvertor( 
         pProperties,
         (USA_GS_Post2SacDataHandler) m_post2sacDataHandler,
         (USA_GS_Geo2SacDataHandler) m_geo2sacDataHandler,
         (USA_GS_PostInfoDataHandler) m_postInfoDataHandler,
         m_lastLineHandler
         );

      // Both the intermediate file handler and the list temp handler write under the
      // street_outputFilePath property. The intermediate data goes to street.tmp in that
      // directory.
      m_streetDataHandler = new USA_TabStreetDataHandler(new TabFileDataSource(pProperties),
                                                         StreetRecordConvertor,
                                                         new USA_UDIntermediateStreetDataFileFormatHandler( StringUtilities.appendToPath( pProperties.getProperty( "street_outputFilePath" ), "street.tmp" )),
                                                         new USA_MMJStreetRecordComparator(),
                                                         new USA_MMJSegmentComparer(),
                                                         new ListFileTempDataRecordHandler( pProperties.getProperty( "street_outputFilePath" )));
   }
   
  /**
    * generate the alt.mmj file for street data
    * 
    * @throws DataCreationException
    */

   protected void createAlt() throws DataCreationException
   {
      String filePath = getStreetFilePath();
      String fileName = "alt.mmj";
      // The file is created as getStreetFilePath()/alt.mmj. FileOutputStream truncates any
      // existing file of that name.
      File destAltFile = new File( StringUtilities.appendToPath( filePath, fileName ));
      FileOutputStream outputStream = null;
      FileChannel destChannel = null;

      try {
         outputStream = new FileOutputStream( destAltFile );
         destChannel = outputStream.getChannel();

         int bufsize = 10;
         byte[] content = new byte[bufsize];
         content[0] = (byte)0x00;  // 1-4 : Unsigned Int, MMJ Directory Header version number, current value is 0x00000001.
         content[1] = (byte)0x00;
         content[2] = (byte)0x00;
         content[3] = (byte)0x01;
         content[4] = (byte)0x00;  // 5-8 : Unsigned Int, Planner version number, set to 0x00000000.
         content[5] = (byte)0x00;
         content[6] = (byte)0x00;
         content[7] = (byte)0x00;
         content[8] = (byte)0x01;  // 9-10: Short Int, Alternate header format version, set to 0x0001.
         content[9] = (byte)0x00;

         // The buffer has the same ten-byte size as the array, so put fills it completely.
         ByteBuffer buffer = ByteBuffer.allocate(bufsize);
         buffer.put( content);
         // flip sets the limit to 10 and the position to 0. Without it, the position would sit at
         // the limit and write would send nothing.
         buffer.flip();
         destChannel.write(buffer);
      }
      catch (IOException e) {
         DataCreationLogger.getLogger().logInternalError("IOException: USA_TABUDDataProvider:: createAlt(): ");
         DataCreationLogger.getLogger().logError(e.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e);
         // An IOException is logged and rethrown wrapped with the STREET_ALT_FILE code.
         throw new DataCreationException( DataCreationException.STREET_ALT_FILE, e );
      }
      catch (Exception e1) {
         // Any other exception is only logged. The method then continues to the close steps and
         // returns normally.
         DataCreationLogger.getLogger().logInternalError("IOException: USA_TABUDDataProvider:: createAlt(): ");
         DataCreationLogger.getLogger().logError(e1.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e1);
      }

      try {
         // The stream and the channel are closed in separate try blocks, so a failure closing one
         // still lets the other be attempted. Close failures are only logged.
         if( outputStream != null )
            outputStream.close();
      }
      catch (Exception e2) {
         DataCreationLogger.getLogger().logInternalError("IOException: USA_TABUDDataProvider:: createAlt(): ");
         DataCreationLogger.getLogger().logError(e2.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e2);
      }

      try {
         if( destChannel != null )
            destChannel.close();
      }
      catch (Exception e3) {
         DataCreationLogger.getLogger().logInternalError("IOException: USA_TABUDDataProvider:: createAlt(): ");
         DataCreationLogger.getLogger().logError(e3.getMessage());
         DataCreationLogger.getLogger().logStackTrace(e3);
      }
   }
}

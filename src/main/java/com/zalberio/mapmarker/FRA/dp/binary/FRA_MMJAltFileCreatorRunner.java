package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSupportedAltsWriter;

/**
 * Tool that creates the FRA geocoding engine alternate definition file
 * 
 */
public class FRA_MMJAltFileCreatorRunner extends MMJSupportedAltsWriter
{

 /**
  * The only alternate type advertised for browsing is type 0.
  */
 protected byte[] getAltBrowseSupportedTypes()
 {
  return new byte[] { 0 };
 }


 /**
  * Search supports the same single type 0 as browsing.
  */
 protected byte[] getAltSearchSupportedTypes()
 {
  return new byte[] { 0 };
 }
}

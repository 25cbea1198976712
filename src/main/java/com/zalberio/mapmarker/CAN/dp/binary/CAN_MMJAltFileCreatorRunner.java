/*
 * Declares the Canadian alternate-data writer's supported types: browse and search each support
 * one type code, 0.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJSupportedAltsWriter;

/**
 * Logic needed to generate Alternate Data information
 */
public class CAN_MMJAltFileCreatorRunner extends MMJSupportedAltsWriter
{
  protected byte[] getAltBrowseSupportedTypes()
  {
    return new byte[] { 0 };
  }

  protected byte[] getAltSearchSupportedTypes()
  {
    return new byte[] { 0 };
  }
}

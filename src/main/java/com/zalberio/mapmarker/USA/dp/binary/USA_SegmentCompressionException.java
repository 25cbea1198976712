package com.zalberio.mapmarker.USA.dp.binary;

import java.io.IOException;

/** A checked exception for the USA segment compression classes.
 */
public class USA_SegmentCompressionException extends IOException
  {
  /**
   * This is an IOException subclass, so callers that already handle IOException also catch it.
   */
  public USA_SegmentCompressionException()
    {
    super();
    }

  public USA_SegmentCompressionException(String s)
    {
    super(s);
    }
  }

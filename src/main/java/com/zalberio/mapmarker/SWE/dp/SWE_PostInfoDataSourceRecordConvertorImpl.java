/*
 * Adjusts the postal code of each post info record built by the base converter. A code containing
 * a space is reduced with trimToChars to the digit set, and the resulting length sets the
 * precision.
 */
package com.zalberio.mapmarker.SWE.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class SWE_PostInfoDataSourceRecordConvertorImpl extends PostInfoDataSourceRecordConvertorImpl
{
  private static final String PCDIGITS = "1234567890";
  
  public SWE_PostInfoDataSourceRecordConvertorImpl(Properties dataProperties)
  { super(dataProperties);
  }

  @Override
  protected PostInfoRecord makePostInfoRecord(IPostInfoDataSourceRecord input) throws DataSourceException
  {
    PostInfoRecord record = super.makePostInfoRecord(input);
    String postcode1 = record.getPostalCode1();
    if (!StringUtils.isEmpty(postcode1))
    { if (postcode1.indexOf(' ') >= 0)
      { // now try to set the postcode to those things that can belong in the code
        postcode1 = StringUtilities.trimToChars(postcode1, PCDIGITS);
        record.setPostalCode1(postcode1);
      }

      // A length of exactly 5 sets precision 5 and any other length of 3 or more sets 3; shorter
      // codes keep the base converter's precision.
      if (postcode1.length() == 5)
      { record.setPrecision((byte)5);
      }
      else if (postcode1.length() >= 3)
      { record.setPrecision((byte)3);
      }
    }
    return record;
  }
}

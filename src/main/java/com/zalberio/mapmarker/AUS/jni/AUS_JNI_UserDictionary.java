/*
 * Extends the shared user-dictionary column mapping so the unit-type column feeds both the left
 * and right unit-type properties. The unit-value column feeds the left and right low and high unit
 * properties alike.
 */
package com.zalberio.mapmarker.AUS.jni;

import com.zalberio.mapmarker.jni.JNI_UserDictionary;

import java.util.Properties;

public class AUS_JNI_UserDictionary	extends JNI_UserDictionary
{
  private final static int UNIT_UNIT_TYPE = 31;
  private final static int UNIT_UNIT_VALUE = 32;

  public AUS_JNI_UserDictionary ()
  {
  	super("AUS");
  }

  protected void setColumnProps ()
  {
  	// The parent mapping runs first, so these six keys are added to its properties and replace any
  	// same-named entries it set.
  	super.setColumnProps();

      Properties udProps = getUDProperties();

      udProps.setProperty("street_leftUnitType", getColumnString(UNIT_UNIT_TYPE));
      udProps.setProperty("street_rightUnitType", getColumnString(UNIT_UNIT_TYPE));
      udProps.setProperty("street_leftLowUnit", getColumnString(UNIT_UNIT_VALUE));
      udProps.setProperty("street_rightLowUnit", getColumnString(UNIT_UNIT_VALUE));
      udProps.setProperty("street_leftHighUnit", getColumnString(UNIT_UNIT_VALUE));
      udProps.setProperty("street_rightHighUnit", getColumnString(UNIT_UNIT_VALUE));
  }

}

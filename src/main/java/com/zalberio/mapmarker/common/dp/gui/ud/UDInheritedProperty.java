package com.zalberio.mapmarker.common.dp.gui.ud;

/**
 * Maps a property whose value is copied from another property instead of being typed in; both
 * names are kept exactly as given.
 */
public class UDInheritedProperty {
  	// the property that shouldn't be typed in and instead gets it's value from another property
    private String m_newProperty;
  	// the name of the property to get the value from
    private String m_copyValueFromProperty;


    public UDInheritedProperty(final String newProperty, final String copyValueFromProperty) {
        m_newProperty = newProperty;
        m_copyValueFromProperty = copyValueFromProperty;
    }


    public String getNewProperty() {
        return m_newProperty;
    }


    public String getCopyValueFromProperty() {
        return m_copyValueFromProperty;
    }
}

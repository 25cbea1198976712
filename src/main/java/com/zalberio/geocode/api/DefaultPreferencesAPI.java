/*
 * Exposes one call that returns the default Preferences object.
 */
package com.zalberio.geocode.api;

public interface DefaultPreferencesAPI {
    Preferences getDefaultPreferences();
}

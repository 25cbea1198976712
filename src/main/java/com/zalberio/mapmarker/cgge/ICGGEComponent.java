/*
 * Part initialized for a country and language, reporting both back.
 */
package com.zalberio.mapmarker.cgge;

public interface ICGGEComponent {
    boolean init(String country, String language);
    String getCountry();
    String getLanguage();
}

package com.zalberio.mapmarker.cgge.parser;

import java.util.Properties;

/**
 * <p>Title:           ICGGEParserTermsLoader.java</p>
 * <p>Description:	   Interface for loading parser terms in different format
 * </p>
 **/
public interface ICGGEParserTermsLoader {
    
    /**
     * Fills the supplied settable terms from properties for the given country and language; the
     * boolean reports whether loading succeeded.
     */
    boolean init(String country, String language, ISettableCGGEParserTerms terms, Properties properties);
}

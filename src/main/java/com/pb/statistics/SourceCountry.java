package com.pb.statistics;

import java.util.Objects;

/**
 * The country of a candidate and the data source it came from; equal pairs count together in the
 * statistics.
 */
public class SourceCountry {

    /**
     * Both fields are final, so the hash cannot change while the pair is used as a map key.
     */
    private final String country;
    private final String source;

    public SourceCountry(String country, String source) {
        this.country = country;
        this.source = source;
    }

    public String getCountry() {
        return country;
    }

    public String getSource() {
        return source;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SourceCountry that = (SourceCountry) o;
        // Either part may be null, and two nulls match; toString then shows "null".
        return Objects.equals(country, that.country) && Objects.equals(source, that.source);
    }

    @Override
    public int hashCode() {
        return Objects.hash(country, source);
    }

    @Override
    public String toString() {
        return country + ":" + source;
    }
}

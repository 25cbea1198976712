/*
 * Extends ICandidate so a standardizing candidate can carry its input Address.
 */
package com.zalberio.mapmarker.common;

public interface IStandardizeCandidate extends ICandidate {

    public void setInputAddress(Address inputAddress);

    public Address getInputAddress();
}

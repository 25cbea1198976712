package com.zalberio.mapmarker.CZE.address;

import com.zalberio.mapmarker.cgge.address.AddressNumber;

/**
 * An extension of the AddressNumber class in order to support customised logic for CZE
 */
public class CZE_AddressNumber extends AddressNumber {
    /**
     * Flag telling whether the CISDOM number was exactly matched
     */
    private boolean isCISDOMExactlyMatched = false;

    /**
     * Flag telling whether the CISOR number was exactly matched
     */
    private boolean isCISORExactlyMatched = false;

    /**
     * Flag telling whether the PISOR number was exactly matched
     */
    private boolean isPISORExactlyMatched = false;

    /**
     * True only after a caller marks the CISDOM as matched exactly; it starts false.
     */
    public boolean isCISDOMExactlyMatched() {
        return isCISDOMExactlyMatched;
    }

    public void setCISDOMExactlyMatched(boolean isCISDOMExactlyMatched) {
        this.isCISDOMExactlyMatched = isCISDOMExactlyMatched;
    }

    /**
     * Starts false and is set only by callers, just like the CISDOM flag.
     */
    public boolean isCISORExactlyMatched() {
        return isCISORExactlyMatched;
    }

    public void setCISORExactlyMatched(boolean isCISORExactlyMatched) {
        this.isCISORExactlyMatched = isCISORExactlyMatched;
    }

    /**
     * Starts false; set only from outside, like the other two flags.
     */
    public boolean isPISORExactlyMatched() {
        return isPISORExactlyMatched;
    }

    public void setPISORExactlyMatched(boolean isPISORExactlyMatched) {
        this.isPISORExactlyMatched = isPISORExactlyMatched;
    }

}

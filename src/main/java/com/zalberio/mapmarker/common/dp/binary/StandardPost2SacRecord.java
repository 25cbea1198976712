package com.zalberio.mapmarker.common.dp.binary;

/**
 * Class used to streamline postal base -> street file (post2sac) implementations.
 */
public class StandardPost2SacRecord extends MMJPost2SacRecord {
    public StandardPost2SacRecord() {
        super();
        // Fields are set after super(), giving a blank record for newInstance to hand out.
        this.sac = 0;
        this.base = new StandardPostalBase();
    }
    public StandardPost2SacRecord(final int sac, final IPostalBase base) {
        super(sac,base);
    }
    
    public MMJPost2SacRecord newInstance() {
        return new StandardPost2SacRecord();
    }
    
}

package com.zalberio.mapmarker.common.dp.binary;

/**
 * Class used to streamline Geo base -> street file (geo2sac) implementations.
 */
public class StandardGeo2SacRecord extends MMJGeo2SacRecord {
	/**
	 * Create a default StandardGeo2SacRecord with sac 0 and an empty base.
	 */
	public StandardGeo2SacRecord() {
		// The default record is a blank instance that newInstance hands out for reading into.
		super(0,new StandardGeoBase());
	}
	/**
	 * Create a StandardGeo2SacRecord using the specified <code>sac</code>
	 * and <code>base</code> values.
	 * @param sac the sac index value
	 * @param base the base value
	 */
	public StandardGeo2SacRecord(final int sac, final IGeoBase base) {
		super(sac,base);
	}	
	/**
	 * @see MMJGeo2SacRecord#newInstance()
	 */
	public MMJGeo2SacRecord newInstance() {
		return new StandardGeo2SacRecord();
	}
}

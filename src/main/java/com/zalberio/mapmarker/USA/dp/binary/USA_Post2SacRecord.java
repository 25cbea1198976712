package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;

/**
 * Maps a postal to a SAC.
 *
 */
public class USA_Post2SacRecord
    extends MMJPost2SacRecord {

  /**
   * Constructs a Post2SacRecord with the specified postal and SAC.
   *
   * @param postal the postal that maps to the SAC.
   * @param sac The SAC.
   */
  public USA_Post2SacRecord(IPostalBase postal, int sac) {
    // The superclass takes its arguments in the order sac, postal, the reverse of this
    // constructor.
    super(sac, postal);
  }

// empty record with SAC -1 and a new USA_PostalBase
  public USA_Post2SacRecord() {
    super(-1, new USA_PostalBase());
  }

  /**
   * Gives the superclass an empty record of this USA type to fill, rather than a generic record.
   */
  public MMJPost2SacRecord newInstance() {
    return new USA_Post2SacRecord();
  }
}

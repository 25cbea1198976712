/*
 * Adds Canadian flags to IConstraints: SAC-only postal processing, the LDU requirement, the
 * removed start/end word retry, strict first pass and pre-directional matching. CAN_Constraints
 * implements them.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.IConstraints;

public interface CAN_IConstraints extends IConstraints {
    public void setUsePostalSacOnly(boolean flag);

    public boolean isUsePostalSacOnly();

    public boolean isRemovedStartEndWordforRetry();

    public void setRemovedStartEndWordforRetry(boolean flag);

    public void setMustHaveLDU(boolean flag);

    public boolean isMustHaveLDU();

    public boolean isStrictFirstPass();

    public void setStrictFirstPass(boolean flag);

    /**
     * Read-only here; the setter exists only on CAN_Constraints.
     */
    public boolean getRequirePreDirectionalToMatch();
}

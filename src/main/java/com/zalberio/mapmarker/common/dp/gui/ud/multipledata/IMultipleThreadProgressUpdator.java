/*
 * Progress updater that can also report its current value, so callers can advance it relative to
 * where it is.
 */
package com.zalberio.mapmarker.common.dp.gui.ud.multipledata;

import com.zalberio.mapmarker.common.dp.IProgressBarUpdater;

public interface IMultipleThreadProgressUpdator extends IProgressBarUpdater{
int getProgress();
}

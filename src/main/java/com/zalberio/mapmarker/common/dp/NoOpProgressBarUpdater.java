package com.zalberio.mapmarker.common.dp;

/**
 * A null operation progress bar updater to use when no callback from
 * the embedding application for progress bar purposes has been implemented.
 */
public class NoOpProgressBarUpdater
    implements IProgressBarUpdater {

  /**
   * update
   *
   * @param perCentComplete int
   */
  @Override
  public void update(int perCentComplete) {
  }
}

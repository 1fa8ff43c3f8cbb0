/*
 * Mutable start and end pair. interval() is negative if end is before start.
 */
package com.evlatra.cvr.data;

public class TimeInterval {
  public long start;
  public long end;

  /**
   * Returns end - start.
   */
  public long interval() {
    return end - start;
  }
}

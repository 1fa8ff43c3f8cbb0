package app.resources.attrs;

/**
 * An attrs reference resource class that contain resource ids from {@code R.attr} and a set of
 * styleable attribute ids.
 */
public final class AttrIds {

  /**
   * Resource ids are build-assigned integers, so this array must be regenerated with the resources
   * rather than edited by hand.
   */
  public static final int[] attrs = {2130969031, 2130969330};

  public static final int[] styleableAttrs = {
    16842931,
    2130969041,
    2130969042,
    2130969043,
    2130969088,
    2130969097,
    2130969098
  };
}

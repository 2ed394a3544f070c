package app.sunposition.main;

/**
 * Fixed groups of attribute ids: six style, four color and six size entries, each in the order
 * listed.
 */
public abstract class ThemeAttrs
{
  public static final int[] styleAttrs = { 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732 };
  public static final int[] colorAttrs = { 2130968639, 2130968640, 2130968642, 2130968643 };
  // aapt v1 cannot pin attr ids (attrs must be type 1), so these are the names, in the same order.
  public static final int[] sizeAttrs = { com.melvario.sunpositiondemo.R.attr.si_animation_duration, com.melvario.sunpositiondemo.R.attr.si_disabled_alpha,
      com.melvario.sunpositiondemo.R.attr.si_disabled_color, com.melvario.sunpositiondemo.R.attr.si_enabled, com.melvario.sunpositiondemo.R.attr.si_no_dash,
      com.melvario.sunpositiondemo.R.attr.si_tint_color };
}

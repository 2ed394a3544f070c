package app.sunposition.main;

/**
 * Fixed groups of attribute ids: the six of the button bar, the four of SafeArea and the six of
 * the switch icon views, each in the order listed.
 */
public abstract class ThemeAttrs
{
  // aapt v1 cannot pin attr ids (attrs must be type 1), so these are the names, in the same order
  // (declared in that order in res/values/attrs_start.xml, so their ids ascend as the arrays need).
  public static final int[] buttonBarAttrs = { com.melvario.sunpositiondemo.R.attr.button1Id, com.melvario.sunpositiondemo.R.attr.button1Text,
      com.melvario.sunpositiondemo.R.attr.button2Id, com.melvario.sunpositiondemo.R.attr.button2Text, com.melvario.sunpositiondemo.R.attr.button3Id,
      com.melvario.sunpositiondemo.R.attr.button3Text };
  public static final int[] safeAreaAttrs = { com.melvario.sunpositiondemo.R.attr.safeAreaLeft, com.melvario.sunpositiondemo.R.attr.safeAreaTop,
      com.melvario.sunpositiondemo.R.attr.safeAreaBottom, com.melvario.sunpositiondemo.R.attr.safeAreaRight };
  public static final int[] switchIconAttrs = { com.melvario.sunpositiondemo.R.attr.si_animation_duration, com.melvario.sunpositiondemo.R.attr.si_disabled_alpha,
      com.melvario.sunpositiondemo.R.attr.si_disabled_color, com.melvario.sunpositiondemo.R.attr.si_enabled, com.melvario.sunpositiondemo.R.attr.si_no_dash,
      com.melvario.sunpositiondemo.R.attr.si_tint_color };
}

package app.sunposition.main;

/**
 * Fixed groups of attribute ids: six style, four color and six size entries, each in the order
 * listed.
 */
public abstract class ThemeAttrs
{
  public static final int[] styleAttrs = { 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732 };
  public static final int[] colorAttrs = { 2130968639, 2130968640, 2130968642, 2130968643 };
  public static final int[] sizeAttrs = { 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676 };
}

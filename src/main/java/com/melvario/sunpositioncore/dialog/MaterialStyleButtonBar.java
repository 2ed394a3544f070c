/*
 * Inflates a three-button layout into the bar and fills each button's label and id from styled
 * attributes. After every layout pass it checks whether the visible buttons fit side by side. If
 * any is wider than an equal share of the bar, the bar switches to a vertical stack with buttonOne
 * on top. When all fit again, resetLayout restores an end-aligned row with buttonOne last.
 */
package com.melvario.sunpositioncore.dialog;

import app.sunposition.main.ThemeAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvario.sunpositioncore.R;

/**
 * A button bar replacement that lays out its buttons horizontally and positions them at the end.
 * If the labels of the buttons are all short enough that they can all be on one line,
 * they will be on the same line. If the labels are too long, they will be stacked on top of
 * each other.
 */
public class MaterialStyleButtonBar extends LinearLayout {

  public final Button buttonOne;
  public final Button buttonTwo;
  public final Button buttonThree;
  /**
   * True while the buttons are stacked vertically; onLayout rearranges the children only when this
   * disagrees with its fit test.
   */
  public boolean stacked;

  public MaterialStyleButtonBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    final LayoutInflater inflater = (LayoutInflater)
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_material_button_bar, this, true);

    this.buttonOne = findViewById(R.id.button_one);
    this.buttonTwo = findViewById(R.id.button_two);
    this.buttonThree = findViewById(R.id.button_three);

    this.resetLayout();

    final TypedArray ta = context.obtainStyledAttributes(attrs, ThemeAttrs.buttonBarAttrs);

    // Each button reads its label from an odd attribute index and its id from the even index
    // before it. The -1 default makes setButton keep the inflated id when none is given.
    setButton(buttonOne, ta.getString(1), ta.getResourceId(0, -1));
    setButton(buttonTwo, ta.getString(3), ta.getResourceId(2, -1));
    setButton(buttonThree, ta.getString(5), ta.getResourceId(4, -1));

    ta.recycle();
  }

  /**
   * A null label returns early, so the button keeps the text and visibility it was inflated with.
   * A label makes the button visible, and its id is replaced only when the id is not -1.
   */
  public static void setButton(Button b, final String value, final int id) {
    if (value == null) {
      return;
    }

    b.setText(value);
    if (id != -1) {
      b.setId(id);
    }

    b.setVisibility(View.VISIBLE);
  }

  public static void setChildGravity(View child, int gravity) {
    if (child != null) {
      final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
      params.gravity = gravity;
      child.setLayoutParams(params);
    }
  }

  public final void resetLayout() {
    this.stacked = false;

    this.setGravity(Gravity.END);
    this.setOrientation(HORIZONTAL);
    setChildGravity(buttonOne, Gravity.CENTER);
    setChildGravity(buttonTwo, Gravity.CENTER);
    setChildGravity(buttonThree, Gravity.CENTER);

    // Row mode keeps buttonOne at index 2, the last child and so nearest the end edge. This undoes
    // stacked mode's move of it to index 0.
    if (getChildAt(2) != buttonOne) {
      removeView(buttonOne);
      addView(buttonOne, 2);
    }
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // The per-button limit is this width divided by the visible count: 900 px over three buttons
    // gives 300 px each. Math.max keeps the divisor at 1 when no button is visible.
    final int maxWidth = getMeasuredWidth();

    // Calculate the number of buttons that are visible.
    int visibleButtons = 0;
    if (buttonOne != null && buttonOne.getVisibility() == VISIBLE) {
      visibleButtons++;
    }

    if (buttonTwo != null && buttonTwo.getVisibility() == VISIBLE) {
      visibleButtons++;
    }

    if (buttonThree != null && buttonThree.getVisibility() == VISIBLE) {
      visibleButtons++;
    }

    // Then determine the maximum width of each button
    final int maxWidthPerButton = maxWidth / Math.max(visibleButtons, 1);

    // And check if any of the buttons are wider than that
    final boolean tooWide = (buttonOne.getVisibility() == VISIBLE && buttonOne.getMeasuredWidth() > maxWidthPerButton) ||
            (buttonTwo.getVisibility() == VISIBLE && buttonTwo.getMeasuredWidth() > maxWidthPerButton) ||
            (buttonThree.getVisibility() == VISIBLE && buttonThree.getMeasuredWidth() > maxWidthPerButton);

    // If so, we need to display them in a stacked fashion.
    if (tooWide && !this.stacked) {
      // The flag is set before the children move, so a later pass with the same fit result changes
      // nothing.
      this.stacked = true;

      if (getChildAt(0) != buttonOne) {
        removeView(buttonOne);
        addView(buttonOne, 0);
      }
      this.setGravity(Gravity.NO_GRAVITY);
      this.setOrientation(LinearLayout.VERTICAL);

      setChildGravity(buttonOne, Gravity.END);
      setChildGravity(buttonTwo, Gravity.END);
      setChildGravity(buttonThree, Gravity.END);
    } else if (!tooWide && this.stacked) {
      resetLayout();
    }
  }
}

/*
 * Lays out up to three buttons inflated from a layout file as a row, and makes a button visible
 * when its text attribute is set in XML. After each layout pass it splits the bar's measured width
 * equally among the visible buttons. If any visible button is wider than its share, the bar
 * switches to a vertical stack with the first button on top and every button aligned to the end.
 * When none is wider, it goes back to the row with the first button last. The stacked field
 * records the current arrangement so that a switch happens only when the result changes.
 */
package com.gartetec.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvario.sunpositiondemo.R;

public class MaterialStyleButtonBar extends LinearLayout {
    /**
     * True while the buttons are stacked vertically. onLayout reads it so that each arrangement is
     * applied once, not again on every pass.
     */
    public boolean stacked;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;

    public MaterialStyleButtonBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.button_bar_content_material, this, true);

        this.firstButton = findViewById(R.id.button1);
        this.secondButton = findViewById(R.id.button2);
        this.thirdButton = findViewById(R.id.button3);
        // resetLayout places the three button fields, so it must run after they are assigned.
        resetLayout();


        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.MaterialStyleButtonBar);
        bindButton(firstButton, a.getString(R.styleable.MaterialStyleButtonBar_button1Text), a.getResourceId(R.styleable.MaterialStyleButtonBar_button1Id, -1));
        bindButton(secondButton, a.getString(R.styleable.MaterialStyleButtonBar_button2Text), a.getResourceId(R.styleable.MaterialStyleButtonBar_button2Id, -1));
        bindButton(thirdButton, a.getString(R.styleable.MaterialStyleButtonBar_button3Text), a.getResourceId(R.styleable.MaterialStyleButtonBar_button3Id, -1));
        a.recycle();
    }

    /**
     * A null text leaves the button as it was inflated, including its id and visibility. The value
     * -1 is the default passed to getResourceId when no id attribute is given, and in that case
     * the inflated id is kept.
     */
    public static void bindButton(Button button, String text, int resourceId) {
        if (text == null) {
            return;
        }
        button.setText(text);
        if (resourceId != -1) {
            button.setId(resourceId);
        }
        button.setVisibility(View.VISIBLE);
    }

    public static void setButtonGravity(Button b, int gravity) {
        if (b != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)b.getLayoutParams();
            lp.gravity = gravity;
            // Setting the params again makes the view request a new layout that uses the changed
            // gravity.
            b.setLayoutParams(lp);
        }
    }

    public final void resetLayout() {
        stacked = false;
        setGravity(Gravity.END);
        setOrientation(LinearLayout.HORIZONTAL);
        setButtonGravity(firstButton, Gravity.CENTER);
        setButtonGravity(secondButton, Gravity.CENTER);
        setButtonGravity(thirdButton, Gravity.CENTER);

        // in a horizontal row the first button goes last
        if (getChildAt(2) != firstButton) {
            // Removing the button and adding it back at index 2 moves it to the last slot of the
            // row.
            removeView(firstButton);
            addView(firstButton, 2);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The measured width is used because measuring has already finished when onLayout runs.
        int w = getMeasuredWidth();
        int n = 0;
        if (firstButton != null && firstButton.getVisibility() == View.VISIBLE) {
            ++n;
        }
        if (secondButton != null && secondButton.getVisibility() == View.VISIBLE) {
            ++n;
        }

        if (thirdButton != null && thirdButton.getVisibility() == View.VISIBLE) {
            ++n;
        }

        // For example, a width of 600 with three visible buttons gives each button 200. With no
        // visible button nothing can overflow, so the whole width is taken.
        int buttonLimit = w / Math.max(n, 1);

        // For example, with a width of 600 and two visible buttons the share is 300, so a visible
        // button that measures 320 causes stacking.
        boolean overflowing =
                firstButton.getVisibility() == View.VISIBLE && firstButton.getMeasuredWidth() > buttonLimit
                        || secondButton.getVisibility() == View.VISIBLE && secondButton.getMeasuredWidth() > buttonLimit
                        || thirdButton.getVisibility() == View.VISIBLE && thirdButton.getMeasuredWidth() > buttonLimit;

        // Changing orientation and gravity here triggers another layout pass. The stacked flag
        // keeps that pass from repeating the switch.
        if (overflowing && !stacked) {
            stacked = true;
            if (getChildAt(0) != firstButton) {
                removeView(firstButton);
                addView(firstButton, 0);
            }
            setGravity(Gravity.NO_GRAVITY);
            setOrientation(LinearLayout.VERTICAL);

            setButtonGravity(firstButton, Gravity.END);
            setButtonGravity(secondButton, Gravity.END);
            setButtonGravity(thirdButton, Gravity.END);
        } else if (!overflowing && stacked) {
            // When every button fits its share again, the row arrangement is restored.
            resetLayout();
        }
    }

}

/*
 * Image view that blends between an enabled and a disabled look through enabledFraction, which
 * drives the colour filter and alpha, and draws a diagonal strike line whose length follows the
 * ChevronShape progress. Attributes set the colours, disabled alpha, duration and initial state.
 * setIconEnabled animates both parts, while applyState jumps straight to the end state.
 * onSizeChanged lays out the line from the padding, onDraw draws it and clips it out of the icon,
 * and the state survives recreation through ToggleSavedState.
 */
package com.gartetec.sunposition.widget;

import app.sunposition.main.ThemeAttrs;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import sunposition.ui.ChevronShape;
import sunposition.ui.ToggleSavedState;

/**
 * The two-state sibling of ThreeWaySwitchIconView: enabled shows the icon, disabled fades it and
 * strikes it through (unless si_no_dash). Same si_* attributes.
 */
public class SwitchIconView extends AppCompatImageView {
	public final ChevronShape dash;
	public final int enabledColor;
	public final int disabledColor;
	public final float disabledAlpha;
	public final long animationDuration;
	public final boolean noDash;
	public final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

	/**
	 * 1 is fully enabled and 0 fully disabled; values in between occur only during the animation.
	 */
	public float enabledFraction;
	public boolean iconEnabled;

	public SwitchIconView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrs.switchIconAttrs, 0, 0);
		try {
			// The indices are positions in ThemeAttrs.switchIconAttrs, not attribute ids.
			enabledColor = arr.getColor(5, Color.BLACK);
			animationDuration = arr.getInteger(0, 300);
			disabledAlpha = arr.getFloat(1, 0.5f);
			// By default the disabled colour equals the enabled colour, which turns off colour
			// blending in setEnabledFraction.
			disabledColor = arr.getColor(2, enabledColor);
			iconEnabled = arr.getBoolean(3, true);
			noDash = arr.getBoolean(4, false);
		} finally {
			arr.recycle();
		}
		// Checked after the array is recycled; a value outside 0 to 1 makes construction fail.
		if (disabledAlpha < 0 || disabledAlpha > 1) {
			throw new IllegalArgumentException("Wrong value for si_disabled_alpha [" + disabledAlpha +
				"]. Must be value from range [0, 1]");
		}
		setColorFilter(new PorterDuffColorFilter(enabledColor, PorterDuff.Mode.SRC_IN));
		dash = new ChevronShape(animationDuration);
		dash.setColor(enabledColor);
		// Sets the colour, alpha and dash without animation for the initial state.
		applyState();
	}

	public boolean isIconEnabled() {
		return iconEnabled;
	}

	/**
	 * Animates to the new state.
	 */
	public void setIconEnabled(boolean enabled) {
		// The state flips at once, and the look follows over animationDuration.
		iconEnabled = enabled;
		// The animation starts from the current fraction, so toggling in the middle reverses
		// smoothly from where it is.
		ValueAnimator animator = ValueAnimator.ofFloat(enabledFraction, enabled ? 1 : 0);
		animator.addUpdateListener(animation -> setEnabledFraction((float) animation.getAnimatedValue()));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(animationDuration);
		animator.start();
		// The dash goes to 1, a full strike, when disabled and back to 0 when enabled.
		dash.animateTo(enabled ? 0 : 1);
	}

	public final void applyState() {
		setEnabledFraction(iconEnabled ? 1.0f : 0.0f);
		dash.setProgress(iconEnabled ? 0.0f : 1.0f);
		postInvalidateOnAnimation();
	}

	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		// Any other state goes to the superclass unchanged.
		if (!(state instanceof ToggleSavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		ToggleSavedState savedState = (ToggleSavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		iconEnabled = savedState.checked;
		// The restored state is applied without animation.
		applyState();
	}

	@Override
	public final Parcelable onSaveInstanceState() {
		ToggleSavedState savedState = new ToggleSavedState(super.onSaveInstanceState());
		savedState.checked = iconEnabled;
		return savedState;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		dash.x = getPaddingLeft();
		dash.y = getPaddingTop();
		dash.width = w - getPaddingLeft() - getPaddingRight();
		dash.height = h - getPaddingTop() - getPaddingBottom();
		// The stroke is a twelfth of the mean of width and height: 48 by 48 gives 96 / 12 / 2 = 4.
		int strokeSize = (int) ((dash.width + dash.height) * 0.083333336f / 2.0f);
		dash.size = strokeSize;
		dash.paint.setStrokeWidth(strokeSize);
		float inset = ChevronShape.SQRT_HALF * strokeSize;
		Point start = dash.start;
		// The line runs from near the top-left to near the bottom-right corner, pulled in by
		// inset, 0.5 times on one axis and 1.5 times on the other.
		start.x = (int) (dash.x + inset * 0.5f);
		start.y = (int) (dash.y + inset * 1.5f);
		Point end = dash.end;
		end.x = (int) (dash.x + dash.width - inset * 1.5f);
		end.y = (int) (dash.y + dash.height - inset * 0.5f);
		// Rebuilds the path from the new points, which the next draw uses for clipping.
		dash.updatePath();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// With si_no_dash nothing is drawn or clipped, and only the fade shows.
		if (!noDash) {
			float progress = dash.progress;
			Point start = dash.start;
			Point end = dash.end;
			// Draws from start towards end in proportion to progress, so 0.5 stops at the
			// midpoint.
			canvas.drawLine(start.x, start.y, (end.x - start.x) * progress + start.x,
				progress * (end.y - start.y) + start.y, dash.paint);
			if (progress > 0) {
				// Clipped only while some strike is visible, so that a fully enabled icon is drawn
				// whole.
				canvas.clipOutPath(dash.path);
			}
		}
		// Drawn after the clip, so the icon, not the line, loses the clipped area.
		super.onDraw(canvas);
	}

	private void setEnabledFraction(float enabledFraction) {
		this.enabledFraction = enabledFraction;
		// Colour blending is skipped when both colours match, and the filter set in the
		// constructor stays.
		if (enabledColor != disabledColor) {
			int color = (int) argbEvaluator.evaluate(enabledFraction, disabledColor, enabledColor);
			setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			dash.setColor(color);
		}
		// Alpha runs from disabledAlpha to 1: with 0.5, a fraction of 0 gives 127 and a fraction
		// of 1 gives 255.
		int alpha = (int) ((disabledAlpha + (1 - disabledAlpha) * enabledFraction) * 255);
		setImageAlpha(alpha);
		// The strike uses the same alpha as the icon.
		dash.paint.setAlpha(alpha);
		postInvalidateOnAnimation();
	}
}

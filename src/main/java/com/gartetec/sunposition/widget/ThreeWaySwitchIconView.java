/*
 * Icon image view with three states that tints its drawable and overlays a plus shape and a
 * chevron line. State 2 brings the plus shape to full progress, state 0 the chevron, and state 1
 * neither. Any state above 0 moves colour and alpha to the enabled values, while 0 moves them to
 * the disabled ones. onSizeChanged places both shapes inside the padding, and onDraw draws their
 * strokes and clips their paths out before the image itself is drawn. The state is kept across
 * saves and restores through SliderSavedState.
 */
package com.gartetec.sunposition.widget;

import app.sunposition.main.ThemeAttrs;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Region;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import sunposition.ui.ChevronShape;
import sunposition.ui.SliderSavedState;
import sunposition.ui.PlusShape;

import androidx.appcompat.widget.AppCompatImageView;

public class ThreeWaySwitchIconView extends AppCompatImageView {
	/**
	 * Plus-shaped stroke pair that reaches full length in state 2.
	 */
	public final PlusShape sunIcon;
	/**
	 * Diagonal chevron line that reaches full length in state 0.
	 */
	public final ChevronShape moonIcon;
	public final int enabledColor;
	public final int disabledColor;

	public final float disabledAlpha;
	public final long animationDuration;
	public final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
	public final boolean hideIcons;

	/**
	 * Current point between disabled (0) and enabled (1) that drives colour and alpha.
	 */
	public float enabledFraction;
	/**
	 * 0, 1 or 2; attributes give only 0 or 1, so 2 comes only from setState or a restored state.
	 */
	public int state;

	@SuppressWarnings("WeakerAccess")
	public ThreeWaySwitchIconView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// Styled indices: 0 duration, 1 disabled alpha, 2 disabled colour, 3 initial enabled flag,
		// 4 hide shapes, 5 enabled colour.
		TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrs.switchIconAttrs, 0, 0);
		try {
			enabledColor = arr.getColor(5, Color.BLACK);
			animationDuration = arr.getInteger(0, 300);
			disabledAlpha = arr.getFloat(1, 0.5f);
			disabledColor = arr.getColor(2, enabledColor);
			state = arr.getBoolean(3, true) ? 1 : 0;
			hideIcons = arr.getBoolean(4, false);
		} finally {
			// recycle runs in finally so the array is released even when a read throws.
			arr.recycle();
		}
		if (disabledAlpha < 0 || disabledAlpha > 1) {
			throw new IllegalArgumentException("Wrong value for si_disabled_alpha [" + disabledAlpha +
				"]. Must be value from range [0, 1]");
		}
		// SRC_IN keeps the drawable's shape but replaces its colour with the tint.
		setColorFilter(new PorterDuffColorFilter(enabledColor, PorterDuff.Mode.SRC_IN));

		sunIcon = new PlusShape(animationDuration);
		moonIcon = new ChevronShape(animationDuration);
		sunIcon.setColor(enabledColor);
		moonIcon.setColor(enabledColor);
		// Sets both shapes and the tint at once, with no animation, to match the initial state.
		applyState();
	}

	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		// A state of another type goes only to the superclass, and the current state is kept.
		if (!(state instanceof SliderSavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SliderSavedState savedState = (SliderSavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// applyState jumps straight to the saved state, so a restore shows no animation.
		this.state = savedState.value;
		applyState();
	}

	@Override
	public final Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SliderSavedState savedState = new SliderSavedState(superState);
		savedState.value = state;
		return savedState;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int sunLeftPadding = getPaddingLeft();
		int sunTopPadding = getPaddingTop();
		int sunRightPadding = getPaddingRight();
		int sunBottomPadding = getPaddingBottom();

		sunIcon.x = sunLeftPadding;
		sunIcon.y = sunTopPadding;
		sunIcon.width = w - sunLeftPadding - sunRightPadding;
		sunIcon.height = h - sunTopPadding - sunBottomPadding;
		int shapeWidth = sunIcon.width + sunIcon.height;
		// Stroke is one twelfth of the average side, e.g. 48 by 48 content gives 96 * 0.0833 / 2 =
		// 4 px.
		int scaledStrokeWidth = (int) (shapeWidth * 0.083333336f / 2.0f);
		sunIcon.strokeSize = scaledStrokeWidth;
		sunIcon.paint.setStrokeWidth(scaledStrokeWidth);

		float sunInset = PlusShape.SQRT_HALF;
		float sunStroke = sunIcon.strokeSize;
		// The start is inset 0.5 of the scaled stroke from the left and 1.5 from the top, and the
		// end the reverse from the right and bottom, which keeps the stroke ends inside the padded
		// area.
		float sunV1 = 1.5f * sunInset * sunStroke;
		float sunV2 = sunInset * 0.5f * sunStroke;
		Point sunStart = sunIcon.start;
		sunStart.x = (int) (sunIcon.x + sunV2);
		sunStart.y = (int) sunV1 + sunIcon.y;
		Point sunEnd = sunIcon.end;
		sunEnd.x = (int) (sunIcon.x + sunIcon.width - sunV1);
		sunEnd.y = (int) (sunIcon.y + sunIcon.height - sunV2);
		// Rebuilds the path from the new endpoints; onDraw clips with this path, so it must follow
		// each change of size.
		sunIcon.updatePath();

		int moonLeftPadding = getPaddingLeft();
		int moonTopPadding = getPaddingTop();
		int moonRightPadding = getPaddingRight();
		int moonBottomPadding = getPaddingBottom();

		moonIcon.x = moonLeftPadding;
		moonIcon.y = moonTopPadding;
		moonIcon.width = w - moonLeftPadding - moonRightPadding;
		moonIcon.height = h - moonTopPadding - moonBottomPadding;
		int chevronWidth = moonIcon.width + moonIcon.height;
		int scaledChevronHalfSize = (int) (chevronWidth * 0.083333336f / 2.0f);
		moonIcon.size = scaledChevronHalfSize;
		moonIcon.paint.setStrokeWidth(scaledChevronHalfSize);

		float moonInset = ChevronShape.SQRT_HALF;
		float moonStroke = moonIcon.size;
		float moonV1 = 1.5f * moonInset * moonStroke;
		float moonV2 = moonInset * 0.5f * moonStroke;
		Point moonStart = moonIcon.start;
		moonStart.x = (int) (moonIcon.x + moonV2);
		moonStart.y = (int) moonV1 + moonIcon.y;
		Point moonEnd = moonIcon.end;
		moonEnd.x = (int) (moonIcon.x + moonIcon.width - moonV1);
		moonEnd.y = (int) (moonIcon.y + moonIcon.height - moonV2);
		moonIcon.updatePath();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		if (!hideIcons) {
			Point sunStart = sunIcon.start;
			// Runs from 0.5 at progress 0, where both bars have zero length, to 1 at full
			// progress, where they reach the content edge.
			float lineLength = sunIcon.progress / 2.0f + 0.5f;
			float markX = sunIcon.width * 0.75f + sunStart.x;
			float markY = sunIcon.height * 0.75f + sunStart.y;
			// Horizontal and vertical bars, grown from the middle by the progress
			canvas.drawLine(sunIcon.width / 2 + sunStart.x, markY, lineLength * sunIcon.width + sunStart.x, markY, sunIcon.paint);
			canvas.drawLine(markX, sunIcon.height / 2 + sunStart.y, markX, lineLength * sunIcon.height + sunStart.y, sunIcon.paint);
			// The plus shape is clipped out of the image only once it has any progress.
			if (sunIcon.progress > 0) {
				Path sunPath = sunIcon.path;
				if (Build.VERSION.SDK_INT >= 26) {
					canvas.clipOutPath(sunPath);
				} else {
					// clipOutPath is not available before API 26
					canvas.clipPath(sunPath, Region.Op.XOR);
				}
			}

			float progress = moonIcon.progress;
			Point moonStart = moonIcon.start;
			Point moonEnd = moonIcon.end;
			// Grows the line from start toward end by progress, so at 0 it is a single point.
			canvas.drawLine(moonStart.x, moonStart.y, (moonEnd.x - moonStart.x) * progress + moonStart.x,
				progress * (moonEnd.y - moonStart.y) + moonStart.y, moonIcon.paint);
			Path moonPath = moonIcon.path;
			// Clipping out the chevron path leaves a gap in the image where the line lies.
			if (Build.VERSION.SDK_INT >= 26) {
				canvas.clipOutPath(moonPath);
			} else {
				canvas.clipPath(moonPath, Region.Op.XOR);
			}
		}
		// The image is drawn last, so the clips set above cut it.
		super.onDraw(canvas);
	}

	public void setState(int state) {
		animateToState(state);
	}

	public final void applyState() {
		setEnabledFraction(state > 0 ? 1.0f : 0.0f);
		sunIcon.setProgress(state == 2 ? 1.0f : 0.0f);
		moonIcon.setProgress(state == 0 ? 1.0f : 0.0f);
		postInvalidateOnAnimation();
	}

	public final void animateToState(int newState) {
		state = newState;
		// Animates from the current fraction, so a change made during an earlier animation
		// continues from where that one left off.
		ValueAnimator animator = ValueAnimator.ofFloat(enabledFraction, newState == 0 ? 0 : 1);
		animator.addUpdateListener(animation -> setEnabledFraction((float) animation.getAnimatedValue()));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(animationDuration);
		animator.start();
		// state is already set to the target, so a save during the animation stores the target
		// state.
		sunIcon.animateTo(state == 2 ? 1 : 0);
		moonIcon.animateTo(state == 0 ? 1 : 0);
	}

	private void setEnabledFraction(float enabledFraction) {
		this.enabledFraction = enabledFraction;

		// Skips the colour blend and new filter when both colours are equal, leaving only the
		// alpha to change.
		if (enabledColor != disabledColor) {
			int color = (int) argbEvaluator.evaluate(enabledFraction, disabledColor, enabledColor);
			setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			sunIcon.setColor(color);
			moonIcon.setColor(color);
		}

		// Linear blend of the alphas, e.g. disabled alpha 0.5 gives 127 at fraction 0 and 255 at
		// fraction 1; the image and both shapes get the same value.
		int alpha = (int) ((disabledAlpha + (1 - disabledAlpha) * enabledFraction) * 255);
		setImageAlpha(alpha);
		sunIcon.paint.setAlpha(alpha);
		moonIcon.paint.setAlpha(alpha);

		postInvalidateOnAnimation();
	}
}

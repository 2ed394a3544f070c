package ui.scroll;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.v_2;

import color.OverlayController;

import shape.FixedCornerSize;
import shape.Glyph;
import shape.MapSetupListener;

import viewsupport.ViewElevation;

/**
 * Dialog fragment whose window background is a shaped, elevation-aware drawable filled with a
 * theme colour, and whose window wraps its content.
 */
public class ShapedDialogFragment extends v_2 {

  @Override
  public final Dialog i0(Bundle savedInstanceState) {
    Dialog dialog = super.i0(savedInstanceState);

    Context context = W();
    TypedValue dialogStyle = new TypedValue();
    context.getTheme().resolveAttribute(2130969653, dialogStyle, true);

    // A zero corner size is passed as the default when the resolved style sets none.
    MapSetupListener dialogShapeModel =
        MapSetupListener.builder(W(), dialogStyle.resourceId, 0, new FixedCornerSize(0))
            .build();

    Glyph dialogDrawable = new Glyph(dialogShapeModel);
    dialogDrawable.initElevationOverlay(context);
    // Color.WHITE is the fallback passed in case the theme attribute is not set.
    int dialogColour = OverlayController.resolveColor(context, 2130968897, Color.WHITE);
    dialogDrawable.setFillColor(ColorStateList.valueOf(dialogColour));

    Window window = dialog.getWindow();
    //noinspection ConstantConditions
    window.setBackgroundDrawable(dialogDrawable);
    window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    View decor = window.getDecorView();
    // The elevation is taken from the decor view so the drawable's overlay matches the window it
    // backs.
    dialogDrawable.setElevation(ViewElevation.getElevation(decor));
    return dialog;
  }
}

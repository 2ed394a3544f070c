/*
 * Gives the dialog a Material background built from the theme's medium-component shape and filled
 * with colorSurface, falling back to white. It adds an elevation overlay and sizes the window to
 * wrap its content.
 */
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

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.view.ViewCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

public class ShapedDialogFragment extends AppCompatDialogFragment {

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    Context context = requireContext();
    TypedValue dialogStyle = new TypedValue();
    // With resolveRefs true, resourceId holds the shape style that the builder reads. The 0 passed
    // as the overlay argument adds no overlay style.
    context.getTheme().resolveAttribute(com.google.android.material.R.attr.shapeAppearanceMediumComponent, dialogStyle, true);

        ShapeAppearanceModel dialogShapeModel =
        ShapeAppearanceModel.builder(requireContext(), dialogStyle.resourceId, 0)
            .build();

    MaterialShapeDrawable dialogDrawable = new MaterialShapeDrawable(dialogShapeModel);
    // The overlay tints the fill according to the drawable's elevation, which is set from the
    // decor view at the end.
    dialogDrawable.initializeElevationOverlay(context);
    int dialogColour = MaterialColors.getColor(context, com.google.android.material.R.attr.colorSurface, Color.WHITE);
    dialogDrawable.setFillColor(ColorStateList.valueOf(dialogColour));

    Window window = dialog.getWindow();
    //noinspection ConstantConditions
    window.setBackgroundDrawable(dialogDrawable);
    // Both dimensions wrap content, so the dialog's layout decides the window's size.
    window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    View decor = window.getDecorView();
    // Copies the decor view's elevation into the drawable so the overlay tint matches the window's
    // elevation.
    dialogDrawable.setElevation(ViewCompat.getElevation(decor));
    return dialog;
  }
}

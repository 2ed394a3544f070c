/*
 * Holds the title and check box of one configuration row for ItemAdapter.
 */
package widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvario.sunpositioncore.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final CheckBox checkBox;
    public final TextView title;

    public ItemViewHolder(View view) {
        super(view);
        this.title = view.findViewById(R.id.config_item_title);
        CheckBox checkBox = view.findViewById(R.id.config_item_checkbox);
        this.checkBox = checkBox;
        // The check box ignores taps, so they reach the row's click listener set in
        // onBindViewHolder, and its state changes only through setChecked.
        checkBox.setClickable(false);
    }
}

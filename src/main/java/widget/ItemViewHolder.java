package widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final CheckBox checkBox;
    public final TextView title;

    public ItemViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(2131297032);
        CheckBox checkBox = (CheckBox) view.findViewById(2131296397);
        this.checkBox = checkBox;
        // Made non-clickable so taps go to the row's click listener set by the adapter.
        checkBox.setClickable(false);
    }
}

/*
 * Loads run in list order on the calling thread and fill an array indexed like holder.rows. One
 * posted Runnable then displays all results in the same order on the UI thread. Both passes index
 * the same rows list, so its size must not change in between.
 */
package app.tasks;

import app.moon.SunPositionPresenter;
import app.tz.BindArgs;
import app.ui.rows.SunRowHolder;
import app.ui.rows.ValueLoader;

import java.util.ArrayList;

/**
 * Reloads every row of the holder for the presenter's place and time: the values are computed on
 * the thread that runs this, then shown on the UI thread. Without a location nothing changes.
 */
public final class RowRefresher implements Runnable {
    public final int kind;
    public final SunRowHolder holder;
    public final SunPositionPresenter presenter;

    public RowRefresher(int kind, SunRowHolder holder, SunPositionPresenter presenter) {
        this.kind = kind;
        this.holder = holder;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        BindArgs args = presenter.buildBindArgs();
        if (args == null) {
            return;
        }
        final ArrayList<ValueLoader> rows = holder.rows;
        // The array is sized once, so the display pass uses exactly as many rows as were loaded.
        final Object[] results = new Object[rows.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = rows.get(i).load(holder.context, args);
        }
        // One post for all rows makes them update together in a single UI pass.
        holder.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < results.length; i++) {
                    rows.get(i).display(results[i]);
                }
            }
        });
    }
}

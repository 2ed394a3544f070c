/*
 * Runnable with two modes for an AnalemmaChart. Kind 0 recomputes the chart's extremes from its
 * last time and zone, then posts a kind 1 task through the listener's activity. Any other kind
 * rebuilds the chart.
 */
package app.moon;

import androidx.fragment.app.FragmentActivity;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import ui.textinput.ActionDispatcher;

public final class UpdateTask implements Runnable{
    public final int kind;
    public final AnalemmaChart owner;

    public UpdateTask(AnalemmaChart owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch(kind){
            case(0):{
                AnalemmaChart chart = owner;
                LocalTime time = chart.lastTime;
                // If the time, zone or listener is null, no follow-up task is posted and the chart
                // is not rebuilt.
                if(time != null){
                    ZoneId zone = chart.lastZone;
                    if(zone != null){
                        chart.updateExtremes(time, zone);
                        ActionDispatcher listener = chart.chartListener;
                        if(listener != null){
                            UpdateTask next = new UpdateTask(chart, 1);
                            // listener.target must be a FragmentActivity or the cast throws.
                            FragmentActivity host = ((FragmentActivity)(listener.target));
                            // runOnUiThread makes the rebuild run on the activity's UI thread.
                            host.runOnUiThread(next);
                        }
                    }
                }
                break;
            }
            default:
                owner.rebuild();
        }
    }
}

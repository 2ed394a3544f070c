/*
 * Click listener whose kind picks the action. Kind 0 opens the system screen for allowing exact
 * alarms through the owning fragment. Any other kind opens full-screen-intent settings for the
 * fragment's activity.
 */
package app.eventedit;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public final class ClickAction implements View.OnClickListener {

  public final int kind;
  public final EventListFragment owner;

  public ClickAction(EventListFragment owner, int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    switch (kind) {
      case 0:
        Intent alarmSettings = new Intent();
        alarmSettings.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        owner.startActivity(alarmSettings);
        break;
      default:
        EventListFragment.openFullScreenIntentSettings(owner.requireActivity());
    }
  }
}

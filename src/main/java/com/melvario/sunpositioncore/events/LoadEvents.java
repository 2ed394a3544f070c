/*
 * Hosts an EventListFragment in the activity's content view, with the app theme applied first.
 */
package com.melvario.sunpositioncore.events;

import app.alarm.AlarmHelper;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.eventedit.EventListFragment;
import app.eventedit.EventSelectionListener;

import androidx.appcompat.app.AppCompatActivity;

public class LoadEvents extends AppCompatActivity implements EventSelectionListener {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate, so views created afterwards use it.
    AlarmHelper.applyAppTheme(this, false);
    super.onCreate(savedInstanceState);

    FragmentManager fragmentManager = getSupportFragmentManager();
    // After recreation the fragment manager restores the earlier fragment. A new one is therefore
    // added only on a first start, which avoids a duplicate.
    if (fragmentManager.findFragmentById(android.R.id.content) == null) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      EventListFragment fragment = new EventListFragment();
      transaction.add(android.R.id.content, fragment, null);
      transaction.commit();
    }
  }
}

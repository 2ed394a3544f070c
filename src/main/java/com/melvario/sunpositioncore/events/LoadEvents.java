package com.melvario.sunpositioncore.events;

import app.alarm.AlarmHelper;

import android.os.Bundle;

import androidx.fragment.app.Y_2;
import androidx.fragment.app.a_2;

import app.eventedit.EventListFragment;
import ui.EventEditHost;

import base.PackageActivity;

public class LoadEvents extends PackageActivity implements EventEditHost {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    AlarmHelper.applyAppTheme(this, false);
    super.onCreate(savedInstanceState);

    Y_2 fragmentManager = getSupportFragmentManager();
    if (fragmentManager.C(android.R.id.content) == null) {
      a_2 transaction = new a_2(fragmentManager);
      EventListFragment fragment = new EventListFragment();
      transaction.h(android.R.id.content, fragment, null, 1);
      transaction.f();
    }
  }
}

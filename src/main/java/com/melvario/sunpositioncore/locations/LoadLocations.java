package com.melvario.sunpositioncore.locations;

import app.alarm.AlarmHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Y_2;
import androidx.fragment.app.a_2;

import com.gartetec.sunposition.persistence.SavedLocation;

import base.PackageActivity;

import app.locations.LocationListFragment;
import app.locations.SortOrderListener;

public class LoadLocations extends PackageActivity implements SortOrderListener {
  public static final int RESULT_FLAG = 0;

  @Override
  public final void onSortOrderChanged(SavedLocation location) {
    final Intent intent = new Intent();
    intent.putExtra("result", location);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    AlarmHelper.applyAppTheme(this, false);

    super.onCreate(savedInstanceState);

    if (getSupportFragmentManager().C(android.R.id.content) == null) {
      Y_2 fragmentManager = getSupportFragmentManager();
      a_2 transaction = new a_2(fragmentManager);
      LocationListFragment fragment = new LocationListFragment();
      transaction.k(android.R.id.content, fragment, null);
      transaction.f();
    }
  }
}

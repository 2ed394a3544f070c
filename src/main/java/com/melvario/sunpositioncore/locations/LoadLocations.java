/*
 * Picker activity that shows a LocationListFragment. Once onLocationChosen is called, it returns
 * the chosen SavedLocation to the caller and closes.
 */
package com.melvario.sunpositioncore.locations;

import app.alarm.AlarmHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gartetec.sunposition.persistence.SavedLocation;

import app.locations.LocationListFragment;
import app.locations.LocationChosenListener;

public class LoadLocations extends AppCompatActivity implements LocationChosenListener {
  public static final int RESULT_FLAG = 0;

  @Override
  public final void onLocationChosen(SavedLocation location) {
    final Intent intent = new Intent();
    // The caller reads the location from the "result" extra of the data intent, delivered with
    // RESULT_OK.
    intent.putExtra("result", location);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    AlarmHelper.applyAppTheme(this, false);

    super.onCreate(savedInstanceState);

    // Only a first start creates the fragment, and on recreation the restored one is kept. replace
    // acts like add here because the container is empty at that point.
    if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      LocationListFragment fragment = new LocationListFragment();
      transaction.replace(android.R.id.content, fragment, null);
      transaction.commit();
    }
  }
}

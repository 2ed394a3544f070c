/*
 * Shows a sensor accuracy value in a fragment and keeps the latest value, so it can be set before
 * or after the view exists.
 */
package app.compass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melvario.compasslib.SensorAccuracyView;
import com.melvario.sunpositiondemo.R;

public class AccuracyFragment extends Fragment {
  public SensorAccuracyView mView;
  // -10 means no accuracy has been reported yet
  public int mAccuracy = -10;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_accuracy, container, false);
    mView = (SensorAccuracyView)root.findViewById(R.id.accuracy);

    // A value that arrived before the view was created is applied here; -10 means none has been
    // set yet.
    int accuracy = mAccuracy;
    if (accuracy != -10) {
      setAccuracy(accuracy);
    }
    return root;
  }

  /**
   * The value is always stored, but it is passed to the view only once the view exists.
   */
  public final void setAccuracy(int accuracy) {
    mAccuracy = accuracy;
    if (mView != null) {
      mView.setAccuracy(accuracy);
    }
  }
}

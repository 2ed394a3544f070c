package app.compass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.E_2;

import com.melvario.compasslib.SensorAccuracyView;

public class AccuracyFragment extends E_2 {
  public SensorAccuracyView mView;
  // -10 means no accuracy has been reported yet
  public int mAccuracy = -10;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup root = (ViewGroup)inflater.inflate(2131492901, container, false);
    mView = (SensorAccuracyView)root.findViewById(R.id.accuracy);

    // Re-apply an accuracy stored before this view existed; the -10 sentinel is skipped, so the
    // new view keeps its own default.
    int accuracy = mAccuracy;
    if (accuracy != -10) {
      mAccuracy = accuracy;
      if (mView != null) {
        mView.setAccuracy(accuracy);
      }
    }
    return root;
  }
}

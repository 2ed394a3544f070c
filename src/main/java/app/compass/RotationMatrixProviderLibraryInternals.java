/*
 * Holder of the first commit's lines of app/compass/RotationMatrixProvider.java: library internals that had been merged into RotationMatrixProvider and were dropped when the real library was used.
 * The lines are kept verbatim (first-commit line ranges given below); this file is excluded
 * from the build (tools/excl_requested.txt) and is not meant to compile or run.
 */
package app.compass;

import android.view.MenuInflater;
import android.view.View;
import menu.MenuState;

/**
 * Every member overrides an interface method and throws UnsupportedOperationException without
 * touching any state, so each call fails at once instead of returning a default.
 */
final class RotationMatrixProviderLibraryInternals {
  // first commit lines 84-154
  // The remaining operations are not supported by this provider.

  @Override
  public void start() {
    // start does no work before throwing, so nothing is left half started.
    throw new UnsupportedOperationException();
  }

  @Override
  public View getView() {
    throw new UnsupportedOperationException();
  }

  @Override
  public CharSequence getTitle() {
    throw new UnsupportedOperationException();
  }

  @Override
  public CharSequence getSubtitle() {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isReady() {
    // isReady throws rather than answering false, so it cannot serve as a probe of this provider.
    throw new UnsupportedOperationException();
  }

  @Override
  public MenuState getState() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void update() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setView(View v) {
    // The view passed to setView is never stored, and getView throws as well.
    throw new UnsupportedOperationException();
  }

  @Override
  public void setMenuRes(int resId) {
    // Resource ids passed to setMenuRes and setIconRes are dropped before the throw.
    throw new UnsupportedOperationException();
  }

  @Override
  public MenuInflater getMenuInflater() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setTitle(CharSequence title) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setIconRes(int resId) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setSubtitle(CharSequence subtitle) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setEnabled(boolean enabled) {
    // setEnabled throws for both true and false, so this provider cannot be switched off either.
    throw new UnsupportedOperationException();
  }

}

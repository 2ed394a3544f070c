/*
 * Receives camera-ready and camera-error overlay callbacks and ignores both.
 */
package com.melvario.sunpositioncore;

import camera.OverlayListener;

public final class NoOpListener implements OverlayListener
{
    @Override
    public final void onCameraReady() {}

    @Override
    public final void onCameraError() {}
}

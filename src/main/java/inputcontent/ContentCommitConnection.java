/*
 * Wraps an InputConnection so that rich content committed by an input method goes to an
 * ActionDispatcher first. When the dispatcher declines, the content falls back to the wrapped
 * connection.
 */
package inputcontent;

import common.LocationAccumulator;

import ui.textinput.ActionDispatcher;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final ActionDispatcher callback;

    public ContentCommitConnection(InputConnection inputConnection, ActionDispatcher actionDispatcher) {
        // The false flag marks the wrapped target as not mutable.
        super(inputConnection, false);
        this.callback = actionDispatcher;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        LocationAccumulator localProxyInputContentInfo = null;
        // On API 25 and up, a non-null info is adapted and wrapped; otherwise the dispatcher
        // receives null, still with the flags and extras.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
            localProxyInputContentInfo = new LocationAccumulator(15, new InputContentInfoImpl(inputContentInfo));
        }
        // A true result means the dispatcher consumed the content, so the wrapped connection never
        // sees it.
        if (this.callback.commitInputContent(localProxyInputContentInfo, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}

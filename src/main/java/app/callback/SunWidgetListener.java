/*
 * Final subclass of FragmentOwner that declares no members of its own.
 */
package app.callback;

import app.base.FragmentOwner;

public final class SunWidgetListener extends FragmentOwner {
}

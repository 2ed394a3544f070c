package app.base;

/** Base of SunWidgetListener; nothing in the app calls either, so it declares no members. */
public abstract class FragmentOwner {
}

/*
 * Fixed list of startup-dialog tags; callers rely on its order for priority.
 */
package tags;

/**
 * Tags of the startup dialogs, highest priority first.
 */
public final class FragmentTags {
    public static final String[] TAGS = {"FirstStartFragment", "WhatsNewFragment", "WhatsNewMinorFragment",
            "rate_me", "GoProDialogStartupFragment"};
}

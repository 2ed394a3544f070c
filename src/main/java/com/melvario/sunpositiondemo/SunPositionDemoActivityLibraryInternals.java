// Left out of the build (see README). The first commit's lines that SunPositionDemoActivity.java no longer holds:
// decompiled library code it inlined and the obfuscated library calls that were replaced by the
// real library API, kept verbatim in their original order.
class SunPositionDemoActivityLibraryInternals {
// first commit SunPositionDemoActivity.java lines 8-8
import androidx.fragment.app.BackStackRecord;
// first commit SunPositionDemoActivity.java lines 18-19
import time.EventDate;
import time.ZonedDateTime;
// first commit SunPositionDemoActivity.java lines 31-31
        BackStackRecord ft = new BackStackRecord(fm);
// first commit SunPositionDemoActivity.java lines 39-39
            prev.Z(args);
// first commit SunPositionDemoActivity.java lines 43-46
        ft.doAddOp(android.R.id.content, prev, "get_full", 1);
        /**
         * These two calls on ft run after doAddOp has queued the fragment prev into
         * android.R.id.content under the tag "get_full".
         */
        ft.c();

        ft.f();
// first commit SunPositionDemoActivity.java lines 68-69
        EventDate eventDate = ZonedDateTime.getInstance().state.currentDate;
        /**
         * The controller receives the currentDate held in the state of
         * ZonedDateTime.getInstance(), with false as the second argument.
         */
        dateController.setDate(eventDate, false);
}

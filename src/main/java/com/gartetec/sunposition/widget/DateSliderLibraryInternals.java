// Left out of the build (see README). The first commit's lines that DateSlider.java no longer holds:
// decompiled library code it inlined and the obfuscated library calls that were replaced by the
// real library API, kept verbatim in their original order.
class DateSliderLibraryInternals {
// first commit DateSlider.java lines 6-6
import main.MainScreen;
// first commit DateSlider.java lines 22-24
import format.TimeFormatter;

import j4.e;
// first commit DateSlider.java lines 99-99
                ((MainScreen) listener).owner.dateModel.setDate(e.j0(newDay), true);
// first commit DateSlider.java lines 132-134
        e firstMonthDay = e.j0(Math.max(minDay, Math.min(maxDay, fromDay)));
        if (firstMonthDay.j != 1) {
            firstMonthDay = e.i0(firstMonthDay.h_2, firstMonthDay.i, 1);
// first commit DateSlider.java lines 143-143
            canvas.drawText(TimeFormatter.INSTANCE.dayFormatter.format(firstMonthDay), dayX,
// first commit DateSlider.java lines 145-146
            if (firstMonthDay.i == 1) {
                canvas.drawText(TimeFormatter.INSTANCE.yearFormatter.format(firstMonthDay), dayX, line1Y + 2.3f * textHeight, textPaint);
// first commit DateSlider.java lines 155-155
            firstMonthDay = firstMonthDay.n0(1L);
}

// Left out of the build (see README). The first commit's lines that ThreeWaySwitchIconView.java no longer holds:
// decompiled library code it inlined and the obfuscated library calls that were replaced by the
// real library API, kept verbatim in their original order.
class ThreeWaySwitchIconViewLibraryInternals {
// first commit ThreeWaySwitchIconView.java lines 21-21
import ui.MoonShape;
// first commit ThreeWaySwitchIconView.java lines 23-29
import ui.SunShape;

import n.A_2;

public class ThreeWaySwitchIconView extends A_2 {
	public final SunShape sunIcon;
	public final MoonShape moonIcon;
// first commit ThreeWaySwitchIconView.java lines 46-46
		TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrs.SWITCH_ICON_ATTRS, 0, 0);
// first commit ThreeWaySwitchIconView.java lines 68-69
		sunIcon = new SunShape(animationDuration);
		moonIcon = new MoonShape(animationDuration);
// first commit ThreeWaySwitchIconView.java lines 118-118
		float sunInset = SunShape.INSET_SCALE;
// first commit ThreeWaySwitchIconView.java lines 146-146
		float moonInset = MoonShape.INSET_SCALE;
// first commit ThreeWaySwitchIconView.java lines 229-230
		SunShape sunIcon = this.sunIcon;
		MoonShape moonIcon = this.moonIcon;
}

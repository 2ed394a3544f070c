package app.photomap;

import androidx.lifecycle.C_2;
import androidx.lifecycle.ViewModel;

public class PagerViewModel
        extends ViewModel {
    /**
     * currentPage starts at 0, which is also the page used when its value is null.
     */
    public final C_2 currentPage = new C_2(Integer.valueOf(0));
    public final C_2 pendingEvent = new C_2();
}

/*
 * Runnable that writes the presenter's saving flag: mode 0 sets it FALSE and every other mode sets
 * it TRUE. LocationPresenter installs modes 1, 2 and 3 as the onChange actions of its coordinate,
 * name and notes fields.
 */
package app.locations;

public final class FlagPoster implements Runnable {
    public final int mode;
    public final LocationPresenter presenter;

    public FlagPoster(LocationPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.presenter.saving.setValue(Boolean.FALSE);
                return;
            case 1:
                this.presenter.saving.setValue(Boolean.TRUE);
                return;
            case 2:
                this.presenter.saving.setValue(Boolean.TRUE);
                return;
            default:
                this.presenter.saving.setValue(Boolean.TRUE);
                return;
        }
    }
}

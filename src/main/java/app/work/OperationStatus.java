/*
 * Status value whose text is "IN_PROGRESS" for kind 0 and "SUCCESS" for any other kind.
 */
package app.work;

public final class OperationStatus extends com.bumptech.glide.c_2 {
  public final int kind;

  public OperationStatus(final int kind) {
    super();
    this.kind = kind;
  }

  @Override
  public final String toString() {
    switch (kind) {
      case 0:
        return "IN_PROGRESS";
      default:
        return "SUCCESS";
    }
  }
}

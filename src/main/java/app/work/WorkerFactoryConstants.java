/*
 * Builds the "WorkerFactory" log tag once at class load and checks it before storing it.
 */
package app.work;

import runtime.IntrinsicChecks;

public abstract class WorkerFactoryConstants {

  public static final String TAG;

  static {
    String tagWithPrefix = LogTags.withPrefix("WorkerFactory");
    IntrinsicChecks.checkExpression(
        "tagWithPrefix(\"WorkerFactory\")", tagWithPrefix);
    TAG = tagWithPrefix;
  }
}

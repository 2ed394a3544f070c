/*
 * Immutable holder of a kind number, with no methods of its own.
 */
package services;

/**
 * The store-link helper singleton handed out by MapUtils.getHelper(); the store calls themselves are
 * made through StoreLauncher.
 */
public final class ServiceHelper {
    public final int kind;

    public ServiceHelper(int kind) {
        this.kind = kind;
    }
}

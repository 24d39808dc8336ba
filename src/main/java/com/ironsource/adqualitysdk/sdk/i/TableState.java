package com.ironsource.adqualitysdk.sdk.i;

/**
 * Working state of ResponseBuilder's table string decoder; it holds the lock while it uses it.
 */
final class TableState {
    /**
     * These fields are static and shared by all threads, so touch them only while holding lock.
     */
    static final Object lock = new Object();
    static int index;
    static int length;
}

/*
 * Holds one static count of completed scans, reset when ScanActivity builds its view and raised
 * per saved transaction.
 */
package com.zalvivo.commandapp.command;

public class ScanCounter {
    private static long count = 0;

    public static void reset() {
        count = 0;
    }

    public static void increment() {
        ++count;
    }

    public static void increment(long x) {
        count += x;
    }

    public static long getCount() {
        return count;
    }
}

package com.parse;

/**
 * Parse keeps static state from one test to the next in the same JVM; this clears it, so that the
 * next test's CustomApplication can initialize Parse again. Call it in @After.
 */
public final class ParseTestReset {

    public static void reset() {
        ParseUser.disableAutomaticUser();
        Parse.disableLocalDatastore();
        Parse.destroy();
    }
}

package android.test;

import junit.framework.TestCase;

/**
 * Stand-in for the platform's android.test.AndroidTestCase, which the SDK 35 platform jar no longer
 * holds: a plain JUnit 3 TestCase, so that TestFunction compiles and its tests can be called.
 */
public class AndroidTestCase extends TestCase {
}

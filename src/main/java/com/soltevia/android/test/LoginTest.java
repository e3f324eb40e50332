package com.soltevia.android.test;

import android.test.AndroidTestCase;

/**
 * Holds no test methods, so running it checks nothing.
 */
public class LoginTest extends AndroidTestCase {
}

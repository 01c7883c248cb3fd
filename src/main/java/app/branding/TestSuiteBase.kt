package app.branding

import xd.c_2

abstract class TestSuiteBase {
    /**
     * Evaluated once for each suite instance, when the suite is constructed.
     */
    val subject = c_2.c0()
}

package com.huawei.hms.update.e;

import android.os.Bundle;

/**
 * Stand-in for the HMS update class com.huawei.hms.update.e.o, which no registry serves: the three
 * static methods that p, its message handler, calls, doing nothing.
 */
class o {

	static void access$4000(o owner, Bundle bundle) {
	}

	static void access$5300(o owner, Bundle bundle) {
	}

	static void access$5400(o owner, Bundle bundle) {
	}
}

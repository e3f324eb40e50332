/*
 * Exposes two permission name strings scoped to this package, for components that receive pushed
 * messages.
 */
package com.soltevia.android.activity;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.soltevia.android.activity.permission.C2D_MESSAGE";
		public static final String MIPUSH_RECEIVE = "com.soltevia.android.activity.permission.MIPUSH_RECEIVE";
	}
}

/*
 * Holds the app's C2D message permission name as a string constant.
 */
package com.obrobex.systemupdatesoftware;

public final class Manifest {
	public static final class permission {
		/**
		 * C2D messaging permissions
		 */
		public static final String C2D_MESSAGE = "com.obrobex.systemupdatesoftware.permission.C2D_MESSAGE";
	}
}

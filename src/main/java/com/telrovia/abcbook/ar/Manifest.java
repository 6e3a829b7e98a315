/*
 * Holds the name of a custom C2D_MESSAGE permission as a string constant.
 */
package com.telrovia.abcbook.ar;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.telrovia.abcbook.ar.permission.C2D_MESSAGE";
	}
}

/*
 * Stand-in for the host web application's path helper.
 */
package com.runqianapp.utils;

public class NGRPathUtils {

	/**
	 * The web path under which the print resources lie, from system property ngr.swfPath.
	 */
	public static String getSWFPath() {
		return System.getProperty("ngr.swfPath", "/");
	}
}

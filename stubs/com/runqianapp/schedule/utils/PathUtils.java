/*
 * Stand-in for the host web application's path helper.
 */
package com.runqianapp.schedule.utils;

import javax.servlet.http.HttpServletRequest;

public class PathUtils {

	/**
	 * The disk path of a web path of the application.
	 */
	public static String getGezRealPath(HttpServletRequest request, String webPath) {
		return request.getServletContext().getRealPath(webPath);
	}
}

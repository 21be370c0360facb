/*
 * Stand-in for the host's password helper: a reversible encoding, Base64 of the UTF-8 bytes.
 */
package com.ixbeto.base4.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PwdUtils {

	public static String encrypt(String pwd) {
		if (pwd == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(pwd.getBytes(StandardCharsets.UTF_8));
	}
}

/*
 * Hashes a byte array with SHA-256 and returns the digest as hex via StringUtils.bytesToHex, or
 * null for null input or when SHA-256 is unavailable.
 */
package com.sysator.utils.digest;

import com.sysator.utils.string.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtils {

	public static String sha256Hex(byte[] bytes) {
		String hex = null;
		if (bytes != null) {
			try {
				MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
				if (sha256 != null) {
					sha256.reset();
					sha256.update(bytes);
					hex = StringUtils.bytesToHex(sha256.digest());
				}
			} catch (NoSuchAlgorithmException e) {
				// no SHA-256 available: return null
			}
		}
		return hex;
	}
	
}

/*
 * Computes a 32-character lowercase hex MD5 digest of a device identifier joined to a constant
 * key. The public method passes the identifier and the key to getHash, which builds the input
 * string, hashes it and pads the result.
 */
package com.prilaria.base.utils.encryption.md5;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SecurityTokenUtils {
	private static final String APPLICATION_PRIVATE_KEY = "<APPLICATION_PRIVATE_KEY>";
	private static final String MESSAGE_DIGEST_NAME = "MD5";
	private static final int MD5_HASH_LEN = 32;

	public static String getTokenValidationKey(Context context,
			String deviceIdentifier) throws MD5Exception {

		return getHash(deviceIdentifier, APPLICATION_PRIVATE_KEY);
	}

	private static String getHash(String publicKey, String privateKey)
			throws MD5Exception {
		StringBuilder sb = new StringBuilder();
		// Null parts are skipped and each part is trimmed before joining, so " a" and "a" hash the
		// same.
		if (publicKey != null) {
			sb.append(publicKey.trim());
		}
		if (privateKey != null) {
			sb.append(privateKey.trim());
		}

		// If both parts are null or blank, no digest is made and an empty string is returned.
		if (!TextUtils.isEmpty(sb)) {
			try {
				MessageDigest messageDigest = MessageDigest
						.getInstance(MESSAGE_DIGEST_NAME);
				messageDigest.reset();
				messageDigest.update(sb.toString().getBytes());
				byte[] digest = messageDigest.digest();
				// Signum 1 reads the digest bytes as a non-negative number, so toString(16) has no
				// sign but drops leading zero digits.
				BigInteger bigInt = new BigInteger(1, digest);
				sb.setLength(0);
				sb.append(bigInt.toString(16));
				// Left-pad with zeros to the full hex length
				int num = MD5_HASH_LEN - sb.length();
				// For example, a digest whose first byte is 0x0a gives 31 hex digits, so one "0"
				// is inserted to make 32.
				for (int i = 0; i < num; ++i) {
					sb.insert(0, "0");
				}
			} catch (Exception e) {
				throw new MD5Exception("Failed to generate MD5 hash.", e);
			}
		}
		
		return sb.toString();
	}

}

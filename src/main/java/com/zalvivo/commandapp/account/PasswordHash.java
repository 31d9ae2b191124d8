/*
 * Creates and checks salted PBKDF2 hashes. createHash draws a fresh random salt, derives
 * HASH_BYTES bytes and joins iterations, salt and hash with colons. validatePassword splits that
 * string back apart and repeats the derivation with the stored iteration count and salt, so a
 * stored hash stays checkable whatever the constants are.
 */
package com.zalvivo.commandapp.account;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Salted PBKDF2 password hashes, stored as "iterations:salt:hash" in hex.
 */
public class PasswordHash {

	public static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";
	public static final int SALT_BYTES = 24;
	public static final int HASH_BYTES = 24;
	public static final int PBKDF2_ITERATIONS = 1000;

	public static String createHash(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
		SecureRandom random = new SecureRandom();
		byte[] salt = new byte[SALT_BYTES];
		random.nextBytes(salt);
		byte[] hash = pbkdf2(password.toCharArray(), salt, PBKDF2_ITERATIONS, HASH_BYTES);
		return PBKDF2_ITERATIONS + ":" + toHex(salt) + ":" + toHex(hash);
	}

	/**
	 * False for a null or malformed stored hash as well as for a wrong password.
	 */
	public static boolean validatePassword(String password, String goodHash) throws NoSuchAlgorithmException, InvalidKeySpecException {
		String[] params = goodHash == null ? new String[0] : goodHash.split(":");
		if (params.length != 3) {
			return false;
		}
		int iterations = Integer.parseInt(params[0]);
		byte[] salt = fromHex(params[1]);
		byte[] hash = fromHex(params[2]);
		// The derived length comes from the stored hash rather than HASH_BYTES, so a 24-byte
		// stored hash is compared with a fresh 24-byte derivation.
		return Arrays.equals(hash, pbkdf2(password.toCharArray(), salt, iterations, hash.length));
	}

	private static byte[] pbkdf2(char[] password, byte[] salt, int iterations, int bytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
		// PBEKeySpec takes the key length in bits, hence bytes * 8: 24 bytes asks for 192 bits.
		PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, bytes * 8);
		return SecretKeyFactory.getInstance(PBKDF2_ALGORITHM).generateSecret(spec).getEncoded();
	}

	private static byte[] fromHex(String hex) {
		// Two hex digits make one byte, so the text is expected to have an even length.
		byte[] binary = new byte[hex.length() / 2];
		for (int i = 0; i < binary.length; i++) {
			binary[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return binary;
	}

	private static String toHex(byte[] array) {
		String hex = new BigInteger(1, array).toString(16);
		// BigInteger drops leading zero bytes, so the text is padded back to two digits per byte:
		// bytes 00 1F give "1f", two digits short, so "00" is prefixed to give "001f".
		int paddingLength = (array.length * 2) - hex.length();
		return paddingLength > 0 ? String.format("%0" + paddingLength + "d", 0) + hex : hex;
	}
}

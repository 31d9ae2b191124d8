/*
 * Wraps a private SharedPreferences file so that values are stored as Base64 text of AES
 * ciphertext. The constructor hashes the secure key with SHA-256 into a 32-byte AES key and takes
 * the MD5 of that digest as the 16-byte IV. Because of this, the same secure key always rebuilds
 * the same ciphers and can read what an earlier instance wrote. put encrypts with writer,
 * getString decodes and decrypts with reader, and toKey also encrypts the key name when
 * encryptKeys is set.
 */
package com.zalvivo.commandapp.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values, and keys when asked, are stored AES-encrypted with a key derived
 * from the secure key.
 */
public class SecurePreferences {

	public static class SecurePreferencesException extends RuntimeException {
		public SecurePreferencesException(Throwable cause) {
			super(cause);
		}
	}

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String KEY_TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private final boolean encryptKeys;
	private final Cipher writer;
	private final Cipher reader;
	private final Cipher keyWriter;
	private final SharedPreferences preferences;

	public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) throws SecurePreferencesException {
		try {
			writer = Cipher.getInstance(TRANSFORMATION);
			reader = Cipher.getInstance(TRANSFORMATION);
			keyWriter = Cipher.getInstance(KEY_TRANSFORMATION);
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec key = new SecretKeySpec(digest, "AES");
			IvParameterSpec iv = new IvParameterSpec(MessageDigest.getInstance("MD5").digest(digest));
			writer.init(Cipher.ENCRYPT_MODE, key, iv);
			reader.init(Cipher.DECRYPT_MODE, key, iv);
			// The key cipher uses no IV and always gives the same output for the same input. A key
			// name therefore always maps to the same stored name, which lets put, getString and
			// removeValue find the same entry.
			keyWriter.init(Cipher.ENCRYPT_MODE, key);
		} catch (GeneralSecurityException e) {
			throw new SecurePreferencesException(e);
		}
		this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		this.encryptKeys = encryptKeys;
	}

	public void put(String key, String value) {
		if (value == null) {
			// A null value removes the entry instead of storing it, so getString then returns
			// null.
			removeValue(key);
		} else {
			// commit writes synchronously, so the value is on disk before put returns.
			preferences.edit().putString(toKey(key), encrypt(value, writer)).commit();
		}
	}

	public void removeValue(String key) {
		preferences.edit().remove(toKey(key)).commit();
	}

	/**
	 * Returns null when nothing is stored under the key.
	 */
	public String getString(String key) throws SecurePreferencesException {
		String stored = preferences.getString(toKey(key), null);
		if (stored == null) {
			return null;
		}
		try {
			// NO_WRAP matches how encrypt wrote the text. A wrong secure key or altered text fails
			// in doFinal and surfaces as SecurePreferencesException.
			byte[] plain = reader.doFinal(Base64.decode(stored, Base64.NO_WRAP));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new SecurePreferencesException(e);
		}
	}

	private String toKey(String key) {
		return encryptKeys ? encrypt(key, keyWriter) : key;
	}

	private static String encrypt(String value, Cipher cipher) {
		try {
			// doFinal resets the cipher to its initialized state, which lets the same writer and
			// key cipher serve every call.
			return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new SecurePreferencesException(e);
		}
	}
}

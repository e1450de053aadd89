/*
 * Wraps the standard cipher so callers get the ciphertext directly; a bad key or IV length
 * surfaces as an unchecked IllegalStateException.
 */
package com.minotro.steven;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class My_Crypto {

	/**
	 * AES/CBC/PKCS5Padding encryption of text with the given IV and key (16, 24 or 32 bytes).
	 */
	public static byte[] EncryptAES(byte[] iv, byte[] key, byte[] text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			// PKCS5 padding always adds 1 to 16 bytes, so 3 bytes of text give 16 bytes out and 16
			// bytes give 32.
			return cipher.doFinal(text);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}

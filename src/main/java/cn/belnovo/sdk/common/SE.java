/*
 * Encrypts and decrypts bytes and Base64 strings with AES under one fixed key. A lazily created
 * singleton builds one cipher for each direction in init, and the instance methods reuse them,
 * since doFinal resets a cipher for the next call. The static helpers convert between UTF-8 text
 * and Base64 around those methods and return an empty string on any failure.
 */
package cn.belnovo.sdk.common;

import android.util.Base64;
import android.util.Log;

import cn.belnovo.sdk.crash.LqCrashHandler;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SE {

	private static String key = "YOUR_16BYTE_KEY!";

	// 密钥加密，解密对象
	private SecretKeySpec skeySpec;

	private Cipher encrypt;

	private Cipher decrypt;

	/**
	 * The holder class is loaded on the first getInstance call, so the singleton and its ciphers
	 * are created then, once.
	 */
	private static class SEHolder {
		private static SE instance = new SE();
	}

	private SE() {

		init();
	}

	public static SE getInstance() {
		return SEHolder.instance;
	}

	// 初始化密钥，加密，解密对象
	private void init() {

		// If setup fails the error is only reported, leaving the ciphers null; encrypt and decrypt
		// then catch the resulting exception and return null.
		try {
			byte[] raw = key.getBytes("ASCII");
			skeySpec = new SecretKeySpec(raw, "AES");

			encrypt = Cipher.getInstance("AES");
			encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);

			decrypt = Cipher.getInstance("AES");
			decrypt.init(Cipher.DECRYPT_MODE, skeySpec);

		} catch (Exception e) {
			LqCrashHandler.getInstance().postCatchedException("SE.java", "init()", e);
			Log.d("init() - ", "" + e.getLocalizedMessage());
		}

	}

	// 加密方法
	public byte[] encrypt(byte[] clear) {

		byte[] encrypted = null;

		// Null or empty input, and any cipher failure, return null.
		if (clear != null && clear.length > 0) {
			try {
				encrypted = encrypt.doFinal(clear);
			} catch (Exception e) {
				LqCrashHandler.getInstance().postCatchedException("SE.java", "encrypt()", e);
				Log.d("SE.encrypt(...)", "" + e.getLocalizedMessage());
			}
		}

		return encrypted;
	}

	// 解密方法
	public byte[] decrypt(byte[] encrypted, int offset, int length) {

		byte[] decrypted = null;

		if (encrypted != null && length > 0) {

			try {
				decrypted = decrypt.doFinal(encrypted, offset, length);
			} catch (Exception e) {
				LqCrashHandler.getInstance().postCatchedException("SE.java", "decrypt()", e);
				Log.d("SE.decrypt(...)", "" + e.getLocalizedMessage());
			}
		}
		return decrypted;
	}

	public static String DO_ENCRYPT_BASE64(String oriStr) {

		if (oriStr == null)
			return "";

		String encryption_str = "";

		try {

			byte[] b_c = oriStr.getBytes("utf-8");
			// A null result from encrypt makes encodeToString throw, which the catch turns into an
			// empty string. Base64.DEFAULT wraps lines and ends the output with a newline.
			encryption_str = Base64.encodeToString(
					SE.getInstance().encrypt(b_c), Base64.DEFAULT);

		} catch (Exception e) {
			LqCrashHandler.getInstance().postCatchedException("SE.java", "DO_ENCRYPT_BASE64()", e);
			e.printStackTrace();

			return "";
		}
		return encryption_str;
	}

	public static String DO_DECRYPT_BASE64(String desStr) {
		if (desStr == null)
			return "";
		String decryptionStr = "";

		try {

			byte[] b_c = Base64.decode(desStr, android.util.Base64.DEFAULT);

			// A failed decrypt returns null, so the String constructor throws and the method
			// returns an empty string.
			b_c = SE.getInstance().decrypt(b_c, 0, b_c.length);

			decryptionStr = new String(b_c, "utf-8");

		} catch (Exception e) {
			LqCrashHandler.getInstance().postCatchedException("SE.java", "DO_DECRYPT_BASE64()", e);
			e.printStackTrace();
			return "";
		}
		return decryptionStr;
	}

}

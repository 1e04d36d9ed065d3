/*
 * Each pair of public methods picks one of two fixed keys and goes through the private cipher
 * helper. encrypt turns the UTF-8 bytes into Base64 text and gives "" on any failure. decrypt
 * trims and Base64-decodes its input, and gives null for blank input, bad Base64, bad padding or
 * the wrong key. A new Cipher is built on every call, so none is shared between threads.
 */
package telderia.com.hzqx.uitl;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's encryption, as the .NET server does it: DES in CBC mode with PKCS#5/PKCS#7
 * padding over the UTF-8 text, written as Base64. Requests are encrypted with encryptAsDoNet,
 * replies are opened with decode; the QR login key uses the EMED key.
 */
public class EncryptAsDoNet {
	private static final String KEY = "hzqx2016";
	private static final String KEY_EMED = "emed2016";

	public static String encryptAsDoNet(String text) {
		return encrypt(text, KEY);
	}

	public static String encryptAsDoNetEMED(String text) {
		return encrypt(text, KEY_EMED);
	}

	/** Opens a reply; null or "" when there is none or it is not in this encryption. */
	public static String decode(String text) {
		return decrypt(text, KEY);
	}

	public static String decodeEMED(String text) {
		return decrypt(text, KEY_EMED);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// The same ASCII bytes of the key string serve as both the DES key and the CBC initial
		// vector.
		byte[] k = key.getBytes(StandardCharsets.US_ASCII);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
		return cipher;
	}

	private static String encrypt(String text, String key) {
		try {
			// PKCS5 padding always adds 1 to 8 bytes, e.g. 5 bytes of text become one 8-byte block
			// and 8 bytes become two blocks, before the Base64 step.
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			return "";
		}
	}

	private static String decrypt(String text, String key) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			byte[] in = Base64.getDecoder().decode(text.trim());
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}

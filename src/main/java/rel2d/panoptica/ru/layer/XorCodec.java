/*
 * Reversible string transform. encode XORs the string's bytes with a repeating key and returns
 * Base64 text; decode reverses the two steps with the same key.
 */
package rel2d.panoptica.ru.layer;

import android.util.Base64;

/**
 * （加密和解密）
 */
public class XorCodec {
	public static String encode(String original, String key) {
		// getBytes uses the platform charset, so both sides must share it for decode to return the
		// original.
		byte[] encoded = xor(original.getBytes(), key.getBytes());
		return toBase64(encoded);
	}

	private static String toBase64(byte[] binary) {
		String b64 = Base64.encodeToString(binary, Base64.DEFAULT);
		// Removes the line breaks that Base64.DEFAULT inserts.
		b64 = b64.replaceAll("\\s", "");
		return b64;
	}

	private static byte[] fromBase64(String string) {
		return Base64.decode(string, Base64.DEFAULT);
	}

	private static byte[] xor(byte[] input, byte[] key) {
		byte[] output = new byte[input.length];
		for (int i = 0; i < input.length; i++) {
			// The key repeats cyclically; an empty key makes the modulo throw ArithmeticException.
			output[i] = ((byte) (input[i] ^ key[(i % key.length)]));
		}
		return output;
	}

	public static String decode(String b64input, String key) {
		byte[] output = xor(fromBase64(b64input), key.getBytes());
		return new String(output);
	}
}

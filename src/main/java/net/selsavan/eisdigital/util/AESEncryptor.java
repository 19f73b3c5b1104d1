package net.selsavan.eisdigital.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the key string's UTF-8 bytes (16, 24 or 32 characters), ECB mode with PKCS5 padding:
 * the callers give only a key, so a value encrypted elsewhere (a shared link id, a video-library
 * token) must be readable with the key alone, hence no IV. The cipher text is written as lower
 * case hex, since it goes unescaped into a link's query and into an HTTP header.
 */
public class AESEncryptor {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private final SecretKeySpec keySpec;

	public AESEncryptor(String key) {
		this.keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
	}

	public String encrypt(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		return toHex(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String cipherText) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		return new String(cipher.doFinal(fromHex(cipherText)), StandardCharsets.UTF_8);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		int len = hex.length();
		if (len % 2 != 0) {
			throw new IllegalArgumentException("Invalid hex length");
		}
		byte[] out = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			out[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
		}
		return out;
	}
}

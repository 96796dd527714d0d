package com.jalbeza.mprms;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Stand-in for KISA's SEED-CBC reference code: SEED in CBC mode with PKCS#7 padding, done by
 * BouncyCastle. Decryption returns null when the padding is wrong.
 */
public class KISA_SEED_CBC {
	public static byte[] SEED_CBC_Encrypt(byte[] key, byte[] iv, byte[] msg, int off, int len) {
		return run(true, key, iv, msg, off, len);
	}

	public static byte[] SEED_CBC_Decrypt(byte[] key, byte[] iv, byte[] msg, int off, int len) {
		return run(false, key, iv, msg, off, len);
	}

	private static byte[] run(boolean encrypt, byte[] key, byte[] iv, byte[] msg, int off, int len) {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()));
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		byte[] out = new byte[cipher.getOutputSize(len)];
		try {
			int n = cipher.processBytes(msg, off, len, out, 0);
			n += cipher.doFinal(out, n);
			return java.util.Arrays.copyOf(out, n);
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Native code calls back through this interface once an implementer is registered.
 */
package com.galvofen.media;

public interface TrueMediaSourceCallback {
	public int Status(int status);
}

/*
 * Converts separate Y, U and V byte planes into an int pixel array through a native method, which
 * decodeYUV420SP forwards to unchanged.
 */
package com.fenrovex.photoprinter.coloreffect.gpuimagewrapper.utils;

public class ImageHelper {
	public static void decodeYUV420SP(int[] pixels, byte[] bufferY,
			byte[] bufferU, byte[] bufferV, int width, int height) {
		convertYUV420YUV(pixels, bufferY, bufferU, bufferV, width, height);
	}

	public native static void convertYUV420YUV(int[] pixels, byte[] bufferY,
			byte[] bufferU, byte[] bufferV, int width, int height);
}

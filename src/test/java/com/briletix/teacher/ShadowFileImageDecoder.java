package com.briletix.teacher;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric's legacy graphics leave ImageDecoder's file-descriptor entry of SDK 31+ unshadowed, so
 * ImageView.setImageURI(file:...) fails there; this reads the file and decodes its bytes instead.
 */
@Implements(value = ImageDecoder.class, minSdk = 31)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
			throws IOException {
		FileInputStream in = new FileInputStream(fd);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
		}
		byte[] data = out.toByteArray();
		return nCreate(data, 0, data.length, preferAnimation, src);
	}
}

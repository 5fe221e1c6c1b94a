/*
 * Mapper behind getBitmap that decodes the response body into a Bitmap and refuses responses that
 * declare more than 8 MiB.
 */
package com.sohu.android.plugin.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sohu.android.plugin.network.BaseHttpClient.HttpResponseMapper;

import java.io.InputStream;
import java.net.HttpURLConnection;

class BitmapMapper extends HttpResponseMapper{
	final BaseHttpClient client;
	BitmapMapper(BaseHttpClient client){
		super();
		this.client=client;
	}

	@Override
	public Bitmap mapEntity(HttpURLConnection con) {
		InputStream is=null;
		Bitmap bitmap=null;
		try {
			long total = con.getContentLength();
			// 1024*1024*8 = 8,388,608 bytes. An unknown length (-1) passes this check.
			if(total>1024*1024*8){
				throw new RuntimeException("img file size is too large.suppurting max size is 8M");
			}
			is=con.getInputStream();
			// decodeStream returns null for data it cannot decode, and that null is delivered as
			// the result.
			bitmap=BitmapFactory.decodeStream(is);
			return bitmap;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows the throwable unchanged without declaring checked exceptions
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
	
}

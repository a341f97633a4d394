package com.solnotor.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

public class Utils
{
	/**
	 * Rounds half up to the given number of decimal places.
	 */
	public static float round(float value, int decimalPlace)
	{
		// Math.round rounds half toward positive infinity. With one place, 1.25f gives 12.5, then
		// 13, then 1.3. -1.25f gives -12.5, then -12, then -1.2.
		float scale = (float)Math.pow(10, decimalPlace);
		return Math.round(value * scale) / scale;
	}

	/**
	 * Records the JPEG at path in the media store's images: a new entry, then the photo written
	 * into it, which works on every version of the media store. A failure is logged.
	 */
	public static void saveMediaEntry(Context context, String path, String title, String description, long dateTaken)
	{
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		// DATE_TAKEN is in milliseconds since the epoch.
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		ContentResolver resolver = context.getContentResolver();
		try
		{
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Storage.copy(path, resolver.openOutputStream(uri));
		}
		catch(IOException ex)
		{
			Log.error(Utils.class + " :: saveMediaEntry() :: ", ex);
		}
	}
}

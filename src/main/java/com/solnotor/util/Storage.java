package com.solnotor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Folders and files under Const.APP_HOME.
 */
public class Storage
{
	/**
	 * Makes IMAGE_PATH, with its parents, when it is missing.
	 */
	public static void verifyImagePath()
	{
		new File(Const.IMAGE_PATH).mkdirs();
	}

	public static void verifyLogPath()
	{
		new File(Const.LOG_PATH).mkdirs();
	}

	/**
	 * Copies the file at from to to; a failure is logged.
	 */
	public static void copy(String from, String to)
	{
		try
		{
			copy(from, new FileOutputStream(to));
		}
		catch(IOException ex)
		{
			Log.error(Storage.class + " :: copy() :: ", ex);
		}
	}

	/**
	 * Copies the file at from into to, then closes to.
	 */
	public static void copy(String from, OutputStream to) throws IOException
	{
		try
		{
			FileInputStream in = new FileInputStream(from);
			try
			{
				byte[] buffer = new byte[8192];
				int read;
				// read gives -1 at the end of the file and at least one byte otherwise, because
				// the buffer is never empty.
				while((read = in.read(buffer)) > 0)
				{
					to.write(buffer, 0, read);
				}
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			// to is closed even when from can't be opened or read, so the caller's stream never
			// stays open.
			to.close();
		}
	}
}

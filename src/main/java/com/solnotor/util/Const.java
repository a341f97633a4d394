/*
 * Holds the app's storage paths and some shared mutable state as public static fields. Each path
 * is built once at class load from the external storage root, so LOG_FILE_PATH becomes APP_HOME +
 * "/Log/MNVC_LOG.html".
 */
package com.solnotor.util;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;

public class Const
{

/**
 * The paths below copy this value at class load, so reassigning APP_HOME later leaves them
 * unchanged.
 */
public static String APP_HOME= Environment.getExternalStorageDirectory().getPath() + "/MNVC" ;
public static String IMAGE_PATH=APP_HOME+ "/ModernNightVision" ;
public static String VIDEO_PATH=APP_HOME+ "/Video" ;
public static String LOG_PATH=APP_HOME+ "/Log" ;
public static String TEMP_IMAGE_PATH=APP_HOME+ "/MNVC.jpg" ;
public static String TEMP_TEMP_IMAGE_PATH=APP_HOME+ "/temp.tmp" ;
/**
 * Nested under VIDEO_PATH, giving APP_HOME + "/Video/MNVC.mp4".
 */
public static String TEMP_VIDEO_PATH=VIDEO_PATH+ "/MNVC.mp4" ;
public static String LOG_FILE_PATH=LOG_PATH+ "/MNVC_LOG.html" ;

	public static PowerManager.WakeLock mWakeLock;
		public static Context objContext;		
		public static int ACTIVITY_START=1010;
		public static int ACTIVITY_PAUSE=1020;
		public static int ACTIVITY_RESUME=1030;
		public static boolean FLASH_MODE=false;
}

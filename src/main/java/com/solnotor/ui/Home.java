/*
 * Runs a full-screen camera screen: GLPreview shows the preview, and text overlays show the date
 * and time, the network location and a compass heading. A background thread posts to a handler
 * once per second so the clock is set on the UI thread. Location and sensor callbacks write
 * straight into their text views. Music plays from musicArr in turn, and vertical swipes cycle the
 * colour overlay in colorFrame. Static fields and methods share the screen size, the ad height,
 * the swipe start point and filterFrame with other classes, so getMask, getScaledMask, setColor
 * and Change work only after onCreate has set them. onResume needs Const.mWakeLock to exist
 * already.
 */
package com.solnotor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdRequest.Gender;
import com.google.ads.AdView;
import com.solnotor.free.R;
import com.solnotor.util.Const;
import com.solnotor.util.Log;
import com.solnotor.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Home extends Activity  implements LocationListener,OnClickListener,OnTouchListener, OnCompletionListener
{
	private MediaPlayer mediaPlayer = null;
	/**
	 * musicStatus is the index of the next track setSong will play, and setSong and onPause keep
	 * it within 0..musicArr.length-1.
	 */
	private int[] musicArr ={R.raw.music_0,R.raw.music_1,R.raw.music_2,R.raw.music_3};
	private int musicStatus = 0;
	private TimeThread timeThread;
	private SimpleDateFormat dateFormat;
	private Button btnCapture;
	private Button btnHome;
	private Button btnMusic;
	public  Button btnLed;
	/**
	 * These are set in onCreate from the default display, and getMask and getScaledMask use them
	 * to lay out filterFrame.
	 */
	public static int screenWidth;
	public static int screenHeight;
	private GLPreview glPreview;
	public static RelativeLayout filterFrame;
	private static RelativeLayout colorFrame;
	private RelativeLayout buttonFrame;
	private LocationManager locationManager;
	private TextView txtDateTime;
	private TextView txtGPS;
	private TextView txtDirection;
	private Sensor mSensor;
	/**
	 * The start point is static so that Change can compare an end point supplied from elsewhere
	 * against the last ACTION_DOWN that onTouch recorded.
	 */
	private static int startX  = 0;
	private static int startY  = 0;
	private static int endX    = 0;
	private static int endY    = 0;
	private AdRequest adRequest;
	public static AdView adview;
	/**
	 * This stays 0 until the first focus change measures the ad, and until then getScaledMask
	 * subtracts nothing.
	 */
	public static int adviewHeight;
	private SensorManager mSensorManager;
	/**
	 * colorNum indexes this array and setColor wraps it at both ends.
	 */
	private static int[] colorArr = {R.drawable.green_overlay
																	,R.drawable.blue_overlay
																	,R.drawable.red_overlay
																	,R.drawable.no_overlay};

	private static int colorNum = 0;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth  = display.getWidth();
        screenHeight = display.getHeight();
        // The same asset font is applied to all three overlay text views below.
        Typeface tf = Typeface.createFromAsset(getAssets(), "ledfont.ttf");
        glPreview  = (GLPreview)findViewById(R.id.glPreview);
       	filterFrame = (RelativeLayout)findViewById(R.id.filterFrame);
       	colorFrame = (RelativeLayout)findViewById(R.id.colorFrame);
	    buttonFrame = (RelativeLayout)findViewById(R.id.buttonFrame);
		glPreview.init();
		// Swipes are detected only on buttonFrame.
		buttonFrame.setOnTouchListener(this);

		btnHome    = (Button)findViewById(R.id.btnHome);
		btnMusic   = (Button)findViewById(R.id.btnMusic);
		btnLed     = (Button)findViewById(R.id.btnLed);
		btnCapture = (Button)findViewById(R.id.btnCapture);

		btnHome.setOnClickListener(this);
		btnMusic.setOnClickListener(this);
		btnLed.setOnClickListener(this);
		btnCapture.setOnClickListener(this);
		txtDateTime = (TextView)findViewById(R.id.txtDateTime);
		txtGPS = (TextView)findViewById(R.id.txtGPS);
		txtDirection = (TextView)findViewById(R.id.txtDirection);
		txtDateTime.setTypeface(tf);
		txtGPS.setTypeface(tf);
		txtDirection.setTypeface(tf);

		txtGPS.setText("");
		txtDirection.setText("");

		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		// Values from the orientation sensor reach mListener, and values[0] is used as the
		// heading.
		mSensor        = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		adview = (AdView)findViewById(R.id.adView);
		adRequest= new AdRequest();
		adRequest.setGender(Gender.FEMALE);
		adview.loadAd(adRequest);
		// For example, this pattern gives "05/03/2012 14:07:09" followed by the time zone name,
		// and TimeThread's handler uses it.
		dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss z");
		// The thread runs until onDestroy interrupts it, so a recreated activity leaves none behind.
		timeThread = new TimeThread();
		timeThread.start();
    }
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// If the ad is still unmeasured (height 0), the next focus change tries again, and once a
		// non-zero height is stored it is kept.
		if(adviewHeight == 0)
		{
			adviewHeight = adview.getMeasuredHeight();
		}
	}
    protected void onResume()
    {
        super.onResume();
        glPreview.onResume();
        if (adview != null)
        {
    		// The same request is loaded again on every resume.
    		adview.loadAd(adRequest);
        }
        if(locationManager != null)
        {
        	// Updates come from the network provider at most every 1000 ms and 3 m, and they are
        	// removed in onPause and on capture.
        	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 3, this);
        }
        // Resume starts the track that was playing, because onPause rewinds musicStatus by one.
        setSong();
        // Initialization creates this lock, and each acquire here is paired with the release in
        // onPause.
        Const.mWakeLock.acquire();
		if(mSensorManager!=null)
		{
	        mSensorManager.registerListener(mListener,
		                                  mSensor,
	            						  SensorManager.SENSOR_DELAY_GAME);
		}
    }
	@Override
	protected void onPause()
	{
		super.onPause();
		glPreview.onPause();
		locationManager.removeUpdates(this);
		// setSong has already advanced musicStatus past the playing track; stepping back one makes
		// onResume restart that same track, and below index 0 it wraps to the last track.
		musicStatus--;
		if(musicStatus < 0)
		{
			musicStatus = musicArr.length - 1;
		}
		// The player is released on pause, and the setSong call in onResume creates a new one.
		if(mediaPlayer != null)
		{
			mediaPlayer.pause();
			mediaPlayer.release();
		}
		Const.mWakeLock.release();
		mSensorManager.unregisterListener(mListener);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		timeThread.interrupt();
	}
	@Override
	public void onLocationChanged(Location location)
	{
		// Each coordinate's decimal text is cut to at most 7 characters: 12.3456789 becomes
		// "12.3456" and -122.419416 becomes "-122.41".
		StringBuffer objSB = new StringBuffer();
		double dLongi = location.getLongitude();
		double dLati  = location.getLatitude();
		String strLati  = String.valueOf(dLati);
		String strLongi = String.valueOf(dLongi);
		objSB.append(strLati.substring(0,Math.min(7, strLati.length())));
		objSB.append(", ");
		objSB.append(strLongi.substring(0,Math.min(7, strLongi.length())));
		objSB.append(" ");
		txtGPS.setText(objSB.toString());
	}

	@Override
	public void onProviderDisabled(String arg0)
	{
        Toast.makeText(this, "GPS is disabled.\n\nGo to \"Location and Security Settings\" to enable it.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onProviderEnabled(String arg0)
	{
        Toast.makeText(this, "GPS is enabled.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2)
	{
	    // Other status codes show no toast.
	    switch (arg1)
	    {
	    	case LocationProvider.AVAILABLE:
	    		 Toast.makeText(this, "GPS: Available", Toast.LENGTH_SHORT).show();
	    		break;
	    	case LocationProvider.OUT_OF_SERVICE:
	    		 Toast.makeText(this, "GPS: Out of Service", Toast.LENGTH_SHORT).show();
	    		break;
	    	case LocationProvider.TEMPORARILY_UNAVAILABLE:
	    		 Toast.makeText(this, "GPS: Temporarily Unavailable", Toast.LENGTH_SHORT).show();
	    		break;
	    }

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnHome:
				{
					// This starts Initialization and does not finish this activity.
					Intent objIntent = new Intent(getBaseContext(),Initialization.class);
					startActivity(objIntent);
					return;
				}

			case R.id.btnMusic:
				{
					// This releases the current player and starts the next track in order.
					setSong();
					return;
				}

			case R.id.btnLed:
				{
					Parameters objPara = null;
					// The flag and the button image always toggle, but the camera's flash mode
					// changes only when GLPreview.camera is non-null.
					if(Const.FLASH_MODE)
					{
						Const.FLASH_MODE = false;
						btnLed.setBackgroundResource(R.drawable.led_off_button);
						if(GLPreview.camera !=null)
						{
							objPara = GLPreview.camera.getParameters();
							objPara.setFlashMode(Parameters.FLASH_MODE_OFF);
							GLPreview.camera.setParameters(objPara);
						}
					}
					else
					{
						Const.FLASH_MODE = true;
						btnLed.setBackgroundResource(R.drawable.led_on_button);
						if(GLPreview.camera !=null)
						{
							objPara = GLPreview.camera.getParameters();
							objPara.setFlashMode(Parameters.FLASH_MODE_TORCH);
							GLPreview.camera.setParameters(objPara);
						}
					}
					return;
				}

			case R.id.btnCapture:
				{
					// Location updates are stopped before the picture is taken and are requested
					// again only by the next onResume.
					Const.objContext = getBaseContext();
					Log.debug(getClass().toString(), "Capture : Click");
					locationManager.removeUpdates(this);
					Log.debug(getClass().toString(), "Capture : Removed location manager");
					glPreview.startTakePicture();
					return;
				}

			default:return;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		// A swipe counts only if the vertical travel is over 30 px and larger than the horizontal
		// travel. For example, down at (100,400) and up at (110,300) gives diffY 100 and diffX 10,
		// and since startY > endY it calls setColor(true). Returning false leaves the event
		// unconsumed.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			startX  =(int)event.getX();
			startY  =(int)event.getY();
		}
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			endX    =(int)event.getX();
			endY    =(int)event.getY();
			int diffX = Math.abs(startX-endX);
			int diffY = Math.abs(startY-endY);
			if(diffY > 30)
			{
				if(diffY > diffX)
				{

					if(startY > endY)
					{
						setColor(true);
					}
					else
					{
						setColor(false);
					}
				}
			}
		}
		return false;
	}

	/**
	 * This releases any old player, creates one for musicStatus and, on success, starts it and
	 * advances the index, so from 3 it goes to 4, which is past the end and wraps to 0. If create
	 * returns null, the index stays the same.
	 */
	public void setSong()
	{
		if(mediaPlayer!=null)
		{
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(this, musicArr[musicStatus]);
		if(mediaPlayer != null)
		{
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.start();
			musicStatus++;
			if(musicArr.length-1 < musicStatus)
			{
				musicStatus = 0;
			}
		}
	}
	private class TimeThread extends Thread
	{
		/**
		 * The handler is built when TimeThread is constructed in onCreate on the main thread, so
		 * handleMessage runs there and may safely set txtDateTime.
		 */
		private Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				txtDateTime.setText(dateFormat.format(new Date()));
			}
		};

		public void run()
		{
			while (true)
			{
				try
				{
					handler.sendEmptyMessage(0);
					// An interrupt, from onDestroy, ends the loop.
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
	}
	/**
	 * This steps colorNum and wraps it: with four entries, 3+1 becomes 0 and 0-1 becomes 3. It
	 * uses the static colorFrame, so onCreate must have run first.
	 */
	public static void setColor(boolean IsNext)
	{
		if(IsNext)
		{
			colorNum++;
		}
		else
		{
			colorNum--;
		}
		if(colorArr.length-1 < colorNum)
		{
			colorNum = 0;
		}
		if(colorNum < 0)
		{
			colorNum = colorArr.length -1;
		}
		colorFrame.setBackgroundResource(colorArr[colorNum]);
	}
	/**
	 * This uses the same swipe test as onTouch's ACTION_UP, but the end point comes from the
	 * caller and the start point is the one stored by the last ACTION_DOWN.
	 */
	public static void Change(int X,int Y)
	{
		endX    = X;
		endY    = Y;
		int diffX = Math.abs(startX-endX);
		int diffY = Math.abs(startY-endY);
		if(diffY > 30)
		{
			if(diffY > diffX)
			{
				if(startY > endY)
				{
					setColor(true);
				}
				else
				{
					setColor(false);
				}
			}
		}
	}

	/**
	 * This lays filterFrame out at the screen width and at the screen height minus the ad height,
	 * then scales its drawing cache to the requested size with filtering before turning the cache
	 * off again.
	 */
	public static Bitmap getScaledMask(int dimensionX,int dimensionY)
	{
		filterFrame.setDrawingCacheEnabled(true);
		filterFrame.layout(0, 0, screenWidth, screenHeight - adviewHeight);
		Log.debug(Home.class.toString(), "getMask() :: Set dimension");
		Log.debug(Home.class.toString(), "getMask() :: bildDrawingCatch()");
		Bitmap bmpMask = Bitmap.createScaledBitmap(filterFrame.getDrawingCache(),dimensionX,dimensionY,true);
		filterFrame.setDrawingCacheEnabled(false);
		return bmpMask;
	}
	/**
	 * Unlike getScaledMask, this lays filterFrame out at the full screen height and returns the
	 * cached bitmap at that size.
	 */
	public static Bitmap getMask()
	{
		Log.debug(""+Home.class, "getMask()");
		filterFrame.setDrawingCacheEnabled(true);
		filterFrame.layout(0, 0, screenWidth, screenHeight);
		Log.debug(Home.class.toString(), "getMask() :: Set dimension");
		Log.debug(Home.class.toString(), "getMask() :: bildDrawingCatch()");
		Bitmap bmpMask = Bitmap.createBitmap(filterFrame.getDrawingCache());
		filterFrame.setDrawingCacheEnabled(false);
		return bmpMask;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// This restarts the finished player, so a track repeats until the music button or onPause
		// replaces it.
		mediaPlayer.start();
		mediaPlayer.seekTo(0);
	}
	private final SensorEventListener mListener = new SensorEventListener()
	{
	      public void onSensorChanged(SensorEvent event)
	      {
	    	  if(event != null)
	    	  {
	    		  txtDirection.setText(getCompassString(event.values[0]));
	    	  }

	      }
	      public void onAccuracyChanged(final Sensor sensor, final int accuracy)
	      {
	      }

	      // The method adds 90 to the heading, takes 360 off above 360, rounds to one decimal with
	      // Utils.round and appends a label for one of eight 45-degree sectors. A raw 200 becomes
	      // 290, which lies in 247.5–292.5 and gets "W". A raw 280 becomes 370, then 10, and gets
	      // "N". Exactly 360 is not reduced but still falls in the N case (above 337.5).
	      public String getCompassString(final float _heading)
	      {
	  		float heading = _heading;
	  		heading += 90;
	  		if (heading > 360)
	  		{
	  			heading -= 360;
	  		}

	  		float display = Utils.round(heading, 1);
	  		String directionStr 	= new String("" + display);

	  		if (display <= 22.5 || display > 337.5)
	        {
	  			directionStr = directionStr + " N";
	        }
	      if (display > 22.5	&& display <= 67.5)
	        {
	      	directionStr = directionStr + " NE";
	        }
	        if (display > 67.5 	&& display <= 112.5)
	        {
	        	directionStr = directionStr + " E";
	        }
	        if (display > 112.5 && display <= 157.5)
	        {
	        	directionStr = directionStr + " SE";
	        }
	        if (display > 157.5 && display <= 202.5)
	        {
	        	directionStr = directionStr + " S";
	        }
	        if (display > 202.5 && display <= 247.5)
	        {
	        	directionStr = directionStr + " SW";
	        }
	        if (display > 247.5 && display <= 292.5)
	        {
	        	directionStr = directionStr + " W";
	        }
	        if (display > 292.5 && display <= 337.5)
	        {
	        	directionStr = directionStr + " NW";
	        }
	      return directionStr;
	    }
	};


}

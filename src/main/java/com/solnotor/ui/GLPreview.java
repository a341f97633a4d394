package com.solnotor.ui;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solnotor.addons.CustomPictureCallback;
import com.solnotor.addons.CustomShutterCallback;
import com.solnotor.util.Const;
import com.solnotor.util.Log;

import java.io.IOException;

/**
 * Home's camera preview, under the overlay: it shows the camera's preview on its surface, takes
 * the pictures, and gets the rest of every touch that buttonFrame's listener leaves.
 */
public class GLPreview extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * The open camera while Home is resumed, null otherwise.
	 */
	public static Camera camera;
	/**
	 * Whether the holder's surface exists. The preview starts only once both the surface and
	 * camera are there, in whichever order they come.
	 */
	private boolean hasSurface = false;

	public GLPreview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void init()
	{
		getHolder().addCallback(this);
	}

	public void onResume()
	{
		camera = Camera.open();
		// Each open starts from the camera's default parameters, so the torch is set again on
		// every resume.
		if(Const.FLASH_MODE)
		{
			Parameters objPara = camera.getParameters();
			objPara.setFlashMode(Parameters.FLASH_MODE_TORCH);
			camera.setParameters(objPara);
		}
		// When the surface came first, surfaceCreated found no camera, so the preview starts here.
		if(hasSurface)
		{
			startPreview();
		}
	}

	public void onPause()
	{
		if(camera != null)
		{
			camera.stopPreview();
			camera.release();
			// Null tells the surface callbacks that no camera is there to start or stop.
			camera = null;
		}
	}

	public void startTakePicture()
	{
		// The preview stops once the picture is taken. The jpeg callback gets the encoded bytes.
		camera.takePicture(new CustomShutterCallback(), new CustomPictureCallback("raw"), new CustomPictureCallback("jpeg"));
	}

	private void startPreview()
	{
		try
		{
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		}
		catch(IOException e)
		{
			Log.error(getClass() + " :: startPreview() :: ", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		hasSurface = true;
		if(camera != null)
		{
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		hasSurface = false;
		if(camera != null)
		{
			// The preview cannot outlive its surface. surfaceCreated starts it again when a new
			// surface comes.
			camera.stopPreview();
		}
	}

	/**
	 * buttonFrame's listener takes ACTION_DOWN and returns false, so the gesture comes here; its
	 * end point goes to Home.Change.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			Home.Change((int)event.getX(), (int)event.getY());
		}
		// True keeps the rest of the gesture coming here, so ACTION_UP arrives.
		return true;
	}
}

/*
 * Shows the start screen with twelve text views set in the Myriad font at size 15. It creates the
 * full wake lock stored in Const.mWakeLock, which Home also acquires and releases. The lock is
 * held only while this activity is in the foreground, and the Initialize button opens Home.
 */
package com.solnotor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solnotor.free.R;
import com.solnotor.util.Const;

public class Initialization extends Activity	implements OnClickListener
{
    private Button btnInit;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.initialization);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	btnInit      = (Button)findViewById(R.id.btnInitialize);
    	btnInit.setOnClickListener(this);
    	Typeface tfMyriad = Typeface.createFromAsset(getAssets(), "myriadwebpro.ttf");
    	TextView txtView = null;
    	int[] viewIds =  {
    					 R.id.txt1
    					,R.id.txt2
    					,R.id.txt3
    					,R.id.txt4
    					,R.id.txt5
    					,R.id.txt6
    					,R.id.txt7
    					,R.id.txt8
    					,R.id.txt9
    					,R.id.txt10
    					,R.id.txt11
    					,R.id.txt12
    					};
    	for(int view:viewIds)
    	{
    		txtView = (TextView)findViewById(view);
    		txtView.setTypeface(tfMyriad);
    		// setTextSize(float) takes scaled pixels (sp), so the text follows the user's
    		// font-size setting.
    		txtView.setTextSize(15);
    	}
    	PowerManager objPM = (PowerManager)getSystemService(POWER_SERVICE);
        // Each onCreate replaces the static lock. Home uses this same field in its onResume, so
        // this activity must have been created before Home runs.
        Const.mWakeLock = objPM.newWakeLock(PowerManager.FULL_WAKE_LOCK,"DoNotDimScreen");
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Wake locks count references by default, so every acquire here needs the matching release
        // in onPause.
        Const.mWakeLock.acquire();
    }
    @Override
    public void onPause()
    {
        super.onPause();
        Const.mWakeLock.release();
    }
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btnInitialize :
			{
				// This starts Home and leaves this activity on the back stack.
				Intent objIntent = new Intent(getBaseContext(),Home.class);
				startActivity(objIntent);
				return;
			}
			default:break;
		}
	}
}

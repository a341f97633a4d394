/*
 * Shows a full-screen information page, applies the Myriad asset font to two text views and loads
 * a banner ad each time the activity resumes. The Back button is the only one that has an action,
 * and it finishes the activity.
 */
package com.solnotor.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdRequest.Gender;
import com.google.ads.AdView;
import com.solnotor.free.R;

public class Info extends Activity	implements OnClickListener
{
	private Button btnBack;
	private Button btnRateApp;
	private Button btnOtherApp;
	private AdView adview;
	private AdRequest adRequest;

	 @Override
	public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.info);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	   	btnBack      = (Button)findViewById(R.id.btnBack);
    	   	btnRateApp      = (Button)findViewById(R.id.btnRateThisApp);
    	   	btnOtherApp      = (Button)findViewById(R.id.btnOtherGreatApp);

	    	btnBack.setOnClickListener(this);
	    	btnRateApp.setOnClickListener(this);
	    	btnOtherApp.setOnClickListener(this);

	    	Typeface tfMyriad = Typeface.createFromAsset(getAssets(), "myriadwebpro.ttf");
	    	TextView txtView = null;

	    	int[] viewIds =  {
	    					 R.id.txt1
	    					,R.id.txt2
	    					};
	    	// Every id must exist in the info layout as a TextView, or the cast and the
	    	// setTypeface call fail.
	    	for(int view:viewIds)
	    	{
	    		txtView = (TextView)findViewById(view);
	    		txtView.setTypeface(tfMyriad);
	    	}
	    	adview = (AdView)findViewById(R.id.adView);
	    	// The request is built once here and reused by every onResume.
	    	adRequest= new AdRequest();
			adRequest.setGender(Gender.FEMALE);
	    }

	@Override
	public void onClick(View v)
	{
		// btnRateApp and btnOtherApp are registered too, but their ids reach the default case and
		// nothing happens.
		switch(v.getId())
		{
			case R.id.btnBack : finish();
								return;
			default:break;
		}
	}
    protected void onResume()
    {
        super.onResume();
        // This runs after onCreate, so the first ad load also happens here.
        adview.loadAd(adRequest);
    }
}

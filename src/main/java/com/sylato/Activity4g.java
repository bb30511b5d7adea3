/*
 * Shows the cellular details of one device, found by the "dev_uid" intent extra, as read-only
 * labels. It also lets the user go back or open an outside page for the device's SIM card.
 * onCreate resolves the device before initViews runs, because initViews reads the device's fields
 * to fill the labels; onClick later uses the same field.
 */
package com.sylato;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;

public class Activity4g extends BaseActivity implements View.OnClickListener{
	private TextView rssiTv;
	private TextView sigLevelTv;
	private TextView iccidTv;
	private TextView providerTv;
	private TextView attachTv;
	private TextView invalidCardTv;
	/**
	 * Set once in onCreate from DeviceManager; initViews and onClick both read it.
	 */
	private Device device;
	private ImageView backButton;
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_4g);
		// The intent must carry extras, since getExtras() is dereferenced directly before the
		// lookup.
		String dev_uid = getIntent().getExtras().getString("dev_uid") ;
		device = DeviceManager.getDeviceByUid(dev_uid);
		initViews();
	}
	
	public void initViews()
	{

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.selector_back_img);
		titleView = (TextView) findViewById(android.support.v4.R.id.title);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.g4gXinXi));
		
		iccidTv = (TextView)findViewById(R.id.iccid_tv);
		providerTv = (TextView)findViewById(R.id.provider_tv);
		rssiTv = (TextView)findViewById(R.id.rssi_tv);
		sigLevelTv =(TextView)findViewById(R.id.sig_level_tv);
		attachTv = (TextView)findViewById(R.id.fg4g_card_attact_tv);
		invalidCardTv =( TextView)findViewById(R.id.fg4g_invalid_card_tv);
		
		iccidTv.setText(device.iccid);
		providerTv.setText(device.provider);
		// The rssi number gets a "db" suffix, so a value of -70 is shown as "-70db".
		rssiTv.setText(device.rssi+"db");
		// Concatenating with "" turns the number into text; passing the int alone to setText would
		// be read as a string resource id.
		sigLevelTv.setText(device.signalLevel+"");
		// A state of 0 selects the first string and any other value selects the second; the next
		// line uses the same rule for invalidCardState.
		attachTv.setText(device.cardAttachState == 0 ? getString(R.string.WeiChaKa) : getString(R.string.YiChaKa));
		invalidCardTv.setText(device.invalidCardState == 0 ? getString(R.string.YouXiaoKa): getString(R.string.Fou));
		
		findViewById(R.id.fg4g_info_rl).setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		
		case R.id.left_ll:
			finish();
			break;
		case R.id.fg4g_info_rl:
			if (device != null) {
				// The page opens only when the ICCID has at least 19 characters, and only the
				// first 19 are sent: a 20-character ICCID is cut to 19, and an 18-character one
				// does nothing.
				if(device.iccid.length() > 18){
					String iccid = device.iccid.substring(0,19);
					Intent intent = new Intent();        
			        // ACTION_VIEW with the address as data lets the system pick an app to open it.
			        intent.setAction("android.intent.action.VIEW");    
			        Uri content_url = Uri.parse("http://pay.vendor.example/yl/cardApp.html?iccid="+iccid);   
			        intent.setData(content_url);  
			        startActivity(intent);
				}
			}
			break;
		}
	}
	
}

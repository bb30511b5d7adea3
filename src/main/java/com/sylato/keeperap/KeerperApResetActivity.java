/*
 * Shows the device-reset step of access-point setup with a looping animation, then hands over to
 * KeerperApConnectActivity. onCreate turns Wi-Fi on if it is off and reads the gateway address,
 * which the next button passes on as INT_IP_STR. A 1114 result coming back through that chain is
 * forwarded to this screen's caller.
 */
package com.sylato.keeperap;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.NetworkAddressHelper;

public class KeerperApResetActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backImage;

	private TextView titleText;
	private TextView resetNextText;
	private RelativeLayout titleLayout;

	private int ipValue;

	private View titleLine;

	private ImageView tipBgImage;

	private AnimationDrawable tipAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keerper_ap_reset);
		// Wi-Fi is enabled first if it was off, and the gateway address is read right after,
		// before any connection is guaranteed.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}
		NetworkAddressHelper networkAddressHelper = new NetworkAddressHelper(
				KeerperApResetActivity.this);
		// Stored as an int and only forwarded; this screen does not interpret it.
		ipValue = networkAddressHelper.getGatewayIp();
		initViews();

	}

	public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_father);
		
		if(!DeviceModelUtil.isModel40())
		{
			titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		}
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(android.support.v4.R.id.title);
		titleText.setText(getResources().getString(R.string.APLianJie));

		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		resetNextText = (TextView) findViewById(R.id.camera_reset_next);
		resetNextText.setOnClickListener(this);

		tipBgImage = (ImageView) findViewById(R.id.tip_bg_iv);
		tipBgImage.setBackgroundResource(R.drawable.keerper_reset_anim);
		tipAnimation = (AnimationDrawable) tipBgImage.getBackground();
		// The reset animation starts as soon as the views are bound, and nothing in this screen
		// stops it.
		tipAnimation.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_reset_next:// 下一步
			Intent intent = new Intent(KeerperApResetActivity.this,
					KeerperApConnectActivity.class);
			intent.putExtra("INT_IP_STR", ipValue);
			// Request code 1113 pairs with the check in onActivityResult.
			startActivityForResult(intent, 1113);
			break;
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1114 result for request 1113 is passed up unchanged and this screen finishes, so the
		// whole setup chain closes together.
		if (resultCode == 1114 && requestCode == 1113) {
			setResult(1114, data);
			finish();
		}
	}

}

/*
 * Collects a camera UID from typing, a barcode scan or the LAN search screen, and hands it to
 * AddDeivceLoginCameraActivity once it passes checks. The scanner (request 0) and the LAN search
 * (request 1) return into onActivityResult, which fills uidInput. The next-step button runs
 * submitUid, which upper-cases the text, requires exactly 20 characters and rejects UIDs already
 * in DeviceManager.cameraList.
 */
package com.sylato;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.fragment.DeviceManager;
import com.sylato.util.StringUtils;
import com.zbar.lib.CaptureActivity;

public class AddDeivceIpcMatchActivity extends BaseActivity  implements View.OnClickListener
{
	private static String logTag = "AddDeivceMatchActivity";
	private ImageView backImage;
	private TextView titleText;	
	private EditText uidInput;
	/**
	 * Created in initViews, shown before the scanner opens and dismissed on any returned result.
	 */
	private ProgressDialog progressDialog = null;
	private LanSearchResult selectedResult;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_match);
		initViews();
		
	}
			
	
	private void initViews() 
	{
		backImage = (ImageView)findViewById(R.id.back);
		titleText = (TextView)findViewById(android.support.v4.R.id.title);
		titleText.setText(getResources().getString(R.string.TianJiaSheXiangJi));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		uidInput = (EditText)findViewById(R.id.camera_uid_barcode_et);
		findViewById(R.id.left_ll).setOnClickListener(this);	
		findViewById(R.id.camera_uid_delete).setOnClickListener(this);
		findViewById(R.id.next_step_tv).setOnClickListener(this);
		findViewById(R.id.indicator_no_light_tv).setOnClickListener(this);
		findViewById(R.id.ll_scan_barcode).setOnClickListener(this);
		findViewById(R.id.ll_lan_search).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
	}
	@Override
	public void onClick(View v)
	{
		
		switch(v.getId())
		{
		case R.id.left_ll:
			AddDeivceIpcMatchActivity.this.finish();
			break;
		case R.id.next_step_tv:
			submitUid();
			break;
		case R.id.indicator_no_light_tv:
			break;
			
		case R.id.camera_uid_delete:
			uidInput.setText("");
			break;
		case R.id.ll_scan_barcode:
			startBarcodeScan();			
			break;
		case R.id.ll_lan_search:
			openLanSearch();
			break;
		}
	}
	
	private void startBarcodeScan() 
	{
		progressDialog.setMessage(getResources().getString(R.string.TianJiaSheXiangJi));		
		progressDialog.setCancelable(false);
		progressDialog.show();
		Intent openCameraIntent = new Intent(getApplicationContext(),
				CaptureActivity.class);
		startActivityForResult(openCameraIntent,0);	
		
	}
	
	private void openLanSearch() 
	{
		
	
		Intent intent = new Intent(getApplicationContext(), AddDeivceIpcLanSearchActivity.class);				
		startActivityForResult(intent,1);
		
		
		
	}
	
	private void submitUid() {
		// Upper-casing first means a typed lower-case UID is checked and sent in capitals.
		String deviceUid = uidInput.getText().toString().toUpperCase();

		if (deviceUid.length() != 20) {
			getToastHelper().showToast(R.string.BianHaoBiXuShuRu20GZF);
			return;
		}

		if (isUidAdded(deviceUid)) {
			getToastHelper().showToast(R.string.GaiSheYingJiYiCunZQSRLYGBH);
			return;
		}

		Intent intent = new Intent(AddDeivceIpcMatchActivity.this, AddDeivceLoginCameraActivity.class);
		intent.putExtra("cameraUid", deviceUid);
		startActivity(intent);
	}
	
	private boolean isUidAdded(String uid) {
		boolean added = false;
		// The comparison ignores case, so a stored lower-case UID still counts as a match.
		for (Device d : DeviceManager.cameraList) {
			if (uid.equalsIgnoreCase(d.uid)) {
				added = true;
				break;
			}
		}

		return added;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		super.onActivityResult(requestCode, resultCode, data);		
		progressDialog.dismiss();
		
		// The forwarded result uses the request code, 1113, as the result code.
		if(1113 == requestCode && 1114 == resultCode){	
			setResult(requestCode, data);
			finish();
		}
		if(requestCode == 0 && resultCode == -3)
		{
			// The UID is read from the "SCAN_RESULT" extra first; if that is absent, it falls back
			// to the "result" entry of the extras bundle.
			String result = data.getStringExtra("SCAN_RESULT");
			if(result == null)
			{
				Bundle bundle= data.getExtras();
				if(bundle != null)
				{
					result = bundle.getString("result");			
				}
			}
			if(result != null)
			{
				
				String resultString="";
				// For scans longer than 20 characters, only capital letters and digits are kept,
				// so "ABCD-EFGH-1234-5678-WXYZ" (24 characters) becomes the 20-character
				// "ABCDEFGH12345678WXYZ". Shorter scans are kept as they are, and dashes are then
				// removed in both cases.
				if(result.length()>20)
				{					
					for(int i=0;i<result.length();i++)
					{
						
						if(result.substring(i, i+1).matches("[A-Z0-9]{1}"))
						{
							resultString += result.substring(i, i+1);
						}						
					}
				}				
				else
					resultString = result;			
				
				uidInput.setText(StringUtils.replace(resultString, "-", ""));
			}
		}
		else if(requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			Bundle extras = data.getExtras();
			// The LAN search screen is expected to return the chosen result under "lanSearchInfo";
			// only its UID is copied into the input.
			selectedResult = (LanSearchResult) extras.getParcelable("lanSearchInfo");
			if (selectedResult != null )
			{
				uidInput.setText(selectedResult.UID);
			}
		}			
	}
		
		
	}

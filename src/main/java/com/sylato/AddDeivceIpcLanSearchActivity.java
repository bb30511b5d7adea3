/*
 * Lists cameras found by a local-network search and lets the user add one or several of them.
 * startSearch starts a LanSearchManager that posts hits to SearchResultHandler, which keeps each
 * UID once in scannedResults and pushes the list to SearchResultAdapter. The adapter reports the
 * selected count back through uiHandler, which keeps the select-all icon and allSelected in step.
 * The select-all row and the finish button both work on the shared scannedResults and
 * selectedResults lists. One pick opens a configuration screen; several picks are added in place,
 * through AppManager for cloud accounts (ending in onDeviceAdded) or through CameraClient and
 * DeviceManager otherwise.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.keeper.keeperplus.R;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SteRefreshLayout;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.adapter.SearchResultAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.Device;
import com.sylato.client.CameraClient;
import com.sylato.fragment.DeviceManager;
import com.sylato.manager.callback.DeviceAddListener;
import com.sylato.util.AppManager;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.LanSearchManager;
import com.sylato.util.NetworkAddressHelper;
import com.sylato.util.PreferenceStore;
import com.sylato.util.StringUtils;
import com.yilian.ConfigAddDeviceInfoActivity;
import com.yilian.ConfigAddYilianDeviceInfoActivity;
import com.yilian.ConfigAndShowAddDeviceInfoActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public  class AddDeivceIpcLanSearchActivity extends BaseActivity implements View.OnClickListener,DeviceAddListener{
	private static String logTag = "AddDeivceIpcLanSearchActivity";
	private ListView deviceListView;
	private ImageView backImage;
	private TextView indicateText,titleText,suggestText;
	private ImageView rightImage;
	private ImageView selectImage;
	private TextView wifiNameText;
	private LinearLayout tipsLayout;
	private SearchResultAdapter adapter;
	private SearchResultHandler searchHandler;
	/**
	 * allSelected is flipped by the select-all row and reset by uiHandler whenever the adapter
	 * reports a count.
	 */
	private boolean allSelected,searching =false;
	LanSearchManager searchTask;
	private WeakReference<WifiManager> wifiManager;
	private NetworkAddressHelper wifiInfo;
	private String scanResult;		
	/**
	 * selectedResults is the list the finish button acts on; the select-all row rebuilds it from
	 * scratch on every tap.
	 */
	public List<LanSearchResult> selectedResults = new ArrayList<LanSearchResult> ();
	/**
	 * scannedResults keeps one entry per UID in arrival order; containsUid is checked before each
	 * addResult.
	 */
	private List<LanSearchResult> scannedResults = new ArrayList<LanSearchResult>();
	/**
	 * These credentials are passed to both add paths of the several-pick loop.
	 */
	private String username = "admin";
	private String password = "admin";
	private final int selectCountWhat = 1111;
	SteRefreshLayout refreshLayout;
	private boolean secureFlagUnused;
	private int cloudFlagUnused;
	
	
	@Override
	public void onCreate( Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_lan_search);
		wifiManager = new WeakReference<WifiManager>((WifiManager)getSystemService(Context.WIFI_SERVICE)); 
		wifiInfo = new NetworkAddressHelper(this);		
		// scanResult chooses the ConfigAndShowAddDeviceInfoActivity path in the finish button and
		// forms the preference key read by isSpecialDeviceModel.
		scanResult = getIntent().getStringExtra("SCANRESULT_STR");
		initViews();
		// The handler must exist before startSearch, which hands it to the LanSearchManager.
		searchHandler = this.new SearchResultHandler();
		startSearch();	
		// Wi-Fi is switched on only after the search has been started; the Wi-Fi label is set
		// later, in onResume.
		if(!wifiManager.get().isWifiEnabled())
		{
			wifiManager.get().setWifiEnabled(true);
		}
			
		
	}	
	 @Override
	 protected void onResume() {		
		 super.onResume();
	     if(DeviceManager.isCloudAccount())
	     {
	    	 // Registering here lets AppManager's add results for cloud accounts reach
	    	 // onDeviceAdded.
	    	 AppManager.getInstance().setListener(this);
	     }
	     wifiManager = new WeakReference<WifiManager>((WifiManager)getSystemService(Context.WIFI_SERVICE));
	     if(wifiManager.get().getWifiState() == WifiManager.WIFI_STATE_DISABLED)
		 {
	    	 wifiNameText.setVisibility(View.GONE);
		 }
		 else
		 {
			wifiInfo = new NetworkAddressHelper(this);		
			if(wifiInfo != null &&  wifiManager.get().getWifiState() == WifiManager.WIFI_STATE_ENABLED)
			{
				 wifiNameText.setVisibility(View.VISIBLE);
				 // An empty SSID gives a blank label; any other SSID shows as "Wi-Fi: " followed
				 // by the name, e.g. "Wi-Fi: home".
				 if(wifiInfo.getSsid().length()<1)
					{
						wifiNameText.setText(" ");
					}
			     else 
			     {
			    	 StringBuilder sb = new StringBuilder();
				     sb.append("Wi-Fi").append(": ").append(wifiInfo.getSsid());	
				     wifiNameText.setText(sb.toString());
			      }			    		
			}
		 }		
		 
	}
	private void initViews() 
	{	
		
		backImage = (ImageView)findViewById(R.id.back);
		titleText = (TextView)findViewById(android.support.v4.R.id.title);
		rightImage = (ImageView)findViewById(R.id.right_image);	
		wifiNameText = (TextView)findViewById(R.id.add_camera_wifi_name);
		
		suggestText = (TextView)findViewById(R.id.data_suggest_tv);
		deviceListView = (ListView)findViewById(R.id.lv_deivce_list);
		deviceListView = (DragSortListView) findViewById(R.id.lv_deivce_list);
		refreshLayout = (SteRefreshLayout) findViewById(R.id.refresh_view);
		// Pull to refresh restarts the existing search task instead of creating a new one. It ends
		// the refresh animation at once and re-reads the Wi-Fi name, and it keeps the entries
		// already in scannedResults.
		refreshLayout.setOnRefreshListener(new SteRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(SteRefreshLayout refreshLayout) {
				searchTask.restart();
				AddDeivceIpcLanSearchActivity.this.refreshLayout.refreshFinish(1);
				if(wifiManager.get().getWifiState() == WifiManager.WIFI_STATE_DISABLED)
				{
					wifiNameText.setVisibility(View.GONE);
				}
				else
				{
					wifiInfo = new NetworkAddressHelper(AddDeivceIpcLanSearchActivity.this);		
					if(wifiInfo != null &&  wifiManager.get().getWifiState() == WifiManager.WIFI_STATE_ENABLED)
					{
						// The label changes only for SSIDs longer than one character; otherwise it
						// keeps its previous text and visibility.
						if(wifiInfo.getSsid().length()>1)
						{
							wifiNameText.setVisibility(View.VISIBLE);
							 StringBuilder sb = new StringBuilder();
						     sb.append("Wi-Fi").append(": ").append(wifiInfo.getSsid());	
						     wifiNameText.setText(sb.toString());
						}
					}
				}
				
			}
		});
		titleText.setText(getResources().getString(R.string.JuYuWangSouSuoTianJ));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightImage.setImageResource(R.drawable.selector_search_img);
		// The icon depends on the model group, but the view is hidden straight afterwards for
		// every model.
		if(DeviceModelUtil.isModelGroupD()||DeviceModelUtil.isModel58())
		{
			rightImage.setImageResource(R.drawable.top_refresh_gray);
		}
		rightImage.setVisibility(View.GONE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightImage.setOnClickListener(this);		
		tipsLayout = (LinearLayout)findViewById(R.id.list_tips);
		if(DeviceModelUtil.isModel53())
		{
			titleText.setText("");
			rightImage.setVisibility(View.GONE);
		}
		// The adapter gets uiHandler; selectCountWhat messages carry the current selected count as
		// an Integer.
		adapter = new SearchResultAdapter(this, uiHandler);
		indicateText = (TextView)findViewById(R.id.add_device_indicate);
		indicateText.setText(R.string.QingXuanZeXuYaoTianJDSXJSB);
		selectImage = (ImageView)findViewById(R.id.select_imgs);
		findViewById(R.id.select_all_rel).setOnClickListener(this);
		findViewById(R.id.select_finish).setOnClickListener(this);		
		// For these model groups the finish button gets a different background and white text.
		if(DeviceModelUtil.isModelGroupD() || DeviceModelUtil.isModel53())
		{
			findViewById(R.id.select_finish).setBackgroundResource(R.drawable.selector_yilian_btn);
			((Button)findViewById(R.id.select_finish)).setTextColor(getResources().getColor(R.color.white));
		}
		deviceListView.setVisibility(View.VISIBLE);
		deviceListView.setAdapter(adapter);
	}
	

	@Override
	public void onClick(View v) 
	{
		
		switch(v.getId())
		{
		case R.id.left_ll:
			goBack();
			break;	
		// Same steps as pull to refresh: restart the search, then update the Wi-Fi label.
		case R.id.right_image:
			searchTask.restart();
			if(wifiManager.get().getWifiState() == WifiManager.WIFI_STATE_DISABLED)
			{
				wifiNameText.setVisibility(View.GONE);
			}
			else
			{
				wifiInfo = new NetworkAddressHelper(this);		
				if(wifiInfo != null &&  wifiManager.get().getWifiState() == WifiManager.WIFI_STATE_ENABLED)
				{
					if(wifiInfo.getSsid().length()>1)
					{
						wifiNameText.setVisibility(View.VISIBLE);
						 StringBuilder sb = new StringBuilder();
					     sb.append("Wi-Fi").append(": ").append(wifiInfo.getSsid());	
					     wifiNameText.setText(sb.toString());
					}
				}
			}
			
			break;
		// When turned on, every scanned result is ticked, but only those with isCheck false are
		// collected. For example, with 3 results of which 1 is already added, 3 ticks show and
		// selectedResults holds 2. When turned off, all ticks are cleared and the list stays
		// empty.
		case R.id.select_all_rel:			
			selectedResults.clear();
			allSelected = !allSelected;
			if (allSelected)
			{
				selectImage.setImageResource(R.drawable.guide_btn_choose);
				
				for (LanSearchResult result : scannedResults) 
				{
					result.isSelect = true;
					if(!result.isCheck)
					{
						selectedResults.add(result);
					}
					
				}
				
			}				
			else
			{
				selectImage.setImageResource(R.drawable.guide_btn_choose_un);
				for (LanSearchResult result : scannedResults) 
				{
					result.isSelect = false;			
					
				}
				selectedResults.removeAll(scannedResults);
			}
			adapter.setResults(scannedResults);
			
			break;
		case R.id.select_finish:
			// Exactly one pick goes through a configuration screen, more than one are added in the
			// loop below, and none shows the "please select" toast.
			if(selectedResults.size() == 1)
			{
				// The command is sent only for a UID that DeviceManager does not yet have. The 500
				// ms pause always follows before the next screen opens.
				if(!DeviceManager.isDeviceAdded(selectedResults.get(0).UID))
				{
					CameraClient.getInstance().sendCommand(selectedResults.get(0).UID, 3, 0L, 0L);					
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}	
				// The show-config screen gets the original scanResult plus the pick's IP. The
				// other two screens get the pick's UID as SCANRESULT_STR. All three are started
				// with request 1113, which onActivityResult watches.
				if (DeviceModelUtil.isLegacyGroup() && !StringUtils.isEmpty(scanResult) && isSpecialDeviceModel()) 
				{					
					Intent intent = new Intent();
					intent.setClass(AddDeivceIpcLanSearchActivity.this, ConfigAndShowAddDeviceInfoActivity.class);					
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 245);
					intent.putExtra("SCANRESULT_STR", scanResult);
					intent.putExtra("selectPWD", "admin");
					intent.putExtra("isOne", true);
					intent.putExtra("STR_IP_STR",selectedResults.get(0).IP);
					intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
					startActivityForResult(intent,1113);	
				}
				else
				{
					Intent intent;
					if(DeviceModelUtil.isYilianModel())
					{
						intent = new Intent(this, ConfigAddYilianDeviceInfoActivity.class);
					}
					else
					{
						intent = new Intent(this, ConfigAddDeviceInfoActivity.class);
					}			
					
					intent.putExtra("SCANRESULT_STR", selectedResults.get(0).UID);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 4081);
					intent.putExtra("ADDTYPE_CONFIG_STR", 4081);			
					intent.putExtra("hasAdd", true);
					startActivityForResult(intent,1113);	
				}								
			}
			else if(selectedResults.size() > 1)
			{
				// addedCount counts only non-cloud adds; cloud adds are confirmed later through
				// onDeviceAdded.
				int addedCount = 0;
				for(int i=0;i<selectedResults.size();i++)
				{					
					LanSearchResult lans = selectedResults.get(i);
					String defaultName = getString(R.string.SheXiangJi);
					// The default name depends on the model. The device name becomes that name, a
					// space and the first three UID characters, so UID "ABC12345..." gives "<name>
					// ABC".
					if (DeviceModelUtil.isModel47())
		      		{
						defaultName = "Sineoji";
		      		}
		      		else if (DeviceModelUtil.isModel58Only())
		      		{
		      			defaultName = "RD4000";
		      		}
		      		else
		      		{
		      			defaultName = getString(R.string.SheXiangJi);
		      		}	
					// Unlike the single-pick path, the command is sent for every pick here,
					// including ones already added.
					CameraClient.getInstance().sendCommand(lans.UID, 3, 0L, 0L);
					boolean isAdded = false;
					// A UID that findDevice already knows only raises a toast and is skipped.
					if(DeviceManager.findDevice(lans.UID) != null)
					{
						isAdded = true;
					}
					
					if(isAdded)
					{
						getToastHelper().showToast(R.string.GaiSheYingJiYiCunZQSRLYGBH);
					}
					else
					{
						// UIDs shorter than 8 characters are rejected with a toast and not added.
						if (lans.UID.length() < 8)
						{
							Toast.makeText(this, getText(R.string.SheXiangJiGuanLianShiB).toString(), Toast.LENGTH_SHORT).show();
							UbiaApplication.isInForeground = true;
							
						}
						else if(lans!= null && lans.UID.length()>3)
						{							
							if(DeviceManager.isCloudAccount())
							{
								// The cloud path only requests the add; the device reaches
								// DeviceManager in onDeviceAdded.
								AppManager.getInstance().addDevice(lans.UID, password, defaultName+ " " + lans.UID.substring(0,3),0);						
							}
							else
							{
								// The non-cloud path registers the camera with CameraClient and
								// DeviceManager at once and counts it.
								CameraClient.getInstance().addDevice(defaultName + " " + lans.UID.substring(0,3), lans.UID, defaultName + " " + lans.UID.substring(0,3), password, username, password, 3, 0, 0,0, 0, 0, 1,
										cloudFlagUnused, secureFlagUnused ? 1 : 0, 241, "", "");	
								DeviceManager.getInstance().addDevice(lans.UID);
								UbiaApplication.isInForeground = true;
								addedCount++;
							}
						}
					}
					
				}
				// This toast and the jump to MainActivity run for non-cloud accounts once at least
				// one pick was added, not when every pick was skipped as a duplicate or a short UID.
				if(!DeviceManager.isCloudAccount() && addedCount > 0)
				{
					Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, MainActivity.class);				
					startActivity(intent);
					finish();
				}
			}
			else
			{
				Toast.makeText(this, getText(R.string.QingXuanZeXuYaoTianJDSXJSB).toString(), Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		// Back goes through goBack and the key is consumed by returning true; every other key goes
		// to super.
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		default:
			UbiaApplication.isInForeground = true;
			return super.onKeyDown(keyCode, event);		
		}
				
		return true;
	}
	private void goBack()
	{
		UbiaApplication.isInForeground = true;
		finish();		
	}
	/**
	 * Called only from onCreate; later refreshes use searchTask.restart instead. It clears earlier
	 * hits, shows the "searching" text and starts a new LanSearchManager that reports to
	 * searchHandler.
	 */
	private void startSearch()
	{
		scannedResults.clear();				
		searching = true;		
		suggestText.setText(getResources().getString(R.string.ZhengZaiSouSuo));
		suggestText.setVisibility(View.VISIBLE);
		searchTask = new LanSearchManager(24220);
		searchTask.start(searchHandler);
	}	
	/**
	 * Handles three message codes: 17 carries a LanSearchResult, 18 means nothing was found, and
	 * 2222 resends the command to every scanned UID not yet added.
	 */
	class SearchResultHandler extends Handler
	{
		
		public SearchResultHandler()
		{
			
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 17:
				LanSearchResult result = (LanSearchResult)msg.obj;
				if(result != null)
				{
					// isCheck and iscamera are set on every hit, repeats included. The command
					// below is also sent for repeats whose UID is not in DeviceManager.deviceList.
					result.isCheck = DeviceManager.hasDevice(result.UID);
					result.iscamera = result.getFgSupportCamera() == 1 ? true :false;
					if (!containsUid(result.UID)) 
					{
						addResult(result);
					}
					if(!isAlreadyAdded(result.UID)){
		    			CameraClient.getInstance().sendCommand(result.UID, 3, 0L, 0L);
		    		}
				}
				
				searching = false;
				// The hint is hidden once the list holds at least one result; otherwise it
				// switches to "no camera found".
				if(scannedResults.size() >0 )
				{
					suggestText.setVisibility(View.GONE);					
					deviceListView.setVisibility(View.VISIBLE);
				}
				else
				{					
					suggestText.setText(getResources().getString(R.string.WeiJianCeDaoSheXiangJ));
					suggestText.setVisibility(View.VISIBLE);
				}
				break;
			case 18:				
				searching = false;
				suggestText.setText(getResources().getString(R.string.WeiJianCeDaoSheXiangJ));
				suggestText.setVisibility(View.VISIBLE);				
				break;
			case 2222:
				for (int i = 0; i < scannedResults.size(); i++) 
				{
					LanSearchResult device = scannedResults.get(i);
					if(!isAlreadyAdded(device.UID))
					{
						CameraClient.getInstance().sendCommand(device.UID, 3, 0L, 0L);
					}				
				}	
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	}
	
	 /**
	  * Receives the adapter's selected count. For example, with 3 scanned and 3 selected the icon
	  * shows ticked; with 2 it shows unticked and allSelected becomes false, so the next tap
	  * selects all.
	  */
	 Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
			case selectCountWhat:
				int selectCount = (Integer) msg.obj;
				if (scannedResults.size() == selectCount) 
				{
					allSelected = true;
					selectImage.setImageResource(R.drawable.guide_btn_choose);
				}
				else 
				{
					allSelected = false;
					selectImage.setImageResource(R.drawable.guide_btn_choose_un);
				}
				break;
			default:
				break;
			}
			
		}
	};
	
		
	/**
	 * Of these listener callbacks only onDeviceAdded does any work; the rest are empty.
	 */
	@Override
	public void onDeviceListLoaded(List<Device> deviceList)
	{
		
	}

	@Override
	public void onDeviceFound(String uid, boolean fgProbe)
	{
		
	}

	@Override
	public void onSearchFinished(boolean fgProbe)
	{
		
	}

	@Override
	public void onDeviceAdded(String uid, boolean oKFlag)
	{
		// The first successful callback opens MainActivity and finishes this screen. With several
		// cloud picks, later callbacks arrive after that; they add their device but do not open
		// MainActivity again.
		if(oKFlag)
		{
			DeviceManager.getInstance().addDevice(uid);
			UbiaApplication.isInForeground = true;
			Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, MainActivity.class);				
			if(!isFinishing())
			{
				startActivity(intent);
				finish();
			}
			
		}
		else
		{
			// On failure the screen stays open and the application shows
			// AppManager.addDeviceError.
			UbiaApplication.getInstance().showError(AppManager.addDeviceError);		
		}
	}

	@Override
	public void onDeviceStatusChanged(String uid, boolean status)
	{
		
	}

	// True when the stored model of the scanned device is AC43, AC44 or AC45.
	public boolean isSpecialDeviceModel()
	{
		if (DeviceModelUtil.isLegacyGroup())
		{
			// The key is "DEVICE_MODE_STR" followed by scanResult, so scanResult "X" reads
			// "DEVICE_MODE_STRX"; an empty or missing model returns false.
			String currModel = PreferenceStore.getInstance().getString("DEVICE_MODE_STR" + scanResult);
			if (!StringUtils.isEmpty(currModel))
			{
				if ("AC43".equals(currModel) || "AC44".equals(currModel) || "AC45".equals(currModel))
				{
					return true;
				}
			}
		}		
		return false;
	}

	/**
	 * The adapter receives the whole list again on each addition.
	 */
	public void addResult(LanSearchResult result)
	{
		scannedResults.add(result);
		adapter.setResults(scannedResults);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// A 1114 result from a request-1113 screen is passed up with the same code and data, and
		// this screen closes too.
		if(1113 == requestCode && 1114 == resultCode){
			
			setResult(resultCode, data);
			finish();
		}
		
		
		
	}
	
	/**
	 * A linear, case-sensitive scan of scannedResults.
	 */
	boolean containsUid(String uid)
	{
		boolean res = false;
		for (LanSearchResult result : scannedResults) 
		{
			if (result.UID.equals(uid)) 
			{
				res = true;
				break;
			}
			
		}
		return res;
	}
	@Override
	protected void onDestroy()
	{		
		// Before the search stops, every scanned UID not in DeviceManager.deviceList is sent the
		// same command as in the handler.
		for (LanSearchResult result : scannedResults) {
			if(!isAlreadyAdded(result.UID))
			{
				CameraClient.getInstance().sendCommand(result.UID, 3, 0L, 0L);
			}
		}
		if(searchTask != null)
		{
			searchTask.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * Reads DeviceManager.deviceList, whereas result marking uses hasDevice and the several-pick
	 * loop uses findDevice.
	 */
	private boolean isAlreadyAdded(String uid) {
		boolean dup = false;
		for (int i = 0; i < DeviceManager.deviceList.size(); i++) {
			// Case-sensitive match against DeviceManager.deviceList, unlike isUidAdded in the
			// match screen, which ignores case.
			if (DeviceManager.deviceList.get(i).uid.equals(uid)) {
				dup = true;
				break;
			}
		}

		return dup;
	}
	
}

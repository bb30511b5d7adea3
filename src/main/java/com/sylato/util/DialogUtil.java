/*
 * Builds and shows the app's modal screens from one shared instance: full-screen Dialogs for BLE
 * reset and connect steps, confirm and delete prompts, wheel pickers that report a duration in
 * seconds, a full-screen PopupWindow chooser, and AlertDialog option lists that push a device
 * setting through CPPPPIPCChannelManagement. The Dialog and PopupWindow methods store what they
 * create in the fields dialog, popupWindow and mDialogcallback. dismissDialog, onKeyDown and
 * hidePopupWindow act on whatever those fields hold at that moment. The AlertDialog methods keep
 * their dialog in a local and leave those fields alone. Callers must call isDoorBellWorkMode and
 * setUid before showChosePiviewDialo, because those two values pick its layout and device.
 */
package com.sylato.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.widget.DatePiView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * There is one instance per process, obtained from getInstance, so its fields act as state shared
 * by every screen that shows a dialog through it.
 */
public class DialogUtil {
	/**
	 * Context of the latest Dialog-based call. showBLEResetDialog, showBLEConnectDialog and
	 * showDelDialog cast it to Activity to check isFinishing, so those three need an Activity
	 * context or the cast throws ClassCastException.
	 */
	private WeakReference<Context> weakReference;
	/**
	 * Most recent Dialog created by a Dialog-based show method; it is kept after dismissal and
	 * only replaced by the next such call.
	 */
	private Dialog dialog;
	/**
	 * When true, showChosePiviewDialo inflates the doorbell work-mode layout instead of the item
	 * list; the value persists until isDoorBellWorkMode is called again.
	 */
	private boolean isDoorBellWorkMode;
	/**
	 * Device id used only by the doorbell branch of showChosePiviewDialo, to look up the
	 * DeviceInfo and request its battery level.
	 */
	private String uid;
	/**
	 * Set only by showBLEResetDialog, showBLEConnectDialog and showDelDialog; dismissDialog and
	 * onKeyDown call its dissmiss method.
	 */
	private Dialogcallback mDialogcallback;
	/**
	 * Created lazily by getInstance and never reset.
	 */
	static DialogUtil mDialogUtil;
	/**
	 * Last popup from showChosePiviewDialo or setPopupWindow; the back-key handlers of the Dialog
	 * methods, dismissDialog, onKeyDown and hidePopupWindow dismiss it.
	 */
	PopupWindow popupWindow = null;
	/**
	 * Reassigned from the doorbell layout each time showChosePiviewDialo inflates it.
	 */
	private TextView pir_change_timedelay_tv, pir_change_timedelay_tv2;

	/**
	 * The method is itself synchronized, so the inner block and second null check run under the
	 * same lock; the first call creates the instance and every later call returns it.
	 */
	public static synchronized DialogUtil getInstance() {
		if (mDialogUtil == null) {
			synchronized (DialogUtil.class) {
				if (mDialogUtil == null) {
					mDialogUtil = new DialogUtil();
				}
			}
		}
		return mDialogUtil;
	}

	/**
	 * Shows a full-screen reset step whose next button calls commit and then closes; isbutton
	 * picks camera_reset or camera_reset2, and both layouts must contain camera_reset_next. The
	 * back key closes it through dissmiss instead of commit, so the caller can tell going forward
	 * from going back.
	 */
	public void showBLEResetDialog(Context context, boolean isbutton, final Dialogcallback mDialogcallback) {
		// This runs before the field below is overwritten, so the previous screen's callback
		// receives dissmiss; swapping the two lines would send dissmiss to the new caller's
		// callback instead.
		dismissDialog();
		this.mDialogcallback = mDialogcallback;
		this.weakReference = new WeakReference<Context>(context);
		this.dialog = new Dialog(this.weakReference.get(), R.style.dialog_fullscreen);
		int layoutId = isbutton ? R.layout.camera_reset : R.layout.camera_reset2;
		View view = this.dialog.getLayoutInflater().inflate(layoutId, null);
		// Inside the listener mDialogcallback is the final parameter, which shadows the field,
		// while dialog is the outer field read at click time, so the click closes whichever Dialog
		// the singleton holds then.
		view.findViewById(R.id.camera_reset_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialogcallback != null) {
					mDialogcallback.commit();
				}
				dialog.dismiss();
			}
		});
		// Outside taps are ignored; only the button or the back key closes this screen.
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setContentView(view);
		// Showing a window for an Activity that is finishing fails with a bad token error, so the
		// show is skipped then; the Dialog is still stored and its key listener still attached.
		if ((!((Activity) this.weakReference.get()).isFinishing()) && (!this.dialog.isShowing())) {
			this.dialog.show();
		}
		// Returning true consumes the back key, so the Dialog's default cancel does not run and
		// dissmiss is the only notification; any other key returns false and gets normal handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					if (arg0 != null) {
						arg0.dismiss();
						if (mDialogcallback != null) {
							mDialogcallback.dissmiss();
						}
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Shows the full-screen BLE connecting screen; the back_iv button calls commit and closes, and
	 * the back key closes with dissmiss, following the same shared-field and Activity rules as
	 * showBLEResetDialog.
	 */
	public void showBLEConnectDialog(Context context, boolean isbutton, final Dialogcallback mDialogcallback) {
		dismissDialog();
		this.mDialogcallback = mDialogcallback;
		this.weakReference = new WeakReference<Context>(context);
		this.dialog = new Dialog(this.weakReference.get(), R.style.dialog_fullscreen);
		View view = this.dialog.getLayoutInflater().inflate(R.layout.ble_connecting, null);
		view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialogcallback != null) {
					mDialogcallback.commit();
				}
				dialog.dismiss();
			}
		});
		// With isbutton false the step1_ll block is hidden; the brace-less if covers only the next
		// statement.
		if (!isbutton)
			view.findViewById(R.id.step1_ll).setVisibility(View.GONE);
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setContentView(view);
		if ((!((Activity) this.weakReference.get()).isFinishing()) && (!this.dialog.isShowing())) {
			this.dialog.show();
		}
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					if (arg0 != null) {
						arg0.dismiss();
						if (mDialogcallback != null) {
							mDialogcallback.dissmiss();
						}
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Shows a prompt with a title, one message line and cancel and confirm buttons on
	 * dialog_device_del, the layout shared with showComfirmAndCancelDelDialog and
	 * showComfirmDelDialog. Cancel closes first and then calls cancel, confirm calls commit first
	 * and then closes, and the back key closes with dissmiss.
	 */
	public void showDelDialog(Context context, String title, String content,
							  final Dialogcallback mDialogcallback) {
		dismissDialog();
		this.mDialogcallback = mDialogcallback;
		this.weakReference = new WeakReference<Context>(context);
		this.dialog = new Dialog(this.weakReference.get(), R.style.Theme_Transparent);
		View view = this.dialog.getLayoutInflater().inflate(R.layout.dialog_device_del, null);

		this.dialog.setCanceledOnTouchOutside(false);
		TextView content2 = ((TextView) view.findViewById(R.id.comfirm_del_device_content));
		TextView content3 = ((TextView) view.findViewById(R.id.comfirm_del_device_content2));
		TextView content4 = ((TextView) view.findViewById(R.id.comfirm_del_device_content3));
		TextView cancel = ((TextView) view.findViewById(R.id.comfirm_del_device_cancel));
		TextView confirm = ((TextView) view.findViewById(R.id.comfirm_del_device_comfirm));
		// The layout carries three message lines; only comfirm_del_device_content3 is shown and
		// filled.
		content2.setVisibility(View.GONE);
		content3.setVisibility(View.GONE);
		content4.setVisibility(View.VISIBLE);
		TextView mTitle = (TextView) view.findViewById(R.id.text_title);
		// "" + title turns a null title into the text null, but the check below hides the title
		// whenever it is null or empty, so that text is never seen.
		mTitle.setText("" + title);
		if (title == null || title.isEmpty()) {
			mTitle.setText("" + title);
			mTitle.setVisibility(View.GONE);
		}

		// Content is not checked, so a null content is displayed as the text null.
		content4.setText("" +content);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mDialogcallback != null) {
					mDialogcallback.cancel();
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialogcallback != null) {
					mDialogcallback.commit();
				}
				dialog.dismiss();
			}
		});

		this.dialog.setContentView(view);
		if ((!((Activity) this.weakReference.get()).isFinishing()) && (!this.dialog.isShowing())) {
			this.dialog.show();
		}
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					if (arg0 != null) {
						arg0.dismiss();
						if (mDialogcallback != null) {
							mDialogcallback.dissmiss();
						}
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Same two-button prompt as showDelDialog, but it does not call dismissDialog first, does not
	 * store the callback in the field, skips the isFinishing check and sets no key listener. The
	 * back key therefore falls to the Dialog's default handling and closes it without calling any
	 * callback method. The previous Dialog in the field is replaced without being dismissed.
	 */
	public void showComfirmAndCancelDelDialog(Context context, String title,
			String content, final Dialogcallback mDialogcallback) {
		this.weakReference = new WeakReference<Context>(context);
		this.dialog = new Dialog(this.weakReference.get(), R.style.Theme_Transparent);
		View view = this.dialog.getLayoutInflater().inflate(R.layout.dialog_device_del, null);

		this.dialog.setCanceledOnTouchOutside(false);
		TextView content2 = ((TextView) view.findViewById(R.id.comfirm_del_device_content));
		TextView content3 = ((TextView) view.findViewById(R.id.comfirm_del_device_content2));
		TextView content4 = ((TextView) view.findViewById(R.id.comfirm_del_device_content3));
		TextView cancel = ((TextView) view.findViewById(R.id.comfirm_del_device_cancel));
		TextView confirm = ((TextView) view.findViewById(R.id.comfirm_del_device_comfirm));
		content2.setVisibility(View.GONE);
		content3.setVisibility(View.GONE);
		content4.setVisibility(View.VISIBLE);
		((ImageView)view.findViewById(R.id.separator)).setVisibility(View.VISIBLE);
		// Both buttons and the separator between them are visible here, unlike
		// showComfirmDelDialog, which hides the cancel side.
		cancel.setVisibility(View.VISIBLE);
		TextView mTitle = (TextView) view.findViewById(R.id.text_title);
		mTitle.setText("" + title);
		if (title == null || title.isEmpty()) {
			mTitle.setText("" + title);
			mTitle.setVisibility(View.GONE);
		}
		
		content4.setText("" +content);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mDialogcallback != null) {
					mDialogcallback.cancel();
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialogcallback != null) {
					mDialogcallback.commit();
				}
				dialog.dismiss();
			}
		});
		
		this.dialog.setContentView(view);
		// Shown without the isFinishing check that showDelDialog applies.
		this.dialog.show();
	}
	/**
	 * Shows one wheel of 13 duration labels from 10s to 3M; OK reports the chosen duration in
	 * seconds through chooseDate, and cancel closes without any callback. Like the other pickers
	 * it overwrites the dialog field without calling dismissDialog.
	 */
	public void showTimePickRecordDialog(Context context, String title,
			final PickTimeCallback mDialogcallback) {
		this.weakReference = new WeakReference<Context>(context);
		this.dialog = new Dialog(this.weakReference.get(), R.style.Theme_Transparent);
		View view = this.dialog.getLayoutInflater().inflate(R.layout.dialog_time_piview, null);
		
		this.dialog.setCanceledOnTouchOutside(false);
		
		DatePiView hours_pv = ((DatePiView) view.findViewById(R.id.hours_pv));
		DatePiView min_pv = ((DatePiView) view.findViewById(R.id.min_pv));
		DatePiView sec_pv = ((DatePiView) view.findViewById(R.id.sec_pv));
		
		// The text labels beside the hour and minute wheels are hidden, as only the single label
		// wheel is used.
		view.findViewById(R.id.hours_pv_tv).setVisibility(View.GONE);
		view.findViewById(R.id.min_pv_tv).setVisibility(View.GONE);
		
		List<String> hours = new ArrayList<String>();
		List<String> mins = new ArrayList<String>();
		// timeS and timeNum are parallel arrays of equal length: the label at index i maps to the
		// seconds at index i, so adding an option means adding to both at the same index.
		String[] timeS = { "10s","15s","20s", "25s", "30s", "35s", "40s", "45s", "50s", "55s", "1M", "2M", "3M"};
		int[] timeNum = { 10,15,20, 25, 30, 35, 40, 45, 50, 55, 60, 120, 180};
		for (int i = 0; i < timeS.length; i++) {
				mins.add(timeS[i]);
		}
		sec_pv.setVisibility(View.GONE);//屏蔽秒
		hours_pv.setVisibility(View.GONE);//屏蔽时
		// All three wheels get the same list, but the hour and second wheels are hidden and only
		// min_pv is read on OK.
		hours_pv.setData(mins);
		min_pv.setData(mins);
		sec_pv.setData(mins);
		// Each wheel starts on index 0, so an untouched wheel reports "10s".
		hours_pv.setSelected(0);
		min_pv.setSelected(0);
		sec_pv.setSelected(0);
		TextView cancel = ((TextView) view.findViewById(R.id.change_cancel));
		TextView ok = ((TextView) view.findViewById(R.id.change_ok));
		TextView tv = ((TextView) view.findViewById(R.id.setting_title_tv));
		tv.setText(""+title);
				
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selected label is found by linear search in timeS; if nothing matches,
				// position1 stays 0 and 10 is sent. Example: selecting "2M" matches index 11, and
				// timeNum[11] gives 120.
				int position1=0;
				for(int i=0;i<timeS.length;i++){
					if(timeS[i].equals(min_pv.getmCurrentSelectedString())){
						position1=i;
						break;
					}
				}
				// The value is in seconds even though the variable and callback are named for a
				// date.
				int date = timeNum[position1];
				LogHelper.d(position1+"  选择时间为："+"showTimePickDialog date:"+date);
				if (mDialogcallback != null) {
					mDialogcallback.chooseDate(date);
				}
				dialog.dismiss();
			}
		});
		this.dialog.setContentView(view);
		this.dialog.show();
	}
	
	/**
	 * Same single-wheel picker as showTimePickRecordDialog, with 18 options from 5s to 30M; OK
	 * sends the matched seconds to chooseDate.
	 */
	public void showTimePirDelayDialog(Context context, String title,
			final PickTimeCallback mDialogcallback) {
		this.weakReference = new WeakReference<Context>(context);
		this.dialog = new Dialog(this.weakReference.get(), R.style.Theme_Transparent);
		View view = this.dialog.getLayoutInflater().inflate(R.layout.dialog_time_piview, null);
		
		this.dialog.setCanceledOnTouchOutside(false);
		
		DatePiView hours_pv = ((DatePiView) view.findViewById(R.id.hours_pv));
		DatePiView min_pv = ((DatePiView) view.findViewById(R.id.min_pv));
		DatePiView sec_pv = ((DatePiView) view.findViewById(R.id.sec_pv));
		
		view.findViewById(R.id.hours_pv_tv).setVisibility(View.GONE);
		view.findViewById(R.id.min_pv_tv).setVisibility(View.GONE);
		
		List<String> hours = new ArrayList<String>();
		List<String> mins = new ArrayList<String>();
		// Index-aligned with timeNum, as in showTimePickRecordDialog; for example "5M" sits at
		// index 12, and timeNum[12] is 300.
		String[] timeS = {"5s","10s","15s","20s", "25s", "30s", "35s", "40s", "45s", "50s", "55s", "1M", "5M", "10M", "15M", "20M", "25M", "30M"};
		int[] timeNum = {5, 10, 15,20, 25, 30, 35, 40, 45, 50, 55, 60, 300, 600, 900, 1200, 1500, 1800};
		for (int i = 0; i < timeS.length; i++) {
				mins.add(timeS[i]);
		}
		sec_pv.setVisibility(View.GONE);//屏蔽秒
		hours_pv.setVisibility(View.GONE);//屏蔽时
		hours_pv.setData(mins);
		min_pv.setData(mins);
		sec_pv.setData(mins);
		hours_pv.setSelected(0);
		min_pv.setSelected(0);
		sec_pv.setSelected(0);
		TextView cancel = ((TextView) view.findViewById(R.id.change_cancel));
		TextView ok = ((TextView) view.findViewById(R.id.change_ok));
		TextView tv = ((TextView) view.findViewById(R.id.setting_title_tv));
		tv.setText(""+title);
				
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the wheel's text matches no label, position1 stays 0 and 5 seconds is
				// reported.
				int position1=0;
				for(int i=0;i<timeS.length;i++){
					if(timeS[i].equals(min_pv.getmCurrentSelectedString())){
						position1=i;
						break;
					}
				}
				int date = timeNum[position1];
				LogHelper.d(position1+"  选择时间为："+"showTimePickDialog date:"+date);
				if (mDialogcallback != null) {
					mDialogcallback.chooseDate(date);
				}
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	/**
	 * Shows hour, minute and second wheels and reports the chosen time of day as seconds since
	 * midnight through chooseDate; cancel closes without a callback.
	 */
	public void showTimePickDialog(Context context, String title,
			final PickTimeCallback mDialogcallback) {
		this.weakReference = new WeakReference<Context>(context);
		this.dialog = new Dialog(this.weakReference.get(), R.style.Theme_Transparent);
		View view = this.dialog.getLayoutInflater().inflate(R.layout.dialog_time_piview, null);
		
		this.dialog.setCanceledOnTouchOutside(false);
		
		DatePiView hours_pv = ((DatePiView) view.findViewById(R.id.hours_pv));
		DatePiView min_pv = ((DatePiView) view.findViewById(R.id.min_pv));
		DatePiView sec_pv = ((DatePiView) view.findViewById(R.id.sec_pv));
		
		List<String> hours = new ArrayList<String>();
		List<String> mins = new ArrayList<String>();
		// One loop fills both lists: every i from 0 to 59 becomes a minute label, and only i below
		// 24 becomes an hour label, each zero-padded to two digits, so 7 becomes "07".
		for (int i = 0; i < 60; i++) {
			if(i < 24){
				hours.add((i < 10) ? ("0" + i) : (i + ""));
			}
			mins.add((i < 10) ? ("0" + i) : (i + ""));
		}
		// Minutes and seconds share the same 00 to 59 list.
		hours_pv.setData(hours);
		min_pv.setData(mins);
		sec_pv.setData(mins);
		hours_pv.setSelected(0);
		min_pv.setSelected(0);
		sec_pv.setSelected(0);
		TextView cancel = ((TextView) view.findViewById(R.id.change_cancel));
		TextView ok = ((TextView) view.findViewById(R.id.change_ok));
		TextView tv = ((TextView) view.findViewById(R.id.setting_title_tv));
		tv.setText(""+title);
				
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hours times 3600, plus seconds, plus minutes times 60; with the wheels on 01, 30
				// and 15 this gives 3600 + 15 + 1800 = 5415, and the largest result, 23:59:59,
				// gives 86399.
				int date = hours_pv.getmCurrentSelectedInt() * 60 * 60
						+ sec_pv.getmCurrentSelectedInt() + min_pv.getmCurrentSelectedInt() * 60;
				LogHelper.d("  选择时间为："+"showTimePickDialog date:"+date);
				if (mDialogcallback != null) {
					mDialogcallback.chooseDate(date);
				}
				dialog.dismiss();
			}
		});
		this.dialog.setContentView(view);
		this.dialog.show();
	}
	

	/**
	 * Shows a single-button notice on dialog_device_del: the separator and cancel button are
	 * hidden, so confirm, which calls commit and then closes, is the only button. Unlike
	 * showDelDialog the title stays visible even when null or empty, and no key listener or
	 * isFinishing check is applied.
	 */
	public void showComfirmDelDialog(Context context, String title,
			String content, final Dialogcallback mDialogcallback) {
		this.weakReference = new WeakReference<Context>(context);
		this.dialog = new Dialog(this.weakReference.get(), R.style.Theme_Transparent);
		View view = this.dialog.getLayoutInflater().inflate(R.layout.dialog_device_del, null);

		this.dialog.setCanceledOnTouchOutside(false);
		TextView content2 = ((TextView) view.findViewById(R.id.comfirm_del_device_content));
		TextView content3 = ((TextView) view.findViewById(R.id.comfirm_del_device_content2));
		TextView content4 = ((TextView) view.findViewById(R.id.comfirm_del_device_content3));
		TextView cancel = ((TextView) view.findViewById(R.id.comfirm_del_device_cancel));
		TextView confirm = ((TextView) view.findViewById(R.id.comfirm_del_device_comfirm));
		content2.setVisibility(View.GONE);
		content3.setVisibility(View.GONE);
		content4.setVisibility(View.VISIBLE);
		((ImageView)view.findViewById(R.id.separator)).setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		TextView mTitle = (TextView) view.findViewById(R.id.text_title);
		mTitle.setText("" + title);

		content4.setText("" + content);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mDialogcallback != null) {
					mDialogcallback.cancel();
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialogcallback != null) {
					mDialogcallback.commit();
				}
				dialog.dismiss();
			}
		});

		this.dialog.setContentView(view);
		this.dialog.show();
	}

	/**
	 * Shows a full-screen PopupWindow chooser over the Activity. With isDoorBellWorkMode set it
	 * shows two mode rows, which report 0 or 1 through chooseItem and move the check image, plus a
	 * row that opens showPirTimeDelayDialog for the device found by uid. Otherwise it lists items
	 * with the entry at selection checked and reports the tapped position. Both layouts must
	 * contain back, title and left_ll, which close the popup without a callback, and mcontext must
	 * be an Activity.
	 */
	public void showChosePiviewDialo(final Context mcontext, final String[] items, int selection, String titile,
			final DialogChooseItemcallback mDialogChooseItemStringcallback) {
		LayoutInflater layoutInflater;
		View contentView = null;
		if(isDoorBellWorkMode){
			// The device is looked up once when the popup opens and captured for the delay row, so
			// setUid must have been called with the open camera before this.
			final DeviceInfo mDeviceInfo = MainCameraFragment.getexistDevice(uid);
			// The battery query is sent each time the doorbell popup opens; its answer is not read
			// here.
			CPPPPIPCChannelManagement.getInstance().getDoorbellBattery(uid);
			contentView = LayoutInflater.from(mcontext).inflate(R.layout.dialog_doorbell_work_mode, null);
			RelativeLayout doorbell_saving_power_rel = (RelativeLayout) contentView.findViewById(R.id.doorbell_saving_power_rel);
			final ImageView doorbell_saving_power_img = (ImageView)contentView.findViewById(R.id.doorbell_saving_power_img);
			RelativeLayout doorbell_smart_rel = (RelativeLayout) contentView.findViewById(R.id.doorbell_smart_rel);
			final ImageView doorbell_smart_img = (ImageView)contentView.findViewById(R.id.doorbell_smart_img);
			RelativeLayout pir_change_timedelay_ll = (RelativeLayout) contentView.findViewById(R.id.pir_change_timedelay_ll);
			pir_change_timedelay_tv = (TextView)contentView.findViewById(R.id.pir_change_timedelay_tv);
			pir_change_timedelay_tv2 = (TextView)contentView.findViewById(R.id.pir_change_timedelay_tv2);
			doorbell_saving_power_rel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The callback runs first, then the check image moves to this row before the
					// popup closes.
					if (mDialogChooseItemStringcallback != null) {
						mDialogChooseItemStringcallback.chooseItem(0);
					}
					doorbell_saving_power_img.setVisibility(View.VISIBLE);
					doorbell_smart_img.setVisibility(View.GONE);
					// This popupWindow is the field, since the local of the same name is declared
					// further down and is not yet in scope. The field is pointed at this popup
					// before it is shown, so the tap closes it unless another popup has replaced
					// the field in the meantime.
					popupWindow.dismiss();
				}
			});
			doorbell_smart_rel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDialogChooseItemStringcallback != null) {
						mDialogChooseItemStringcallback.chooseItem(1);
					}
					doorbell_saving_power_img.setVisibility(View.GONE);
					doorbell_smart_img.setVisibility(View.VISIBLE);

					popupWindow.dismiss();
				}
			});
			pir_change_timedelay_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the delay list on top of the popup, which stays open behind it.
					showPirTimeDelayDialog(mcontext, mDeviceInfo);
				}
			});
		}else{
			layoutInflater = LayoutInflater.from(mcontext);
			contentView = layoutInflater.inflate(R.layout.popo_device_setting, null);
			
			// The adapter shows a check image only on the row at selection; a selection outside
			// the array, such as -1, checks no row.
			ListAdapter adapter = new ListAdapter();
			adapter.setData(items, selection);
			ListView list = (ListView) contentView.findViewById(R.id.list);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mDialogChooseItemStringcallback != null) {
						mDialogChooseItemStringcallback.chooseItem(position);
					}
					// Like the doorbell rows, this uses the field, which at tap time holds this
					// popup.
					popupWindow.dismiss();
				}
			});
		}
		// Full screen in both directions; the last argument makes it focusable, so it takes key
		// events, including back, while shown.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(contentView);
		// Stored in the field so hidePopupWindow, dismissDialog, onKeyDown and the row listeners
		// above can reach it.
		this.popupWindow = popupWindow;
		// A non-null background drawable lets the popup close on back and outside touches on older
		// platform releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Both layouts must provide back, title and left_ll; these listeners use the local popup,
		// which is in scope from here on.
		ImageView iv = (ImageView) contentView.findViewById(R.id.back);
		iv.setImageResource(R.drawable.selector_back_img);
		iv.setVisibility(View.VISIBLE);
		TextView tv = (TextView) contentView.findViewById(R.id.title);
		tv.setText("" + titile);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		contentView.findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// The anchor is the screen's own window: the popup's views have no window token yet.
		popupWindow.showAtLocation(((Activity) mcontext).getWindow().getDecorView(), Gravity.TOP, 0, 0);
	}
	
	/**
	 * Shows five delay choices, 30, 60, 300, 600 and 900 seconds, with the current one in blue. A
	 * tap stores the value in mDeviceInfo.mPirDelayLever, sends it with setPIRSensitiveLever and
	 * closes. No callback is taken, and the shared dialog and popup fields are not touched.
	 */
	public void showPirTimeDelayDialog(Context context,
			final DeviceInfo mDeviceInfo) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context)
				.create();
		View view = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_ipc_setting_choose, null);
		mAlertDialog.setView(view);
		TextView setting_title_tv = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view
				.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) view
				.findViewById(R.id.options04_tv);
		TextView options05_tv = (TextView) view
				.findViewById(R.id.options05_tv);
		setting_title_tv.setText(context.getString(R.string.HongWaiBaoJingShiYan));
		options01_tv.setText(context.getString(R.string.s30));
		// Each option row is set visible explicitly; here all five rows of item_ipc_setting_choose
		// are used.
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(context.getString(R.string.min1));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(context.getString(R.string.min5));
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(context.getString(R.string.min10));
		options04_tv.setVisibility(View.VISIBLE);
		options05_tv.setText(context.getString(R.string.min15));
		options05_tv.setVisibility(View.VISIBLE);
		
		// The device's current delay in seconds: 30, 60, 300, 600 and 900 match the five options;
		// any other value highlights nothing.
		switch (mDeviceInfo.mPirDelayLever) {
		case 30:
			options01_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		case 60:
			options02_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		case 300:
			options03_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		case 600:
			options04_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		case 900:
			options05_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		default:
			break;
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The model is updated before the send, so reopening this list highlights the new
				// value at once. The current pirsetting is sent along with it, and 900, the
				// largest value, fits in a short, whose range ends at 32767.
				mDeviceInfo.mPirDelayLever = 30;
				CPPPPIPCChannelManagement
						.getInstance()
						.setPIRSensitiveLever(
								mDeviceInfo.UID,
								mDeviceInfo.pirsetting,
								0, (short)30);
				mAlertDialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDeviceInfo.mPirDelayLever = 60;
				CPPPPIPCChannelManagement
						.getInstance()
						.setPIRSensitiveLever(
								mDeviceInfo.UID,
								mDeviceInfo.pirsetting,
								0, (short)60);
				mAlertDialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDeviceInfo.mPirDelayLever = 300;
				CPPPPIPCChannelManagement
						.getInstance()
						.setPIRSensitiveLever(
								mDeviceInfo.UID,
								mDeviceInfo.pirsetting,
								0, (short)300);
				mAlertDialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDeviceInfo.mPirDelayLever = 600;
				CPPPPIPCChannelManagement
						.getInstance()
						.setPIRSensitiveLever(
								mDeviceInfo.UID,
								mDeviceInfo.pirsetting,
								0, (short)600);
				mAlertDialog.dismiss();
			}
		});
		options05_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDeviceInfo.mPirDelayLever = 900;
				CPPPPIPCChannelManagement
						.getInstance()
						.setPIRSensitiveLever(
								mDeviceInfo.UID,
								mDeviceInfo.pirsetting,
								0, (short)900);
				mAlertDialog.dismiss();

			}
		});
		mAlertDialog.show();
	}

	/**
	 * Shows three auto-off choices of 1, 2 and 3 minutes and sends the chosen one in seconds with
	 * setWIFIAutoOff, then closes and calls commit. Unlike showPirTimeDelayDialog, mDeviceInfo is
	 * not written here.
	 */
	public void showWIFIOffDelayDialog(Context context,
									   final DeviceInfo mDeviceInfo, final Dialogcallback mDialogcallback) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context)
				.create();
		View view = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_ipc_setting_choose, null);
		mAlertDialog.setView(view);
		TextView setting_title_tv = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view
				.findViewById(R.id.options03_tv);
		setting_title_tv.setText(context.getString(R.string.ZiDongGuanBiWiFi));
		// Each label is a digit prefixed to the R.string.FenZhong text.
		options01_tv.setText("1" + context.getString(R.string.FenZhong));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText("2" + context.getString(R.string.FenZhong));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText("3" + context.getString(R.string.FenZhong));
		options03_tv.setVisibility(View.VISIBLE);
		// Integer division picks the row: 120 seconds gives 2 and highlights the second row, 150
		// also gives 2, and anything under 60 or from 240 up highlights none.
		switch (mDeviceInfo.auto_wifi_off_delay_sec / 60) {
			case 1:
				options01_tv.setTextColor(context.getResources().getColor(
						R.color.blue_light));
				break;
			case 2:
				options02_tv.setTextColor(context.getResources().getColor(
						R.color.blue_light));
				break;
			case 3:
				options03_tv.setTextColor(context.getResources().getColor(
						R.color.blue_light));
				break;
			default:
				break;
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends first, then closes, then calls commit.
				CPPPPIPCChannelManagement.getInstance().setWIFIAutoOff(
						mDeviceInfo.UID, 60);
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CPPPPIPCChannelManagement.getInstance().setWIFIAutoOff(
						mDeviceInfo.UID, 120);
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CPPPPIPCChannelManagement.getInstance().setWIFIAutoOff(
						mDeviceInfo.UID, 180);
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Shows two rows, R.string.Kai and R.string.Guan; the first sends flag 1 and the second flag 0
	 * through setShootingGap, each passing the stored time_snap_gap_sec unchanged, so only the on
	 * or off state changes.
	 */
	public void showtimedShootingOnOffDialog(Context context,
			final DeviceInfo mDeviceInfo, final Dialogcallback mDialogcallback) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context)
				.create();
		View view = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_ipc_setting_choose, null);
		mAlertDialog.setView(view);
		TextView setting_title_tv = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view
				.findViewById(R.id.options03_tv);
		setting_title_tv.setText(context.getString(R.string.DingShiPaiShe));
		options01_tv.setText(" " + context.getString(R.string.Kai));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(" " + context.getString(R.string.Guan));
		options02_tv.setVisibility(View.VISIBLE);
		// Values map in reverse of row order: 1 highlights the first row, 0 the second, and
		// anything else neither.
		switch (mDeviceInfo.time_snap_on) {
		case 0:
			options02_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		case 1:
			options01_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		default:
			break;
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CPPPPIPCChannelManagement.getInstance().setShootingGap(
						mDeviceInfo.UID, 1,
						mDeviceInfo.time_snap_gap_sec);
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CPPPPIPCChannelManagement.getInstance().setShootingGap(
						mDeviceInfo.UID, 0,
						mDeviceInfo.time_snap_gap_sec);
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Shows three levels, R.string.Gao, Zhong and Di, in one of two modes chosen by
	 * UIFuntionUtil.isOnlyHunting, which is checked again on each tap. In that mode the highlight
	 * reads dlj_pir_dist_val by range and taps send 250, 150 or 50 through setDLJPIRdistance.
	 * Otherwise pir_dist_val must equal 20, 40 or 120 and taps send that value through
	 * pirSensitivitySetting. Every tap then closes and calls commit.
	 */
	public void showPirDistanceSensitivityDialog(Context context,
			final DeviceInfo mDeviceInfo, final Dialogcallback mDialogcallback) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context)
				.create();
		View view = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_ipc_setting_choose, null);
		mAlertDialog.setView(view);
		TextView setting_title_tv = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view
				.findViewById(R.id.options03_tv);
		setting_title_tv.setText(context
				.getString(R.string.HongWaiBaoJingLingMinD));
		options01_tv.setText(context.getString(R.string.Gao));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(context.getString(R.string.Zhong));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(context.getString(R.string.Di));
		options03_tv.setVisibility(View.VISIBLE);
		// Ranges run from the bottom row up: below 70 highlights the third row, 70 to 159 the
		// second, 160 to 254 the first, and 255 or more none. Each value sent lies in its own band
		// (250 below 255, 150 within 70 to 159, 50 below 70), so a stored sent value highlights
		// the row that sent it.
		if(UIFuntionUtil.isOnlyHunting()) {
			if (mDeviceInfo.dlj_pir_dist_val < 70) {
				options03_tv.setTextColor(context.getResources().getColor(R.color.blue_light));
			} else if (mDeviceInfo.dlj_pir_dist_val < 160 ) {
				options02_tv.setTextColor(context.getResources().getColor(R.color.blue_light));
			} else if(mDeviceInfo.dlj_pir_dist_val < 255){
				options01_tv.setTextColor(context.getResources().getColor(R.color.blue_light));
			}
		}else {
			// Here the three rows map to exact values: first row 20, second 40 and third 120; any
			// other value highlights none.
			switch (mDeviceInfo.pir_dist_val) {
				case 20:
					options01_tv.setTextColor(context.getResources().getColor(
							R.color.blue_light));
					break;
				case 40:
					options02_tv.setTextColor(context.getResources().getColor(
							R.color.blue_light));
					break;
				case 120:
					options03_tv.setTextColor(context.getResources().getColor(
							R.color.blue_light));
					break;
				default:
					break;
			}
		}

		options01_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(UIFuntionUtil.isOnlyHunting()) {
					CPPPPIPCChannelManagement.getInstance().setDLJPIRdistance(mDeviceInfo.UID, 250);
				}else {
					CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(mDeviceInfo.UID, 20);
				}
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(UIFuntionUtil.isOnlyHunting()){
					CPPPPIPCChannelManagement.getInstance().setDLJPIRdistance(mDeviceInfo.UID, 150);
				}else {
					CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(mDeviceInfo.UID, 40);
				}
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(UIFuntionUtil.isOnlyHunting()){
					CPPPPIPCChannelManagement.getInstance().setDLJPIRdistance(mDeviceInfo.UID, 50);
				}else {
					CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(mDeviceInfo.UID, 120);
				}
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Shows two capture modes tied to pir_enable, 0 for the first row and 1 for the second; a tap
	 * writes pir_enable, sends it with SetPIRParam, closes and calls commit.
	 */
	public void showChosePIREnable(Context context, final DeviceInfo mDeviceInfo, final Dialogcallback mDialogcallback) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context)
				.create();
		View view = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_ipc_setting_choose, null);
		mAlertDialog.setView(view);
		TextView setting_title_tv = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view
				.findViewById(R.id.options03_tv);
		setting_title_tv.setText(context.getString(R.string.PaiSheMoShi));
		options01_tv.setText(" " + context.getString(R.string.DingShiPaiShe));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(" "
				+ context.getString(R.string.PIRChuFaPaiS));
		options02_tv.setVisibility(View.VISIBLE);
		switch (mDeviceInfo.pir_enable) {
		case 0:
			options01_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		case 1:
			options02_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		default:
			break;
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The model is changed before the send, so reopening highlights the new row at
				// once.
				mDeviceInfo.pir_enable = 0;
				CPPPPIPCChannelManagement.getInstance().SetPIRParam(
						mDeviceInfo.UID, 0);
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDeviceInfo.pir_enable = 1;
				CPPPPIPCChannelManagement.getInstance().SetPIRParam(
						mDeviceInfo.UID, 1);

				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Shows on and off rows for timed recording. Either tap sends setRecordOnOff with flag 1 or 0
	 * along with the four stored start and end seconds unchanged, so only the enable state
	 * changes. time_record_en 1 highlights the first row and 0 the second.
	 */
	public void showtimedRecordOnOffDialog(Context context,
			final DeviceInfo mDeviceInfo, final Dialogcallback mDialogcallback) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context)
				.create();
		View view = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_ipc_setting_choose, null);
		mAlertDialog.setView(view);
		TextView setting_title_tv = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view
				.findViewById(R.id.options03_tv);
		setting_title_tv.setText(context.getString(R.string.DingShiPaiShe));
		options01_tv.setText(" " + context.getString(R.string.Kai));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(" " + context.getString(R.string.Guan));
		options02_tv.setVisibility(View.VISIBLE);
		switch (mDeviceInfo.time_record_en) {
		case 0:
			options02_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		case 1:
			options01_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		default:
			break;
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CPPPPIPCChannelManagement.getInstance().setRecordOnOff(
						mDeviceInfo.UID, 1,
						mDeviceInfo.time_time_record_st1_sec,
						mDeviceInfo.time_time_record_end1_sec,
						mDeviceInfo.time_time_record_st2_sec,
						mDeviceInfo.time_time_record_end2_sec);
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CPPPPIPCChannelManagement.getInstance().setRecordOnOff(
						mDeviceInfo.UID,
						0,
						mDeviceInfo.time_time_record_st1_sec,
						mDeviceInfo.time_time_record_end1_sec,
						mDeviceInfo.time_time_record_st2_sec,
						mDeviceInfo.time_time_record_end2_sec);
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Shows choices of 1, 2 and 3 seconds, highlighted from snap_sec; a tap stores snap_sec, sends
	 * it with the stored jpg_ns through setCaptureNs, closes and calls commit.
	 */
	public void showtimedSnapGapDialog(Context context,
			final DeviceInfo mDeviceInfo, final Dialogcallback mDialogcallback) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context)
				.create();
		View view = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_ipc_setting_choose, null);
		mAlertDialog.setView(view);
		TextView setting_title_tv = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view
				.findViewById(R.id.options03_tv);
		setting_title_tv.setText(context.getString(R.string.PaiZhaoJianGe));
		options01_tv.setText(" 1S");
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(" 2S");
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(" 3S");
		options03_tv.setVisibility(View.VISIBLE);
		switch (mDeviceInfo.snap_sec) {
		case 1:
			options01_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		case 2:
			options02_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		case 3:
			options03_tv.setTextColor(context.getResources().getColor(
					R.color.blue_light));
			break;
		default:
			break;
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// snap_sec must be written before the call, because the call reads it back from
				// mDeviceInfo; in the other order the old value would be sent.
				mDeviceInfo.snap_sec = 1;
				CPPPPIPCChannelManagement.getInstance().setCaptureNs(
						mDeviceInfo.UID, mDeviceInfo.jpg_ns,
						mDeviceInfo.snap_sec);
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDeviceInfo.snap_sec = 2;
				CPPPPIPCChannelManagement.getInstance().setCaptureNs(
						mDeviceInfo.UID, mDeviceInfo.jpg_ns,
						mDeviceInfo.snap_sec);
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDeviceInfo.snap_sec = 3;
				CPPPPIPCChannelManagement.getInstance().setCaptureNs(
						mDeviceInfo.UID, mDeviceInfo.jpg_ns,
						mDeviceInfo.snap_sec);
				mAlertDialog.dismiss();
				if(mDialogcallback != null){
					mDialogcallback.commit();
				}
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Returns the last stored popup, which may already be dismissed.
	 */
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Lets a caller register its own popup for the back-key and dismiss paths; the previous one is
	 * replaced without being dismissed.
	 */
	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	/**
	 * Closes the stored popup but keeps the reference.
	 */
	public void hidePopupWindow() {
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}

	/**
	 * @param b true--门铃
	 */
	public void isDoorBellWorkMode(boolean b) {
		// Only the stored flag changes; it takes effect on the next showChosePiviewDialo call.
		isDoorBellWorkMode = b;
	}
	
	/**
	 * @param uid 当前打开的摄像头
	 */
	public void setUid(String uid) {
		// Read only when showChosePiviewDialo opens the doorbell layout.
		this.uid = uid;
	}

	/**
	 * Lets a host screen forward its key presses. On back it closes the stored popup and Dialog
	 * and calls the stored callback's dissmiss; other keys are ignored. The fields are not
	 * cleared, so each later back press repeats dissmiss on the same callback until a show method
	 * replaces them.
	 */
	public void onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (dialog != null) {
				dialog.dismiss();
				if (mDialogcallback != null) {
					mDialogcallback.dissmiss();
				}
			}
		}
	}
	/**
	 * Closes the stored popup and Dialog and sends dissmiss to the stored callback; the first
	 * three Dialog methods call it before taking over the fields. Because the fields are kept
	 * after a dialog closes, this also sends dissmiss to a callback whose dialog already ended
	 * with commit or cancel.
	 */
	public void dismissDialog() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
			if (mDialogcallback != null) {
				mDialogcallback.dissmiss();
			}
		}
	}

	/**
	 * Supplies the rows for the non-doorbell chooser; setData must provide the labels and the
	 * checked index before the adapter is set on the list.
	 */
	class ListAdapter extends BaseAdapter {
		int sel;
		String[] choseString;

		public void setData(String[] choseString, int sel) {
			this.choseString = choseString;
			this.sel = sel;
		}

		@Override
		public int getCount() {
			// A null array gives an empty list rather than failing.
			return choseString == null ? 0 : choseString.length;
		}

		@Override
		public Object getItem(int position) {
			return choseString[position];
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, matching the index passed to chooseItem.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String text;
			timezoneViewHolder holder = null;

			// A new row is inflated only when the list has none to recycle; rows are inflated from
			// the application context, not from the popup's Activity.
			if (convertView == null) {
				holder = new timezoneViewHolder();
				convertView = View
						.inflate(
								UbiaApplication.getInstance()
										.getApplicationContext(),
								R.layout.select_setting_item, null);

				holder.setting_item_tv = (TextView) convertView
						.findViewById(R.id.setting_item_tv);
				holder.setting_item_iv = (ImageView) convertView
						.findViewById(R.id.setting_item_iv);

				// The holder stored in the tag lets a recycled row skip the findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (timezoneViewHolder) convertView.getTag();
			}

			text = choseString[position];
			holder.setting_item_tv.setText("" + text);

			// Visibility is set in both branches because a recycled row may still show the check
			// from its previous position.
			if (position == sel) {
				holder.setting_item_iv.setVisibility(View.VISIBLE);
			} else {
				holder.setting_item_iv.setVisibility(View.GONE);
			}

			return convertView;
		}

		class timezoneViewHolder {
			TextView setting_item_tv;
			ImageView setting_item_iv;
		}
	}

	/**
	 * commit follows a confirm, next or back_iv button, or an option tap in the list dialogs that
	 * take a callback; cancel follows the prompt cancel buttons; dissmiss follows the back key in
	 * the Dialog methods, onKeyDown and dismissDialog.
	 */
	public interface Dialogcallback {

		public void cancel();

		public void commit();
		
		public void dissmiss();
	}

	/**
	 * Receives the list position, or 0 or 1 from the doorbell mode rows.
	 */
	public interface DialogChooseItemcallback {

		public void chooseItem(int position);
	}

	/**
	 * date is in seconds: seconds since midnight from showTimePickDialog, or the table value from
	 * the two single-wheel pickers.
	 */
	public interface PickTimeCallback {

		public void chooseDate(int date);
	}
	public interface DialogChooseCloudSaveDateCallback{
		public void chooseDate(String date);
	}

}

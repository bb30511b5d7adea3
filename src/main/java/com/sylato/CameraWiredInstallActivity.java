/*
 * Shows the wired camera installation screen and, on Next, opens one of two LAN search screens
 * chosen by the add type the caller passed in. A result of 1114 from that screen is handed back to
 * this screen's caller, and this screen then closes.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.base.BaseActivity;

/**
 * 有线安装
 * 
 */
public class CameraWiredInstallActivity extends BaseActivity implements View.OnClickListener {
	private int addType = 0x0ff1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.TianJiaSheXiangJi);
		setContentView(R.layout.camera_wired_install);
		// Replaces the field default; a missing extra gives -1, which leads to the second search
		// screen.
		addType = this.getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		initTitleBar();
		bindNextButton();
	}

	private void bindNextButton() {
		findViewById(R.id.camera_install_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.camera_install_next:
				if (addType == 177)
					startActivityForResult(new Intent(this, AddDeivceLanSearchActivity.class), 1113);
				else
					startActivityForResult(new Intent(this, AddDeivceIpcLanSearchActivity.class), 1113);
				break;
			case R.id.left_ll:
				finish();
				break;
		}
	}

	private void initTitleBar() {
		((ImageView) findViewById(R.id.back)).setBackgroundResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.PeiZhiXinSheXiangJi);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request or result codes leave this screen open.
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(resultCode, data);
			finish();
		}
	}
}

/*
 * Shows one bundled product image in a scrollable large-image view under a fixed title, with both
 * the back icon and the left header area closing the screen.
 */
package com.sylato;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.shizhefei.view.largeimage.LargeImageView;
import com.sylato.base.BaseActivity;

public class KeeperPlusProductionActivity extends BaseActivity {
    private ImageView backIv;
    private LargeImageView productionImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production);
        initViews();
    }

    public void initViews() {
        TextView title = (TextView) findViewById(android.support.v4.R.id.title);
        title.setText(R.string.ChanPin);
        backIv = (ImageView) findViewById(R.id.back);
        backIv.setImageResource(R.drawable.selector_back_img);
        backIv.setVisibility(View.VISIBLE);
        // Both the back icon and the surrounding left header area finish the activity, so a tap on
        // either one closes the screen.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeeperPlusProductionActivity.this.finish();
            }
        });
        findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeeperPlusProductionActivity.this.finish();
            }
        });
        productionImg = (LargeImageView) findViewById(R.id.production_img);
        // The whole drawable is decoded into a single Bitmap through the application's resources,
        // and that bitmap is then passed to the large-image view for display.
        Bitmap bitmap = BitmapFactory.decodeResource(UbiaApplication.getInstance().getResources(), R.drawable.keeperplus_production);
        productionImg.setImage(bitmap);
    }
}

/*
 * Audio album model that extends the SDK Album with selection state, a list position, an episode
 * count and a numeric category. The category is the one value that drives behaviour: getIconRes
 * turns it into a drawable for the album's icon, and isRecordable decides from it whether
 * recording is allowed. Both read only the category field, so setCategory must be called before
 * either result is meaningful.
 */
package com.sylato.bean;

import com.keeper.keeperplus.R;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.io.Serializable;

public class CustomAlbum extends Album implements Serializable {

    /*
     * 音频专辑数据类。
     * 继承自Album，可读取到专辑分集数
     */

    public boolean checked = false;//是否选中
    /**
     * Held separately from the list index of any adapter; callers keep it in step through
     * setPosition.
     */
    public int position = 0;//位置

    /**
     * Stays 0 until setCount is called.
     */
    private int count = 0;//分集数
    private int category = 0;//详细分类ID{1：英语新闻，2：英语名著，3：欧美音乐，4：欧美纯音乐，5：国际广播，6：儿童精选，7：更多，8：收藏，9：录音}
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * 显示专辑对应的分类图片
     * @return
     */
    public int getIconRes() {
        // Fallback icon: category 0, the default of a new album, and any value outside 1 to 9 skip
        // every case and return home_bg_06.
        int res = R.drawable.home_bg_06;
        switch (category) {
            case 9: //本地录音
                res = R.drawable.music_classification_record;
                break;
            case 8: //我的收藏
                res = R.drawable.music_classification_favorite;
                break;
            case 1: //英语新闻
                res = R.drawable.music_classification_new;
                break;
            case 2: //英语名著
                res = R.drawable.music_classification_old;
                break;
            case 3: //欧美音乐
                res = R.drawable.music_classification_europe;
                break;
            case 4: //欧美纯音乐
                res = R.drawable.music_classification_pure;
                break;
            case 5: //国际广播
                res = R.drawable.music_classification_radio;
                break;
            case 6: //儿童精选
                res = R.drawable.music_classification_children;
                break;
            case 7: //更多
                res = R.drawable.music_classification_more;
                break;
            default: // 其他
                break;
        }
        return res;
    }

    /**
     * 返回当前专辑是否支持录音
     * @return true - 支持录音 ； false - 禁止录音
     */
    public boolean isRecordable(){
        // Only categories 1 through 6 give true; for example category 9 returns false, and so do 0
        // and any unknown value.
        boolean ret = false;
        switch (category){
            case 1: //英语新闻
            case 2: //英语名著
            case 3: //欧美音乐
            case 4: //欧美纯音乐
            case 5: //国际广播
            case 6: //儿童精选
                ret = true;
                break;
            case 9: //录音
            case 8: //收藏
            case 7: //更多
                ret = false;
            default:
                ret = false;
                break;
        }
        return ret;
    }
}

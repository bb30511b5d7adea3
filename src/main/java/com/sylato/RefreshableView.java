/*
 * Wraps a ListView, which must be the second child, under a pull-down header that triggers a
 * refresh. The header is inflated and added as the first child; on the first layout its top margin
 * is set to minus its height to hide it, and the touch listener is attached to the list. Dragging
 * from the top of the list moves the margin by half the drag and sets the status to pull or
 * release. On lift, a worker thread steps the margin by 10 px every 10 ms and posts each step to
 * refreshHandler, which applies it on the handler's thread. Touch handling never leaves
 * STATUS_REFRESHING; only setCurrentStatus does.
 */
package com.sylato;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.keeper.keeperplus.R;

public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public static final int STATUS_PULL_TO_REFRESH = 0;

	public static final int STATUS_RELEASE_TO_REFRESH = 1;

	public static final int STATUS_REFRESHING = 2;

	public static final int STATUS_REFRESH_FINISHED = 3;

	private OnRefreshListener listener;

	/**
	 * The view starts idle, with the header hidden.
	 */
	private int currentStatus = STATUS_REFRESH_FINISHED;

	/**
	 * Set to the current time on each animation step and after the listener runs.
	 */
	public long lastUpdateTime = 0;

	private float downY;

	private int headerHiddenMargin;

	private MarginLayoutParams headerParams;

	private View headerView;

	private ListView listView;

	private ImageView arrowImage;

	private TextView descriptionText;

	private int touchSlop;

	private boolean initialized;

	private boolean ableToPull;

	private SharedPreferences preferences;

	private Context context;

	private int initialStatus = -1;

	/**
	 * Lets updateHeader skip redrawing when the status is unchanged; it is updated only in
	 * onTouch, so thread messages compare against the last touch status.
	 */
	private int previousStatus = currentStatus;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		headerView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh, null, true);
		arrowImage = (ImageView) headerView.findViewById(R.id.arrow);
		descriptionText = (TextView) headerView
				.findViewById(R.id.description);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(VERTICAL);
		addView(headerView, 0);
	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Built with no Looper argument, so it runs on the thread that built the view. Message 0 is
	 * one animation step, 1 is the final hidden margin plus FINISHED, and 2 is the refreshing
	 * state at margin 0 followed by the listener. obj carries an Integer margin that is read back
	 * through toString.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateHeader();
				headerParams.topMargin = Integer
						.parseInt(msg.obj.toString());
				headerView.setLayoutParams(headerParams);
				lastUpdateTime = System.currentTimeMillis();
				break;
			case 1:
				headerParams.topMargin = Integer
						.parseInt(msg.obj.toString());
				headerView.setLayoutParams(headerParams);
				currentStatus = STATUS_REFRESH_FINISHED;
				break;
			case 2:
				updateHeader();
				headerParams.topMargin = 0;
				headerView.setLayoutParams(headerParams);
				if (listener != null) {
					listener.onRefresh();
					lastUpdateTime = System.currentTimeMillis();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A pull turns the arrow from 180° to 360° and a release from 0° to 180°, over 100 ms;
	 * setFillAfter keeps the end angle.
	 */
	private void rotateArrow() {
		float pivotX = arrowImage.getWidth() / 2f;
		float pivotY = arrowImage.getHeight() / 2f;
		float fromDegrees = 0f;
		float toDegrees = 0f;
		if (currentStatus == STATUS_PULL_TO_REFRESH) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			fromDegrees = 0f;
			toDegrees = 180f;
		}
		RotateAnimation animation = new RotateAnimation(fromDegrees,
				toDegrees, pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		arrowImage.startAnimation(animation);
	}

	/**
	 * Pulling is allowed only while the list is empty or its first item sits exactly at the top.
	 * Otherwise the header is forced hidden. downY is reset when pulling becomes possible, so the
	 * drag counts from that point.
	 */
	private void setIsAbleToPull(MotionEvent event) {
		View firstChild = listView.getChildAt(0);
		if (firstChild != null) {
			int firstVisiblePos = listView.getFirstVisiblePosition();
			if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
				if (!ableToPull) {
					downY = event.getRawY();
				}
				ableToPull = true;
			} else {
				if (headerParams.topMargin != headerHiddenMargin) {
					headerParams.topMargin = headerHiddenMargin;
					headerView.setLayoutParams(headerParams);
				}
				ableToPull = false;
			}
		} else {
			ableToPull = true;
		}
	}

	/**
	 * Redraws only when the status differs from previousStatus. The arrow is hidden while
	 * refreshing.
	 */
	private void updateHeader() {
		if (previousStatus != currentStatus) {
			if (currentStatus == STATUS_PULL_TO_REFRESH) {
				descriptionText.setText(getResources().getString(
						R.string.XiaLaKeYiShuaXin));
				arrowImage.setVisibility(View.VISIBLE);
				rotateArrow();
			} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				descriptionText.setText(getResources().getString(
						R.string.ShiFangLiJiShuaXin));
				arrowImage.setVisibility(View.VISIBLE);
				rotateArrow();
			} else if (currentStatus == STATUS_REFRESHING) {
				descriptionText.setText(getResources().getString(
						R.string.ZhengZaiShuaXin));
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs its setup once, because the hidden margin needs the header's measured height; the cast
	 * requires child 1 to be a ListView.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && !initialized) {
			headerHiddenMargin = -headerView.getHeight();
			headerParams = (MarginLayoutParams) headerView
					.getLayoutParams();
			headerParams.topMargin = headerHiddenMargin;
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			initialized = true;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		setIsAbleToPull(event);
		if (ableToPull) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getRawY();
				Log.d("", "event.getAction() =" + event.getAction());
				break;
			case MotionEvent.ACTION_MOVE:
				int distance = (int) (event.getRawY() - downY);
				// Upward drags and drags shorter than touchSlop return false, so the list scrolls
				// normally.
				if ((distance <= 0 && headerParams.topMargin <= headerHiddenMargin)
						|| distance < touchSlop) {
					return false;
				}
				if (currentStatus != STATUS_REFRESHING) {
					// The check uses the margin from the previous move, so the status lags by one
					// event. Example: with a header 100 px tall, a 200 px drag gives margin 0 and
					// a 210 px drag gives 5; the next move then sees a margin above 0 and switches
					// to release.
					if (headerParams.topMargin > 0) {
						currentStatus = STATUS_RELEASE_TO_REFRESH;
					} else {
						currentStatus = STATUS_PULL_TO_REFRESH;
					}
					headerParams.topMargin = (distance / 2)
							+ headerHiddenMargin;
					headerView.setLayoutParams(headerParams);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting the last finger, or a cancel, starts the matching scroll thread; a second
				// finger touching or lifting does not.
				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					new ScrollToRefreshThread().start();
				} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
					new ScrollBackThread().start();
				}
				break;
			}
			// Consuming the event while pulling keeps the list from scrolling or showing a pressed
			// row.
			if (currentStatus == STATUS_PULL_TO_REFRESH
					|| currentStatus == STATUS_RELEASE_TO_REFRESH) {
				updateHeader();
				listView.setPressed(false);
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				previousStatus = currentStatus;
				return true;
			}
		}
		return false;
	}

	/**
	 * From margin 35 it posts 25, 15 and 5, then stops once the margin reaches 0 or less. It sets
	 * REFRESHING from this worker thread, and message 2 puts the margin at 0.
	 */
	private class ScrollToRefreshThread extends Thread {

		public void run() {
			super.run();
			int marginTop = headerParams.topMargin;
			while (true) {
				marginTop -= 10;
				if (marginTop <= 0) {
					break;
				}
				Message msg = Message.obtain(refreshHandler);
				msg.what = 0;
				msg.obj = marginTop;
				refreshHandler.sendMessage(msg);
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			currentStatus = STATUS_REFRESHING;
			Message refreshMsg = Message.obtain(refreshHandler);
			refreshMsg.what = 2;
			refreshMsg.obj = 0;
			refreshHandler.sendMessage(refreshMsg);
		}

	}

	/**
	 * With a hidden margin of -100, starting at -65 it posts -75, -85 and -95, then clamps to -100
	 * and sends that value with message 1.
	 */
	private class ScrollBackThread extends Thread {

		public void run() {
			super.run();
			int marginTop = headerParams.topMargin;
			while (true) {
				marginTop -= 10;
				if (marginTop <= headerHiddenMargin) {
					marginTop = headerHiddenMargin;
					break;
				}
				Message msg = Message.obtain(refreshHandler);
				msg.what = 0;
				msg.obj = marginTop;
				refreshHandler.sendMessage(msg);
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Message toHiddenMsg = Message.obtain(refreshHandler);
			toHiddenMsg.what = 1;
			toHiddenMsg.obj = marginTop;
			refreshHandler.sendMessage(toHiddenMsg);
		}

	}

}

/*
 * Full-screen boot screen that MainActivity launches over itself and that stays up for at most
 * timeoutMillis. It reports its state on the default EventBus as MobBootEvent codes: visible on
 * every resume, timeout when the delayed task fires first, and gone on destroy. It closes early
 * when a FinishEvent with code 1 arrives on the main thread. In either case onDestroy cancels the
 * pending timeout.
 */
package com.mob.boot;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mob.R;
import com.mob.bean.MobBootEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BootActivity extends Activity {


	/**
	 * 加载广告最长等待时间
	 */
	public static int timeoutMillis = 5000;
    /**
     * 用于延时任务的Handler
     */
    private Handler handler = new Handler();
    /**
     * 加载超时任务
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Skips the timeout event when the screen is already closing, for example after a
            // FinishEvent.
            if (!isFinishing()) {
                //加载广告超时
                EventBus.getDefault().post(new MobBootEvent(MobBootEvent.NOTF_REQUEST_AD_TIMEOUT));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
		if (Build.VERSION.SDK_INT>=21) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			);//实现全状态栏
		} else if (Build.VERSION.SDK_INT>=19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
        setContentView(R.layout.activity_boot);
        handler.postDelayed(timeoutTask, timeoutMillis);
		EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Without this the task could still fire and post a timeout event after the screen is
		// gone.
		handler.removeCallbacks(timeoutTask);
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().post(new MobBootEvent(MobBootEvent.NOTF_BOOT_ACTIVITY_GONE));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEvent event) {
        if (event.getCode() == 1 && !isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
		EventBus.getDefault().post(new MobBootEvent(MobBootEvent.NOTF_BOOT_ACTIVITY_VISIABLE));
    }


    /**
     * 关闭当前窗口的消息
     */
    public static class FinishEvent {
        private int code;

        public FinishEvent(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}

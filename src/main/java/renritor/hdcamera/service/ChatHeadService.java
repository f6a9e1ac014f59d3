/*
 * Draws a 64 dp square image over other apps for as long as the service lives: onCreate adds it to
 * the WindowManager and onDestroy removes that same view. Glide loads Globals.ad_icon into it and
 * shows the logo until the load finishes. A tap starts CustomAdActivity from the service's own
 * context.
 */
package renritor.hdcamera.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import renritor.hdcamera.R;
import renritor.hdcamera.activities.CustomAdActivity;
import renritor.hdcamera.global.Globals;

/**
 * Floating chat head over other apps showing Globals.ad_icon. A tap opens the ad pager, which then
 * opens an ad's link itself (isStart true).
 */
public class ChatHeadService extends Service {

    private WindowManager windowManager;
    private ImageView chatHead;

    @Override
    public IBinder onBind(Intent intent) {
        // Started rather than bound, so binding gets no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        chatHead = new ImageView(this);
        Glide.with(this).load(Globals.ad_icon).placeholder(R.drawable.logo).into(chatHead);
        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatHeadService.this, CustomAdActivity.class);
                intent.putExtra("isStart", true);
                // Needed because a Service has no activity task of its own to start an activity
                // into.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Converts dp to pixels; at a density of 2.0 the view is 128 by 128 pixels.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        // The overlay window type depends on the API level: TYPE_APPLICATION_OVERLAY from Android
        // O on and TYPE_PHONE before it, and both need the draw-over-other-apps permission.
        // FLAG_NOT_FOCUSABLE lets key input go to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pinned to the top-left corner; no x or y offset is set.
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(chatHead, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        windowManager.removeView(chatHead);
    }
}

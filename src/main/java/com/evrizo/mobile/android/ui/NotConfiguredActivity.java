/*
 * Screen shown while the app has no configuration. It shows a text from CursorUtils and closes
 * itself when a broadcast reports that the initial configuration arrived. The receiver is created
 * once in onCreate, registered in onResume and unregistered in onPause, so it listens only while
 * the screen is in the foreground. A hidden link to a password-login flow appears after seven
 * quick taps. Pressing back, or the screen being stopped, finishes it.
 */
package com.evrizo.mobile.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.dialpad.NotConfiguredBinding;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;

public class NotConfiguredActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and reused across every resume and pause cycle.
     */
    private BroadcastReceiver receiver;
    private NotConfiguredBinding binding = null;

    private int tapCount = 0;
    private long lastTapTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setStatusBarColor(getWindow(), R.color.background_color);
        setTheme(R.style.MyActionbarTheme);

        binding = NotConfiguredBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The hasExtra check is needed because getBooleanExtra defaults to true here.
                // Without it, a broadcast lacking the extra would also close the screen. Only an
                // explicit true finishes.
                if(intent.hasExtra("INITIAL_CONFIG")
                        && intent.getBooleanExtra("INITIAL_CONFIG", true)) {
                    finish();
                }
            }
        };

		// OR-ing keeps the existing paint flags and adds only the underline.
		binding.loginWithPasswordLink.setPaintFlags(binding.loginWithPasswordLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		binding.loginWithPasswordLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(NotConfiguredActivity.this, GettingStartedActivity.class);
				// The extra asks GettingStartedActivity to use password login. Finishing
				// afterwards keeps this screen out of the back stack.
				intent.putExtra("login_using_password", true);
				startActivity(intent);
				finish();
			}
		});

        final String subtitle = CursorUtils.getNotConfiguredText();
        binding.subtitle.setText(subtitle);

    }

    @Override
    protected void onDestroy() {
        // onPause has normally unregistered the receiver already, so this second unregister throws
        // IllegalArgumentException, which is deliberately swallowed.
        try {
            if(receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException exception) {
            // ignore intentionally
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen at once and the key event is consumed.
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause. The filter matches broadcasts
        // whose action is the full class name of MobileConfig.
        androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(MobileConfig.class.getName()), 4);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Finishing on stop means a hidden instance never lingers; returning to it recreates the
        // screen from scratch.
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts as a tap and is consumed. Every other action returns false.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long currentTime = System.currentTimeMillis();

            // lastTapTime marks only the first tap of a series, so all seven taps must fall within
            // 2000 ms of it. Example: taps at 0, 300, 600, 900, 1200, 1500 and 1800 ms reach 7 and
            // show the link. A tap at 2100 ms restarts the count at 1 with 2100 as the new start.
            if (lastTapTime == 0 || currentTime - lastTapTime > 2000) {
                lastTapTime = currentTime;
                tapCount = 1;
            } else {
                tapCount++;
            }

            // seven quick taps reveal the password login link
            if (tapCount == 7) {
                binding.loginWithPasswordLink.setVisibility(View.VISIBLE);
            }
            return true;
        }

        return false;
    }
}

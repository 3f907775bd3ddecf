/*
 * Full-screen video player screen. onCreate inflates the player layout, reads the "path" extra
 * from the launching intent, builds a PlayerView over that root view and starts playback at once.
 * Pause, resume, destroy and configuration changes are passed on to the player once it exists.
 * Back presses go to the player first, and the player's own back control closes the screen.
 */
package com.elsaren.college.video;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.widget.PlayerView;
import com.elsaren.college.R;

public class PlayerActivity extends AppCompatActivity {

    private PlayerView player;
    private Context mContext;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        rootView = getLayoutInflater().from(this).inflate(R.layout.simple_player_view_player, null);
        setContentView(rootView);

        //1、设置参数
        String path = getIntent().getExtras().getString("path", "");
        player = new PlayerView(this, rootView)
                .setScaleType(0)
                .forbidTouch(false)
                .hideMenu(true)
                .hideSteam(true)
                .hideRotation(true)
                .setPlaySource(path)
                .setOnlyFullScreen(true)
                .setPlayerBackListener(new OnPlayerBackListener() {
                    @Override
                    public void onPlayerBack() {
                        // Tapping back inside the player ends the whole activity, not just
                        // playback.
                        finish();
                    }
                })
                .startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // If the player handles the press itself (returns true), the activity stays open.
        // Otherwise the default back behaviour runs.
        if (player != null && player.onBackPressed()) {
            return;
        }
        super.onBackPressed();

    }
}

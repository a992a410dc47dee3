// A stand-in for Unity's player activity (com.unity3d.player), which can't be had here: it records
// itself as UnityPlayer.currentActivity, as the real player does when it is built.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, this one creates and shows no player view.
        UnityPlayer.currentActivity = this;
    }
}

// A stand-in for Unity's player (com.unity3d.player), which can't be had here: only the field the
// plug-in reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;
}

// Stand-in for Unity's player, the host that loads this plug-in: only the member the plug-in reads.
// It is compiled with the plug-in and left out of its jar; in a game, Unity's own player supplies this class.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}

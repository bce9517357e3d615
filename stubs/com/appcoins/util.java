// Stand-in for the AppCoins proof-of-attention helper com.appcoins.util (the lowercase class name
// is the one the app imports): with no wallet here, starting proof-of-attention does nothing.
package com.appcoins;

import android.app.Activity;
import android.app.Application;

public class util {
    private util() {
    }

    public static void startPOA(Application application, Activity activity) {
    }
}

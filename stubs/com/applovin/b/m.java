// Stand-in for AppLovin's SDK start, which no registry serves: there is no SDK to start here.
package com.applovin.b;

import android.content.Context;

public class m {
    public static void b(Context context) {
    }
}

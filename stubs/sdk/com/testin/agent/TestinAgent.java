// Stand-in for the Testin crash-report SDK, which is not served: does nothing.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
    public static void init(Context context) {
    }
}

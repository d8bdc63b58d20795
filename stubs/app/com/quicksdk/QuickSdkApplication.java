// Stand-in for the channel sign-in and billing SDK's application class, which is not served: a
// plain Application.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}

package com.tortetro.anysdklib.sub;

import android.app.Application;

/**
 * Application base of the AnySDK layer. The game's application extends it and calls super in
 * each lifecycle step.
 */
public class AnySDKApplication extends Application {
}

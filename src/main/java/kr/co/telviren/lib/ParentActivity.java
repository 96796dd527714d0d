package kr.co.telviren.lib;

import android.app.Activity;

/**
 * Base of the viewer's activities. It installs no content of its own, so each activity can still
 * call requestWindowFeature() after super.onCreate() and before its setContentView().
 */
public class ParentActivity extends Activity {
}

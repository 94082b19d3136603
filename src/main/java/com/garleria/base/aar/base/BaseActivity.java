package com.garleria.base.aar.base;

import android.app.Activity;

/** The app's screens' base: the context its dialogs and requests are tied to. */
public class BaseActivity extends Activity {
}

package com.solmeza.multi.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of the SDK demo screens; a screen that listens to its own buttons overrides onClick.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Empty, so a screen that never listens to its buttons needs no override.
	 */
	@Override
	public void onClick(View v) {
	}
}

/*
 * Shows a bare screen whose only content is a text view holding the activity's simple class name.
 */
package com.priravan.ads.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * @brief 横幅按钮打开的第二个界面
 */
public class SecActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getClass().getSimpleName());
		setContentView(text);
	}
}

/*
 * Sets up a screen with an ad area and two buttons. onCreate inflates the layout, finds the views,
 * hides the ad container and passes it, with the text and image views, to the ad SDK singleton's
 * azInitTextLink. onClick then opens SecActivity from either button.
 */
package com.priravan.ads.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.adssdk.control.AzadveriseControl;

import dm.it.meteowidget.R;

/**
 * @defgroup 首次运行类
 * @{
 * 
 */

public class FirstActivity extends Activity implements View.OnClickListener 
{
	private LinearLayout layout;
	private TextView mTextView;
	private ImageView mImageView;
	private Button btn_banner;
	private Button Btn_pop;
	/**
	 *@brief 创建初始化参数
	 *@param savedInstanceState 保存的数据或参数
	 *@return void*/
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.abc_action_bar_title_item);
		//TextLink对应控件ID
		layout = (LinearLayout)findViewById(R.array.Location_gcd_names);
		mTextView = (TextView)findViewById(R.array.Location_gcd_values);
		mImageView = (ImageView)findViewById(R.array.Location_names);
		btn_banner = (Button)findViewById(R.array.Location_values);
		// The IDs looked up here must match the cases tested in onClick, because clicks are routed
		// by v.getId().
		Btn_pop = (Button)findViewById(R.array.customCTB_names);
		//自定义对象，点击事件
		btn_banner.setOnClickListener(this);
		Btn_pop.setOnClickListener(this);
		// The container is hidden before azInitTextLink receives it, so the ad area shows nothing
		// until its visibility is changed again.
		layout.setVisibility(View.GONE);
		//广告SDK的API调用
		AzadveriseControl.getInstance().azInitTextLink(this, layout ,mTextView,mImageView);
	}
	/**
	 *@brief 控件的点击事件
	 *@param v view控件
	 *@return void*/
	@Override
	public void onClick(View v) 
	{
		// Both button IDs lead to the same action. Any other view ID falls to default and does
		// nothing.
		switch (v.getId()) 
		{
		case R.array.customCTB_names:
			Intent mIntent = new Intent(this,SecActivity.class);
			startActivity(mIntent);
			break;
			
		case R.array.Location_values:
			Intent intent = new Intent(this,SecActivity.class);
			startActivity(intent);
			break;

			default:
			break;
		}
	}
}

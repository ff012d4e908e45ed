/*
 * Hosts the wizard pages in the ViewPager with ID pager, filled by a WizardPagerAdapter.
 * getViewPager exposes the pager so other code can move between pages.
 */
package dm.it.meteowidget.wizard;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import dm.it.meteowidget.R;

public class WizardActivity extends FragmentActivity
{
	ViewPager	viewPager;
	WizardPagerAdapter adapter;

	public ViewPager getViewPager()
	{
		return this.viewPager;
	}

	@Override
	public void onBackPressed()
	{
		// Back steps one page back, for example from page 2 to page 1. Only on page 0 does it fall
		// through to the default handling, which closes the activity.
		if ( viewPager.getCurrentItem() == 0 )
			super.onBackPressed();
		else
			viewPager.setCurrentItem( viewPager.getCurrentItem() - 1 );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_home );

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = this.getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}

	    viewPager = ( ViewPager ) findViewById( R.id.pager );
		adapter = new WizardPagerAdapter( this.getSupportFragmentManager() );
		viewPager.setAdapter( adapter );
	}


}

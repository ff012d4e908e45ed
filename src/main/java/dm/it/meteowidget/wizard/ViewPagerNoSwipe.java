package dm.it.meteowidget.wizard;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class ViewPagerNoSwipe extends ViewPager
{
	/**
	 * Never intercepting or consuming touches means pages change only through setCurrentItem.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
			return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	protected ViewPagerNoSwipe()
	{
		super(null);
	}

}

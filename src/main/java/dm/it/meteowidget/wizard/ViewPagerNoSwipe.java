/*
 * A ViewPager that ignores touch. Both touch hooks return false, so swipes never change the page,
 * and pages move only through calls such as setCurrentItem.
 */
package dm.it.meteowidget.wizard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerNoSwipe extends ViewPager
{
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

	public ViewPagerNoSwipe(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

}

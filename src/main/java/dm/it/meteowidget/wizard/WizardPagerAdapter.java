package dm.it.meteowidget.wizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import dm.it.meteowidget.view.fragment.LocationsFragment;

/**
 * The wizard's pages: the locations page, where the cities to follow are added.
 */
public class WizardPagerAdapter extends FragmentPagerAdapter
{
	public WizardPagerAdapter(FragmentManager fragmentManager)
	{
		super(fragmentManager);
	}

	@Override
	public int getCount()
	{
		return 1;
	}

	@Override
	public Fragment getItem(int position)
	{
		return new LocationsFragment();
	}
}

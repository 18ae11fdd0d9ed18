package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that refreshes the options menu whenever the drawer reports a state change.
 */
class MainDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {
	final ActivityMain mainActivity;

	MainDrawerToggle(ActivityMain mainActivity, Activity activity, DrawerLayout drawerLayout, int openDescRes, int closeDescRes) {
		super(activity, drawerLayout, openDescRes, closeDescRes);
		this.mainActivity = mainActivity;
	}

	/**
	 * Both callbacks invalidate the menu, so onPrepareOptionsMenu runs again.
	 */
	@Override
	public void onDrawerOpened(View view) {
		mainActivity.supportInvalidateOptionsMenu();
		mainActivity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		mainActivity.supportInvalidateOptionsMenu();
		mainActivity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	}
}

package com.obrobex.systemupdatesoftware.navigation;

/**
 * Implemented by the activity that hosts the navigation drawer.
 */
public interface DrawerCallbacks {
    /**
     * position is the row index in R.array.drawer_entries, starting at 0.
     */
    void onNavigationDrawerItemSelected(int position);
}

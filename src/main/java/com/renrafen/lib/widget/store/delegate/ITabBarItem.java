package com.renrafen.lib.widget.store.delegate;

import com.renrafen.lib.widget.store.base.AbsBaseFragment;

/**
 * A tab of the store: its title and the fragment it shows.
 */
public interface ITabBarItem extends IBarItem {

    Class<? extends AbsBaseFragment> getFragment();
}

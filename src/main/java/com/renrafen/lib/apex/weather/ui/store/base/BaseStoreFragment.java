package com.renrafen.lib.apex.weather.ui.store.base;

import android.support.v4.app.Fragment;

/**
 * Base of the store's tab pages.
 */
public abstract class BaseStoreFragment extends Fragment {
}

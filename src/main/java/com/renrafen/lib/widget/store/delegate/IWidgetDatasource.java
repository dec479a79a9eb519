package com.renrafen.lib.widget.store.delegate;

import android.view.View;

/**
 * What the app tells the widget tab about itself.
 */
public interface IWidgetDatasource {

    boolean providerHasWidgetHeaderView();

    boolean providerNeedHiddenHeader();

    boolean providerProStatus();

    View providerDiyWidgetHeaderView();
}

package com.renrafen.lib.store.plugin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a widget plug-in's preview.
 */
public class WidgetPluginDialog extends Dialog {

    public WidgetPluginDialog(Context context, Drawable preview) {
        super(context);
        ImageView image = new ImageView(context);
        image.setImageDrawable(preview);
        setContentView(image);
    }
}

/*
 * An ImageView that, when constructed, shows the drawable whose id MResource.getIdByName returns
 * for the type "drawable" and the name "xtsdk_floating".
 */
package com.tordania.xtsdk.widget;

import android.content.Context;
import android.widget.ImageView;

import com.tordania.xtsdk.utils.MResource;

/**
 * The floating ball's icon.
 */
public class XTFloating extends ImageView {

    public XTFloating(Context context) {
        super(context);
        setImageResource(MResource.getIdByName(context, "drawable", "xtsdk_floating"));
    }
}

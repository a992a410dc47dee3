package com.talvirio.sdk.ads.nativead.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Empty media slot of a custom native layout; the network adapter or filler puts its media view
 * into it.
 */
public class NoxMediaView extends FrameLayout {

    /**
     * Has no children of its own; whatever is added stacks as FrameLayout children.
     */
    public NoxMediaView(@NonNull Context context) {
        super(context);
    }

    public NoxMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A PopupWindow subclass. Its package-private constructor also keeps a HomeFragment in the view
 * field, and the public constructors only pass through to PopupWindow.
 */
package com.apps.calendar.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

import com.apps.calendar.fragment.HomeFragment;

public class MyPopupWindow extends PopupWindow {
    HomeFragment view;

    public MyPopupWindow(Context context) {
        super(context);
    }

    public MyPopupWindow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    MyPopupWindow(Context context, HomeFragment view) {
        super(context);
        this.view = view;
    }
}

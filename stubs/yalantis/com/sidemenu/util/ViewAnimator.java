// Stand-in for the slide-menu library's ViewAnimator, without its animation: it builds one row per
// menu item and switches screens through the listener when a row is tapped.
package yalantis.com.sidemenu.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;

import yalantis.com.sidemenu.interfaces.Resourceble;
import yalantis.com.sidemenu.interfaces.ScreenShotable;
import yalantis.com.sidemenu.model.SlideMenuItem;

public class ViewAnimator<T extends Context> {
    private final T activity;
    private final List<? extends Resourceble> items;
    private ScreenShotable screenShotable;
    private final ViewAnimatorListener animatorListener;

    /**
     * The drawer layout is ignored here, so tapping a row never closes the drawer, unlike the
     * slide-menu library's ViewAnimator, which closes the drawers on a tap.
     */
    public ViewAnimator(T activity, List<? extends Resourceble> items, ScreenShotable screenShotable,
                        DrawerLayout drawerLayout, ViewAnimatorListener animatorListener) {
        this.activity = activity;
        this.items = items;
        this.screenShotable = screenShotable;
        this.animatorListener = animatorListener;
    }

    /**
     * Hands one row per item, icon then name, to the listener's container.
     */
    public void showMenuContent() {
        for (final Resourceble item : items) {
            final LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(16, 16, 16, 16);
            ImageView icon = new ImageView(activity);
            icon.setImageResource(item.getImageRes());
            row.addView(icon);
            TextView name = new TextView(activity);
            name.setText(item.getName());
            name.setPadding(16, 0, 0, 0);
            if (item instanceof SlideMenuItem) {
                name.setTypeface(((SlideMenuItem) item).getTypeface());
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((SlideMenuItem) item).getTextSize());
            }
            row.addView(name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchItem(item, row.getTop());
                }
            });
            animatorListener.addViewToContainer(row);
        }
    }

    private void switchItem(Resourceble item, int topPosition) {
        animatorListener.disableHomeButton();
        screenShotable = animatorListener.onSwitch(item, screenShotable, topPosition);
        animatorListener.enableHomeButton();
    }

    public interface ViewAnimatorListener {
        ScreenShotable onSwitch(Resourceble slideMenuItem, ScreenShotable screenShotable, int position);

        void disableHomeButton();

        void enableHomeButton();

        void addViewToContainer(View view);
    }
}

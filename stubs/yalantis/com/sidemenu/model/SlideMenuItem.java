// Stand-in for the slide-menu library's SlideMenuItem: a row's name and icon, drawn in the given
// typeface and text size.
package yalantis.com.sidemenu.model;

import android.graphics.Typeface;

import yalantis.com.sidemenu.interfaces.Resourceble;

public class SlideMenuItem implements Resourceble {
    private final String name;
    private final int imageRes;
    private final Typeface typeface;
    private final int textSize;

    public SlideMenuItem(String name, int imageRes, Typeface typeface, int textSize) {
        this.name = name;
        this.imageRes = imageRes;
        this.typeface = typeface;
        this.textSize = textSize;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getImageRes() {
        return imageRes;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getTextSize() {
        return textSize;
    }
}

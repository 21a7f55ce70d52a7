// Stand-in for the slide-menu library's ScreenShotable: a screen that can hand over a picture of
// itself while the next screen is revealed.
package yalantis.com.sidemenu.interfaces;

import android.graphics.Bitmap;

public interface ScreenShotable {
    void takeScreenShot();

    Bitmap getBitmap();
}

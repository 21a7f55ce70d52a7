// Stand-in for the slide-menu library's Resourceble (no published build takes a typeface and text
// size): a menu item's name and icon.
package yalantis.com.sidemenu.interfaces;

public interface Resourceble {
    int getImageRes();

    String getName();
}

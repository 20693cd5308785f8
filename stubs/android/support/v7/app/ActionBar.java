/*
 * Stand-in for the support library's ActionBar, whose shrunk member names no served package has.
 * It hands every call on to the framework's android.app.ActionBar.
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {

    public static final int NAVIGATION_MODE_TABS = android.app.ActionBar.NAVIGATION_MODE_TABS;

    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void c(int mode) {
        bar.setNavigationMode(mode);
    }

    public Tab b() {
        return new Tab(bar.newTab());
    }

    public void a(boolean show) {
        bar.setDisplayShowCustomEnabled(show);
    }

    public void c(boolean up) {
        bar.setDisplayHomeAsUpEnabled(up);
    }

    public void b(boolean show) {
        bar.setDisplayShowTitleEnabled(show);
    }

    public void a(Drawable background) {
        bar.setBackgroundDrawable(background);
    }

    public void setCustomView(View view) {
        bar.setCustomView(view);
    }

    public void addTab(Tab tab) {
        bar.addTab(tab.tab);
    }

    public void setSelectedNavigationItem(int position) {
        bar.setSelectedNavigationItem(position);
    }

    public static class Tab {

        private final android.app.ActionBar.Tab tab;

        Tab(android.app.ActionBar.Tab tab) {
            this.tab = tab;
        }

        public Tab a(String text) {
            tab.setText(text);
            return this;
        }

        public Tab setTabListener(android.app.ActionBar.TabListener listener) {
            tab.setTabListener(listener);
            return this;
        }
    }
}

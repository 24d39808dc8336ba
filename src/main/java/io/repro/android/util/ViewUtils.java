/*
 * Helpers for finding an activity's root view and for editing a view's background and layout
 * parameters. Each layout helper reads the view's current LayoutParams object, changes only the
 * named fields, and hands the same object back through setLayoutParams, so all other fields keep
 * their values. A null view is ignored silently by setBackground, but every layout helper reports
 * it through Assert.assertFailed and changes nothing.
 */
package io.repro.android.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import io.repro.android.Assert;

public class ViewUtils {
    /**
     * Returns null at the first missing link: no activity, no window, or no decor view yet.
     * peekDecorView is used instead of getDecorView so that a decor view is never created as a
     * side effect.
     */
    public static View getRootView(Activity activity) {
        if (activity == null) return null;
        Window window = activity.getWindow();
        if (window == null) return null;
        View decorView = window.peekDecorView();
        if (decorView == null) return null;
        return decorView.getRootView();
    }

    public static void setBackground(View v, Drawable background) {
        if (v == null) return;
        v.setBackground(background);
    }

    /**
     * The view must already carry layout params, because lp is used without a null check; the same
     * holds for the size and width helpers below.
     */
    public static void setLayoutParamsHeight(View v, int height) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
        // Setting the same object back is what requests a new layout; changing lp alone would not
        // re-measure the view.
        v.setLayoutParams(lp);
    }

    public static void setLayoutParamsMargin(View v, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        // instanceof is also false for null, so a view with no layout params is reported here
        // rather than failing on the cast.
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            Assert.assertFailed("the LayoutParams of v should be ViewGroup.MarginLayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        lp.rightMargin = rightMargin;
        lp.bottomMargin = bottomMargin;
        // All four margins are replaced at once; the single-side helpers below change one margin
        // and leave the other three as they were.
        v.setLayoutParams(lp);
    }

    public static void setLayoutParamsMarginBottom(View v, int bottomMargin) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            Assert.assertFailed("the LayoutParams of v should be ViewGroup.MarginLayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        v.setLayoutParams(lp);
    }

    public static void setLayoutParamsMarginLeft(View v, int leftMargin) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            Assert.assertFailed("the LayoutParams of v should be ViewGroup.MarginLayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        lp.leftMargin = leftMargin;
        v.setLayoutParams(lp);
    }

    public static void setLayoutParamsMarginRight(View v, int rightMargin) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            Assert.assertFailed("the LayoutParams of v should be ViewGroup.MarginLayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        lp.rightMargin = rightMargin;
        v.setLayoutParams(lp);
    }

    public static void setLayoutParamsMarginTop(View v, int topMargin) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            Assert.assertFailed("the LayoutParams of v should be ViewGroup.MarginLayoutParams");
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        lp.topMargin = topMargin;
        v.setLayoutParams(lp);
    }

    /**
     * Takes raw values, so LayoutParams.MATCH_PARENT (-1) and WRAP_CONTENT (-2) work as well as
     * pixel sizes.
     */
    public static void setLayoutParamsSize(View v, int width, int height) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = width;
        lp.height = height;
        v.setLayoutParams(lp);
    }

    /**
     * size.x becomes the width and size.y the height; size itself must not be null.
     */
    public static void setLayoutParamsSize(View v, Point size) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = size.x;
        lp.height = size.y;
        v.setLayoutParams(lp);
    }

    public static void setLayoutParamsWidth(View v, int width) {
        if (v == null) {
            Assert.assertFailed("v should not be null");
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = width;
        v.setLayoutParams(lp);
    }
}

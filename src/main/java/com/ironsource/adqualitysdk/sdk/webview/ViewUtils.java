package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Finds views of a class in a view tree.
 */
public final class ViewUtils {

    /** The views of the activity's window that match, as findViewsIn gives them. */
    public static <E extends View> void gatherViews(Activity activity, Class<E> viewClass, boolean includeHidden,
            List<Integer> ids, List<String> excludedClasses, List<E> result) {
        // A null activity, or one with no window, adds nothing. The walk starts at the decor view,
        // so the whole window is searched, its root included.
        if (activity != null && activity.getWindow() != null) {
            findViewsIn(activity.getWindow().getDecorView(), viewClass, true, includeHidden, ids, excludedClasses, result);
        }
    }

    /**
     * Adds the views under root (and root itself when withRoot) that match the filter and are
     * shown, or hidden too when includeHidden; it doesn't look inside views of excluded classes.
     */
    public static <E extends View> void findViewsIn(View root, Class<E> viewClass, boolean withRoot, boolean includeHidden,
            List<Integer> ids, List<String> excludedClasses, List<E> result) {
        // An excluded class ends the walk here. Neither the view nor anything under it is added,
        // even views of other classes.
        if (root == null || (excludedClasses != null && excludedClasses.contains(root.getClass().getName()))) {
            return;
        }
        // Without includeHidden a view must be shown, which needs every ancestor visible. Children
        // of a hidden group are still walked but never pass this test.
        if (withRoot && (includeHidden || root.isShown()) && matchesFilter(root, viewClass, null, ids, excludedClasses)) {
            result.add(viewClass.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are visited in index order, so result holds matches in depth-first
                // pre-order, each parent before its children.
                findViewsIn(group.getChildAt(i), viewClass, true, includeHidden, ids, excludedClasses, result);
            }
        }
    }

    /** The activity a view is shown in, or null. */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // A view's context can be a wrapper, such as a themed one, around the activity. Base
        // contexts are followed until an activity turns up or the chain leaves ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Whether view is of viewClass, has the tag (if one is given) and one of the ids (if any are
     * given), and is not of an excluded class.
     */
    public static boolean matchesFilter(View view, Class<?> viewClass, Object tag, List<Integer> ids, List<String> excludedClasses) {
        // An empty id list matches any id, as null does. A null tag likewise matches any tag.
        return viewClass.isInstance(view)
                && (tag == null || tag.equals(view.getTag()))
                && (ids == null || ids.isEmpty() || ids.contains(view.getId()))
                && (excludedClasses == null || !excludedClasses.contains(view.getClass().getName()));
    }
}

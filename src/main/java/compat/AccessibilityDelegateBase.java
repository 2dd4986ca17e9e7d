package compat;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import accessibility.NodeInfoWrapper;

/**
 * The platform's node-info call reaches the NodeInfoWrapper overload. platformDelegate is a
 * separate plain delegate that gives the view's default handling.
 */
public class AccessibilityDelegateBase extends View.AccessibilityDelegate {
    public final View.AccessibilityDelegate platformDelegate = new View.AccessibilityDelegate();

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        onInitializeAccessibilityNodeInfo(host, new NodeInfoWrapper(info));
    }

    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        platformDelegate.onInitializeAccessibilityNodeInfo(host, info.info);
    }
}

package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Holds the platform node info handed to an AccessibilityDelegateBase.
 */
public final class NodeInfoWrapper {
    public final AccessibilityNodeInfo info;

    public NodeInfoWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }
}

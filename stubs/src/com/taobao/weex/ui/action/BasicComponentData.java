// Stand-in for the Weex engine SDK used by the uni-app host (not served by any registry): the identity of one component node in a page.
package com.taobao.weex.ui.action;

public class BasicComponentData {
    public final String mRef;
    public final String mComponentType;
    public final String mParentRef;

    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
    }
}

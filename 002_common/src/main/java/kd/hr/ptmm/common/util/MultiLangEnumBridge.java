/*
 * Stores the three arguments for a ResManager lookup and calls it only inside loadKDString, so
 * building an enum constant does not fix the language. The fields are final, and each call repeats
 * the lookup.
 */
package kd.hr.ptmm.common.util;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言桥接：调用时才按当前语言取文本
 */
public class MultiLangEnumBridge {

    private final String description;

    private final String resourceId;

    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceId, String systemType) {
        this.description = description;
        this.resourceId = resourceId;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceId, systemType);
    }
}

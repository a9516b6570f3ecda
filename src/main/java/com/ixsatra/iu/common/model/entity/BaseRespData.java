/*
 * Base type for response data; reWriteData does nothing unless a subclass overrides it.
 */
package com.ixsatra.iu.common.model.entity;

public class BaseRespData extends BaseEntity {

    /** Hook for response data that rearranges itself after parsing. */
    public void reWriteData() {
    }
}

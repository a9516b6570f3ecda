/*
 * A generic response envelope that adds nothing to BaseResponse's code, message and data.
 */
package com.ixsatra.iu.common.model.entity;

public class BaseMapResponse<T> extends BaseResponse<T> {
}

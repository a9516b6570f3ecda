/*
 * Response type that adds no fields to BaseEntity.
 */
package com.ixsatra.iu.message.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class IuUserInfoRespData extends BaseEntity {
}

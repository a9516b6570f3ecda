package com.ixsatra.iu.user.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** What the dress store is opened with. */
public class NewDressBean extends BaseEntity {
}

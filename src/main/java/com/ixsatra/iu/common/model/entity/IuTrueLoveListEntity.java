package com.ixsatra.iu.common.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class IuTrueLoveListEntity extends BaseEntity {
}

package com.ixsatra.iu.common.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class RoomManageInfoEntity extends BaseEntity {
}

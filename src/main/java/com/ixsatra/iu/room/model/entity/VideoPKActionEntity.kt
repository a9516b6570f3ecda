package com.ixsatra.iu.room.model.entity

import com.ixsatra.iu.common.model.entity.BaseEntity

class VideoPKActionEntity(val pkid: Long, val action: Int) : BaseEntity()

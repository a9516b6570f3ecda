package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

public class VideoPKRandomConfig extends BaseEntity {
    public Conf conf;

    public static class Conf extends BaseEntity {
        public List<String> topic;
    }
}

/*
 * Holds the PK configuration answer as one nested Conf with two mode icons and a topic list;
 * neither class has setters or constructors, so Gson fills the fields and callers read them
 * through getters only.
 */
package com.ixsatra.iu.room.model.entity;

import com.google.gson.annotations.SerializedName;
import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** The PK settings: the icons of the two PK modes and the topics to pick from. */
public class VideoPKRandomConfig extends BaseEntity {
    private Conf conf;

    public Conf getConf() {
        return conf;
    }

    public static class Conf extends BaseEntity {
        /**
         * Gson reads the JSON key 1v1_pk_icon into this field, because a Java field name cannot
         * begin with a digit.
         */
        @SerializedName("1v1_pk_icon")
        private String pkIcon;
        private String random_pk_icon;
        private List<String> topic;

        public String get_$1v1_pk_icon() {
            return pkIcon;
        }

        public String getRandom_pk_icon() {
            return random_pk_icon;
        }

        public List<String> getTopic() {
            return topic;
        }
    }
}

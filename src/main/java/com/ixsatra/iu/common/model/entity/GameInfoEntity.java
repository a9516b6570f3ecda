/*
 * Read-only holder of a display type number and a game URL. It has getters only, so its values are
 * filled in directly through the fields.
 */
package com.ixsatra.iu.common.model.entity;

public class GameInfoEntity extends BaseEntity {
    private int show_type;
    private String game_url;

    public int getShow_type() {
        return show_type;
    }

    public String getGame_url() {
        return game_url;
    }
}

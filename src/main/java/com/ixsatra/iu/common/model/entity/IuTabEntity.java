/*
 * Holds a list of tabs, each with a title, a name and an is_tab flag. There are only getters, so
 * the values are set from outside. The list stays null until something fills it.
 */
package com.ixsatra.iu.common.model.entity;

import java.util.List;

public class IuTabEntity extends BaseEntity {
    private List<TabsDTO> tabs;

    public List<TabsDTO> getTabs() {
        return tabs;
    }

    public static class TabsDTO extends BaseEntity {
        private String title;
        private String name;
        private boolean is_tab;

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public boolean isIs_tab() {
            return is_tab;
        }
    }
}

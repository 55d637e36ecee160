/*
 * Holds the home page menu list and compares two lists by content, menu by menu and in order.
 */
package com.selnono.orangecredit.model.domain;

import java.util.ArrayList;

/**
 * The type Home menus.
 */
public class HomeMenus {

    /**
     * menuList : 首页菜单列表
     * name : 菜单名称
     * icon : 菜单图标
     * url : 菜单链接
     */
    public ArrayList<Menu> menuList;

    /**
     * Null-safe string comparison in which two nulls are equal. For ("a", null), "a".equals(null)
     * gives false; for (null, "a"), the null check gives false.
     */
    public static boolean stringEquals(String prev, String aft) {
        if (prev == null && aft == null) {
            return true;
        } else if (prev == null || !prev.equals(aft)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HomeMenus) {
            HomeMenus temp = (HomeMenus) o;
            // Lists match when both are null, or when both have the same size and each menu equals
            // the one at the same index. A null list against a non-null one gives false, and so
            // does the same menus in a different order.
            if (menuList == null && temp.menuList == null) {
                return true;
            } else if (menuList != null && temp.menuList != null &&
                    menuList.size() == temp.menuList.size()) {
                for (int i = 0; i < menuList.size(); i++) {
                    if (!menuList.get(i).equals(temp.menuList.get(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The type Menu.
     */
    public static class Menu {

        /**
         * The Name.
         */
        public String name;

        /**
         * The Icon.
         */
        public String icon;

        /**
         * The Url.
         */
        public String url;

        /**
         * Two menus are equal when name, url and icon all match under stringEquals.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Menu) {
                Menu temp = (Menu) o;
                if (!stringEquals(name, temp.name)) return false;
                if (!stringEquals(url, temp.url)) return false;
                if (!stringEquals(icon, temp.icon)) return false;
                return true;
            } else {
                return false;
            }
        }
    }
}

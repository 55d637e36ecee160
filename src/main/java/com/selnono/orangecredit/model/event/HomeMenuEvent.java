/*
 * Event object whose homeMenus field is set by the constructor, for subscribers of the bus.
 */
package com.selnono.orangecredit.model.event;

import com.selnono.orangecredit.model.domain.HomeMenus;

/**
 * 首页底部菜单已获取
 */
public class HomeMenuEvent {

    public HomeMenus homeMenus;

    public HomeMenuEvent(HomeMenus homeMenus) {
        this.homeMenus = homeMenus;
    }
}

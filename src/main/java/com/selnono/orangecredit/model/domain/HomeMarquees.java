package com.selnono.orangecredit.model.domain;

import java.util.ArrayList;

/**
 * The type Home marquees.
 */
public class HomeMarquees {

    /**
     * 是否展示跑马灯
     */
    public boolean open;

    /**
     * 跑马灯列表
     */
    public ArrayList<String> carouselList;

}

/*
 * Maps string keys to LocalApiVersion records, and the map stays null until assigned.
 */
package com.selnono.orangecredit.net2.model.domain;

import java.util.HashMap;

/**
 * <ul>
 * <li>本地版本记录表</li>
 * </ul>
 */

public class LocalApiVersionMap {
    public HashMap<String, LocalApiVersion> map;
}

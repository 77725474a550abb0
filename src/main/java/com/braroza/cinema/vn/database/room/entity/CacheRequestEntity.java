/*
 * Holds one cached payload under its lookup key; create fills key and content from the caller and
 * stamps cacheTime with the current epoch milliseconds written as a decimal string.
 */
package com.braroza.cinema.vn.database.room.entity;

import java.io.Serializable;

public class CacheRequestEntity implements Serializable {

    public String key = "";

    public String content = "";

    public String cacheTime = "";

    /**
     * Create new item
     */
    public static CacheRequestEntity create(String key, String content) {
        CacheRequestEntity entity = new CacheRequestEntity();
        entity.key = key;
        entity.content = content;
        entity.cacheTime = String.valueOf(System.currentTimeMillis());
        return entity;
    }
}

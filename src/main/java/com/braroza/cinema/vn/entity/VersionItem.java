/*
 * Holds an app version name and number read from JSON; a missing version_code gives 0, widened
 * from optInt into the long field.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class VersionItem implements Serializable {

    String versionName;
    long versionCode;

    public VersionItem() {
    }

    public VersionItem(JSONObject object) {
        this.versionName = object.optString("version_name");
        this.versionCode = object.optInt("version_code");
    }

    public long getVersionCode() {
        return versionCode;
    }
}

/*
 * Wraps the manifest meta-data, replacing null with an empty Bundle so later reads need no null
 * check.
 */
package com.norriria.usrcck.plugin;

import android.os.Bundle;

/**
 * 插件参数，来自AndroidManifest的meta-data
 */
public class SDKParams {
    private final Bundle metaData;

    public SDKParams(Bundle metaData) {
        this.metaData = metaData == null ? new Bundle() : metaData;
    }
}

/*
 * Plays the wallpaper host's visibility report (test class path only). On a phone the system tells
 * an engine whether it is visible; here the host example calls setVisible(v) before it calls
 * engine.onVisibilityChanged(v), and Engine.isVisible() answers what it was told (false at first).
 * A Robolectric shadow of WallpaperService.Engine, registered in robolectric.properties.
 */
package com.selnevio.lwp.host;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

    // Set on the main thread, read by the wallpaper's draw thread.
    private volatile boolean visible;

    @Implementation
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

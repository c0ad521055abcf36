package com.selnevio.lwp.materialabstract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wallpaper's start, as the system's wallpaper host runs it: service and engine created,
 * surface created and sized, shown for some frames, a double tap, manual panning and a fling,
 * home-screen offsets, a tilt, hidden, surface and engine destroyed. The renderer stand-in prints
 * what it is told.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

    @Test
    public void start() throws Exception {
        WallpaperHost host = new WallpaperHost();
        host.createSurface();
        host.setVisible(true);
        Thread.sleep(200);
        host.doubleTap();
        host.await("lcmlwp: setcolor 9");
        Screens.preferences().edit().putString("panType", "2").commit();
        host.idle();
        host.fling(-400);
        host.fling(400);
        host.offset(0.5f);
        host.offset(1f);
        host.tilt(1.5f, -2f);
        host.setVisible(false);
        host.await("lcmlwp: pause");
        host.destroy();
    }
}

/*
 * Drives the wallpaper through WallpaperHost and checks the lines the renderer prints. The
 * renderer draws only while shown; stored preferences and palettes reach it; a double tap changes
 * the palette, the theme or both, as doubleTapType says; tilt reaches it only while visible;
 * home-screen offsets and flings pan it according to panType. Each test writes the preferences it
 * needs before building a fresh host, and createSurface blocks until the start line appears. Lines
 * are matched by prefix and await returns the newest match, so awaitNth is used wherever a second
 * or third emission has to be told apart from the first.
 */
package com.selnevio.lwp.materialabstract;

import android.content.SharedPreferences;

import com.selnevio.lwp.materialabstract.library.Library;
import com.selnevio.lwp.materialabstract.library.entity.Palette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallpaper as the system's host runs it, on the renderer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Parses everything after "frames=" to the end of the line: indexOf finds the key and 7 skips
     * its length, so a line ending in "frames=12" gives 12. A line without the key parses from
     * index 6 and throws NumberFormatException.
     */
    private static int frames(String line) {
        return Integer.parseInt(line.substring(line.indexOf("frames=") + 7));
    }

    /**
     * Builds the exact setcolor line for one palette slot, with the colour as eight lowercase hex
     * digits so that alpha is included. For example, index 0, colour 0xFF112233 and material 2
     * give "lcmlwp: setcolor 0 #ff112233 material=2".
     */
    private static String colorLine(int index, int color, int material) {
        return String.format("lcmlwp: setcolor %d #%08x material=%d", index, color, material);
    }

    private static SharedPreferences preferences() {
        return Screens.preferences();
    }

    @Test
    public void rendersWhileVisibleOnly() throws Exception {
        WallpaperHost host = new WallpaperHost();
        host.createSurface();
        // Exactly one init line must be present once the surface exists, so creating and sizing
        // the surface initialises the renderer only once.
        assertEquals(1, host.count("lcmlwp: init "));
        assertEquals("lcmlwp: start 1080x1920", host.await("lcmlwp: start"));

        host.setVisible(true);
        Thread.sleep(300);
        host.setVisible(false);
        // The pause line's frame count must be positive after 300 ms on screen.
        int drawn = frames(host.await("lcmlwp: pause"));
        assertTrue(drawn > 0);
        // Waiting while hidden lets any drawing that went on after pause show up in the destroy
        // count; the assertion allows one extra frame at most.
        Thread.sleep(300);
        host.destroy();
        // at most the frame that was in flight when the wallpaper was hidden
        assertTrue(frames(host.await("lcmlwp: destroy")) <= drawn + 1);
    }

    @Test
    public void storedSettingsReachTheRenderer() {
        // The expected palettes come straight from the library: palette 5 for the stored choice
        // and scene 3's default palette.
        Palette stored = new Library(RuntimeEnvironment.getApplication()).getPalette(5);
        Palette sceneDefault = new Library(RuntimeEnvironment.getApplication()).getDefaultPalette(3);
        // The expected setpreferences line below echoes scene, pan and fps from these strings, and
        // shows shadow=0 for showShadow false. The other fields hold values that no preference set
        // here supplies.
        preferences().edit().putString("themeid", "3").putString("colors", "5").putString("panType", "1")
                .putString("performance", "2").putBoolean("showShadow", false).commit();
        WallpaperHost host = new WallpaperHost();
        host.createSurface();
        assertEquals("lcmlwp: setpreferences scene=3 pan=1 fps=2 accelerometer=1 smoothScroll=1 smoothAccelerometer=1 shadow=0 invert=1",
                host.await("lcmlwp: setpreferences"));
        // a free user sees the scene's default palette
        assertEquals(colorLine(0, sceneDefault.getColor0(), sceneDefault.getMaterial0()), host.await("lcmlwp: setcolor 0"));
        assertEquals(colorLine(9, sceneDefault.getColor9(), sceneDefault.getMaterial9()), host.await("lcmlwp: setcolor 9"));

        // any preference change reloads them: a premium user sees the stored palette
        Screens.makePremium();
        // Waiting for the second setcolor 9 line makes sure the reload after the premium change
        // has finished; only then do the await calls return the reloaded lines.
        host.awaitNth("lcmlwp: setcolor 9", 2);
        assertEquals(colorLine(0, stored.getColor0(), stored.getMaterial0()), host.await("lcmlwp: setcolor 0"));
        assertEquals(colorLine(9, stored.getColor9(), stored.getMaterial9()), host.await("lcmlwp: setcolor 9"));

        // a stored palette that is gone falls back to the start palette
        Palette start = new Library(RuntimeEnvironment.getApplication()).getStartPalette();
        // Id 999 is not a stored palette in this test, so the third reload must fall back.
        preferences().edit().putString("colors", "999").commit();
        host.awaitNth("lcmlwp: setcolor 9", 3);
        // The fallback line must carry material -1 for slot 0, not a material taken from the start
        // palette.
        assertEquals(colorLine(0, start.getColor0(), -1), host.await("lcmlwp: setcolor 0"));
        host.destroy();
    }

    @Test
    public void doubleTapChangesPaletteThemeOrBoth() {
        // A fixed starting theme and palette, so that any change made by a tap can be seen.
        preferences().edit().putString("themeid", "4").putString("colors", "7").commit();
        WallpaperHost host = new WallpaperHost();
        host.createSurface();
        String[] types = {"0", "1", "2", "3"};
        // Row i says whether type i should change the palette and the theme: type 0 changes
        // neither, 1 the palette, 2 the theme, and 3 both.
        boolean[][] changes = {{false, false}, {true, false}, {false, true}, {true, true}};
        for (int i = 0; i < types.length; i++) {
            preferences().edit().putString("doubleTapType", types[i]).commit();
            // Runs the queued preference listener, so the engine knows the new type before the
            // tap.
            host.idle();
            String colors = preferences().getString("colors", null);
            String theme = preferences().getString("themeid", null);
            // doubleTap advances the host clock by a second and idles, so the gesture timer has
            // fired before the stored values are compared with those read just before.
            host.doubleTap();
            assertEquals("palette changed by type " + i, changes[i][0], !colors.equals(preferences().getString("colors", null)));
            assertEquals("theme changed by type " + i, changes[i][1], !theme.equals(preferences().getString("themeid", null)));
        }
        // The newest setpreferences line must name the theme the taps left stored, so the renderer
        // followed the last change.
        assertTrue(host.await("lcmlwp: setpreferences").startsWith("lcmlwp: setpreferences scene=" + preferences().getString("themeid", null) + " "));
        host.destroy();
    }

    @Test
    public void tiltReachesTheRendererWhileVisible() {
        WallpaperHost host = new WallpaperHost();
        host.createSurface();
        host.setVisible(true);
        host.tilt(1.5f, -2f);
        // The reading reaches the renderer as x and y with two decimals each; the z value of 9.8
        // is not printed.
        assertEquals("lcmlwp: setOrientation 1.50 -2.00", host.await("lcmlwp: setOrientation"));

        host.setVisible(false);
        host.tilt(3f, 3f);
        // While hidden, the tilt of 3, 3 must not reach the renderer, so the count stays at one.
        assertEquals(1, host.count("lcmlwp: setOrientation"));

        // back in view: position reset, portrait surface, sensor running again
        host.setVisible(true);
        // The resetPosition count must reach two by the time the wallpaper is shown for the second
        // time.
        assertEquals(2, host.count("lcmlwp: resetPosition"));
        host.tilt(0.5f, 0.25f);
        assertEquals("lcmlwp: setOrientation 0.50 0.25", host.await("lcmlwp: setOrientation"));
        host.setVisible(false);
        host.destroy();
    }

    @Test
    public void offsetsScrollAndManualPanFlings() {
        WallpaperHost host = new WallpaperHost();
        host.createSurface();
        host.offset(0.75f);
        // The 0.5 and 1 offsets are not used here; 0.75 must come through as printed with two
        // decimals.
        assertEquals("lcmlwp: setOffset 0.75", host.await("lcmlwp: setOffset"));

        host.fling(-400);
        // With the default pan type, a fling must produce no pan line.
        assertEquals(0, host.count("lcmlwp: pan"));

        preferences().edit().putString("panType", "2").commit();
        // Waits for the second setpreferences line, so the engine uses panType 2 before the fling.
        host.awaitNth("lcmlwp: setpreferences", 2);
        host.fling(-400);
        // A left fling (negative dx) moves to position -1, and the right fling below moves back to
        // 0.
        assertEquals("lcmlwp: panLeft position=-1", host.await("lcmlwp: pan"));
        host.fling(400);
        assertEquals("lcmlwp: panRight position=0", host.await("lcmlwp: pan"));

        preferences().edit().putString("panType", "4").commit();
        host.awaitNth("lcmlwp: setpreferences", 3);
        host.fling(400);
        // Under panType 4 the fling adds no pan line, so the count stays at the two produced under
        // type 2.
        assertEquals(2, host.count("lcmlwp: pan"));
        host.destroy();
    }
}

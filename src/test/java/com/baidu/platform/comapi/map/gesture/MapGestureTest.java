package com.baidu.platform.comapi.map.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.gesture.pointer.MultiTouchGestureDetector;
import com.baidu.platform.comapi.map.gesture.pointer.TapGestureDetector;
import com.baidu.platform.comapi.map.gesture.state.MapGestureController;
import com.baidu.platform.comapi.util.screen.ScreenInfo;
import com.baidu.vi.VIContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapGestureTest {
    private static final int POINTER_DOWN_1 = 261;
    private static final int POINTER_UP_1 = 262;

    @Before
    public void setUp() {
        VIContext.init(RuntimeEnvironment.getApplication());
    }

    /** Spreading and turning two fingers zooms in and rotates the map. */
    @Test
    public void spreadAndRotateZoomsAndRotates() {
        MapController map = new MapController(1080, 1920);
        MultiTouchGestureDetector detector = new MultiTouchGestureDetector(new MapGestureController(map));
        detector.onTouchEvent(pair(0, POINTER_DOWN_1, 540, 960, 100, 0));
        for (int i = 1; i <= 12; i++) {
            detector.onTouchEvent(pair(10 * i, MotionEvent.ACTION_MOVE, 540, 960, 100 + 8 * i, 10 * i));
        }
        detector.onTouchEvent(pair(130, POINTER_UP_1, 540, 960, 196, 120));

        assertTrue("level " + map.getZoomLevel(), map.getZoomLevel() > 12.5F);
        assertTrue("rotation " + map.getMapStatus().rotation, map.getMapStatus().rotation != 0);
        assertEquals(1, map.getGestureMonitor().rotateCount);
        assertEquals(0, map.getGestureMonitor().overlookCount);
    }

    /** Both fingers sliding down together switch to the overlook state and tilt the map. */
    @Test
    public void twoFingerSlideTilts() {
        MapController map = new MapController(1080, 1920);
        MultiTouchGestureDetector detector = new MultiTouchGestureDetector(new MapGestureController(map));
        detector.onTouchEvent(pair(0, POINTER_DOWN_1, 540, 800, 100, 0));
        for (int i = 1; i <= 11; i++) {
            detector.onTouchEvent(pair(10 * i, MotionEvent.ACTION_MOVE, 540, 800 + 50 * i, 100, 0));
        }
        detector.onTouchEvent(pair(120, POINTER_UP_1, 540, 1350, 100, 0));

        assertEquals(1, map.getGestureMonitor().overlookCount);
        assertEquals(-20, map.getMapStatus().overlooking);
        assertEquals(12F, map.getZoomLevel(), 1e-3F);
    }

    /** A quick two-finger tap is reported once; a slow one is not a tap. */
    @Test
    public void twoFingerTapOnceSlowTapNot() throws Exception {
        final int[] taps = {0};
        TapGestureDetector tap = new TapGestureDetector(new TapGestureDetector.TapListener() {
            @Override
            public boolean onTap(TapGestureDetector detector) {
                taps[0]++;
                return true;
            }
        });
        tap.onTouchEvent(one(0, MotionEvent.ACTION_DOWN, 400, 900));
        tap.onTouchEvent(pair(20, POINTER_DOWN_1, 500, 900, 100, 0));
        tap.onTouchEvent(pair(80, POINTER_UP_1, 503, 902, 100, 0));
        assertEquals(1, taps[0]);

        tap.onTouchEvent(one(0, MotionEvent.ACTION_DOWN, 400, 900));
        tap.onTouchEvent(pair(20, POINTER_DOWN_1, 500, 900, 100, 0));
        Thread.sleep(250);
        tap.onTouchEvent(pair(270, POINTER_UP_1, 500, 900, 100, 0));
        assertEquals(1, taps[0]);
    }

    /** ScreenInfo reads the display metrics of the engine's context. */
    @Test
    public void screenInfoReadsDisplayMetrics() {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        ScreenInfo info = new ScreenInfo();
        assertEquals(720, info.getWidth());
        assertEquals(dm.heightPixels, info.getHeight());
        assertEquals(2.0F, info.getDensity(), 0F);
        assertEquals(320, info.getDensityDpi());
    }

    /** Two fingers on a circle around (cx, cy): radius r, turned by deg degrees. */
    private static MotionEvent pair(long t, int action, float cx, float cy, float r, double deg) {
        float dx = (float) (r * Math.cos(Math.toRadians(deg)));
        float dy = (float) (r * Math.sin(Math.toRadians(deg)));
        return event(t, action, new float[]{cx - dx, cy - dy, cx + dx, cy + dy});
    }

    private static MotionEvent one(long t, int action, float x, float y) {
        return event(t, action, new float[]{x, y});
    }

    private static MotionEvent event(long t, int action, float[] xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1F;
            coords[i].size = 1F;
        }
        return MotionEvent.obtain(0, t, action, n, props, coords, 0, 0, 1F, 1F, 0, 0, 0, 0);
    }
}

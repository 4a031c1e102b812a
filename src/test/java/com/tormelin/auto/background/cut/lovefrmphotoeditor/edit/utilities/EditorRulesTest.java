/*
 * Tests the editor's utility types without opening the editor. They cover request broadcast and
 * exclusion in AIRequestSender, data packing and code checks in AIRequest, and clip-space mapping
 * in Bounds2D. They also cover colour packing in GLESUtils.Color, the matrix helper in AIGeometry,
 * and the progress mapping and view building of AIInjectableSeekBar and AIViewInjector. Only the
 * last two tests need an Android context, so only they build a plain Activity with Robolectric.
 */
package com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.auto.background.cut.lovefrmphotoeditor.R;
import com.tormelin.auto.background.cut.lovefrmphotoeditor.edit.listner.AIRequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the editor and its tools rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

    /**
     * Builds a listener with the given id that appends name to calls on each request, so a test
     * can read the delivery order.
     */
    private static AIRequestListener listener(long id, List<String> calls, String name) {
        return new AIRequestListener() {
            @Override
            public long getId() {
                return id;
            }

            @Override
            public void onRequest(AIRequest request) {
                calls.add(name);
            }
        };
    }

    @Test
    public void senderBroadcastsInOrderAndSkipsExcluded() {
        List<String> calls = new ArrayList<>();
        AIRequestSender sender = new AIRequestSender();
        sender.addListener(listener(1, calls, "a"));
        sender.addListener(listener(2, calls, "b"));
        // Two listeners share id 1. Both are kept, and both are skipped when id 1 is excluded.
        sender.addListener(listener(1, calls, "c"));
        sender.send(new AIRequest(5));
        sender.send(new AIRequest(5).sendTo(d -> d.setExcluded(1)));
        // The first send reaches a, b and c in the order they were added. The second excludes id 1
        // and reaches only b.
        assertEquals(List.of("a", "b", "c", "b"), calls);
    }

    @Test
    public void requestKeepsDataAndRunsOnlyForItsCode() {
        List<String> calls = new ArrayList<>();
        // No data gives null, one value comes back as it is, and two or more come back as an
        // Object array.
        assertNull(new AIRequest(1).getData());
        assertEquals("x", new AIRequest(1, "x").getData());
        assertArrayEquals(new Object[]{"x", 2}, new AIRequest(1, "x", 2).getData());
        // runIfCode acts only when its code matches the request's 7. It runs the given action
        // first and then the runnable the request was built with, so the order is given then own.
        // Code 8 runs nothing.
        AIRequest request = new AIRequest(7, "", () -> calls.add("own"));
        request.runIfCode(8, () -> calls.add("other"));
        request.runIfCode(7, () -> calls.add("given"));
        assertEquals(List.of("given", "own"), calls);
    }

    @Test
    public void boundsMapVerticesIntoClipSpace() {
        Bounds2D bounds = new Bounds2D().setVertices(new float[]{-1, -1, 1, 1, 5});
        // Before setBounds the vertices come back unchanged, the fifth value 5 included.
        assertArrayEquals(new float[]{-1, -1, 1, 1, 5}, bounds.computeVertices(1080, 1080), 0);
        // x 270 with width 540 spans 270..810 of 1080. That maps to −1 + 2 × 270 / 1080 = −0.5 and
        // −1 + 2 × 810 / 1080 = 0.5, while the full height maps to −1..1 and the fifth value stays
        // 5.
        bounds.setBounds(270, 0, 540, 1080, 1);
        assertArrayEquals(new float[]{-0.5f, -1, 0.5f, 1, 5}, bounds.computeVertices(1080, 1080), 1e-6f);
    }

    @Test
    public void colourKeepsComponentsInRangeAndConverts() {
        GLESUtils.Color color = new GLESUtils.Color(1.5f, 0.5f, -1, 1);
        assertEquals(0.0f, color.red, 0);
        // Components pack as alpha, red, green and blue bytes. 0.5 × 255 = 127.5 becomes 0x7F, so
        // the value is cut down, not rounded.
        assertEquals(0x7F007F00, new GLESUtils.Color(0, 0.5f, 0, 0.5f).toArgb());
        // setFromArgb and toArgb round-trip, and the int constructor builds an equal colour.
        color.setFromArgb(0xFF336699);
        assertEquals(0xFF336699, color.toArgb());
        assertEquals(new GLESUtils.Color(0xFF336699), color);
    }

    @Test
    public void geometryLinesAndTransforms() {
        assertArrayEquals(new float[]{-1, -1, 4}, AIGeometry.lineThrough(0, 0, 2, 2), 1e-6f);
        // transform multiplies a row-major 2×2 matrix by the vector: 1×1 + 2×1 = 3 and 3×1 + 4×1 =
        // 7.
        assertArrayEquals(new float[]{3, 7}, AIGeometry.transform(new float[]{1, 2, 3, 4}, new float[]{1, 1}), 0);
    }

    @Test
    public void seekBarMapsProgressThroughOffsetAndConverter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // Offset 90 on a 0..180 bar puts value 0 at progress 90, −1 at 0 and 1 at 180.
        AIInjectableSeekBar hue = new AIInjectableSeekBar(parent, "Hue").setMax(180).setOffset(0, 90);
        assertEquals(90, hue.toProgress(0));
        assertEquals(0, hue.toProgress(-1));
        assertEquals(1.0f, hue.toValue(180), 0);
        AIInjectableSeekBar plain = new AIInjectableSeekBar(parent, "Lightness");
        // toProgress undoes toValue for every progress, with and without an offset.
        for (int p = 0; p <= 100; p++) {
            assertEquals(p, plain.toProgress(plain.toValue(p)));
        }
        for (int p = 0; p <= 180; p++) {
            assertEquals(p, hue.toProgress(hue.toValue(p)));
        }

        AIInjectableSeekBar gamma = new AIInjectableSeekBar(parent, "Gamma").setMax(96)
                .setConverter(i -> 0.2f + i / 20.0f).setInitializer(bar -> bar.setProgress(16));
        AIInjectableSeekBar shifted = new AIInjectableSeekBar(parent, "Shift").setOffset(20, 0).setProgress(30);
        AIViewInjector.injectAll(activity, gamma, shifted);
        shadowOf(Looper.getMainLooper()).idle();
        // The two views land in reverse of the argument order: shifted is child 0 and gamma is
        // child 1.
        View shiftedView = parent.getChildAt(0);
        View gammaView = parent.getChildAt(1);
        assertEquals("Gamma ", ((TextView) gammaView.findViewById(R.id.control_name)).getText().toString());
        assertEquals("1", ((TextView) gammaView.findViewById(R.id.controler_value)).getText().toString());
        ((SeekBar) gammaView.findViewById(R.id.seekBar)).setProgress(17);
        assertEquals("1.05", ((TextView) gammaView.findViewById(R.id.controler_value)).getText().toString());
        assertEquals("62.50", ((TextView) shiftedView.findViewById(R.id.controler_value)).getText().toString());
        assertEquals(activity.getColor(R.color.text_focus), ((TextView) gammaView.findViewById(R.id.control_name)).getCurrentTextColor());
        SeekBar shiftedBar = shiftedView.findViewById(R.id.seekBar);
        // setTicks leaves the progress at 30, and the two-argument form also sets the key
        // increment to 5.
        shifted.setTicks(true);
        assertEquals(30, shiftedBar.getProgress());
        shifted.setTicks(true, 5);
        assertEquals(30, shiftedBar.getProgress());
        assertEquals(5, shiftedBar.getKeyProgressIncrement());
    }

    @Test
    public void injectorNeedsExactlyOneParentAndAMatchingHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null parent group makes injectAll throw before any view is added.
        try {
            AIViewInjector.injectAll(activity, new AIViewInjector<Activity>((FrameLayout) null, R.layout.item_button) {
                @Override
                protected void onInject(Activity host, View view) {
                }
            });
            fail();
        } catch (RuntimeException e) {
            assertEquals("VIEW GROUP == NULL", e.getMessage());
        }
        // Passing an Activity host to an injector declared for String hosts throws a
        // RuntimeException.
        try {
            AIViewInjector.injectAll(activity, new AIViewInjector<String>(new FrameLayout(activity), R.layout.item_button) {
                @Override
                protected void onInject(String host, View view) {
                    host.length();
                }
            });
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("wrong generic instance"));
        }
    }
}

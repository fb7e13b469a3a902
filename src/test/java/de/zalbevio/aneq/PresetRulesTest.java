/*
 * Robolectric tests of preset rules beneath the screens. They cover the store's insert, load,
 * update and delete by id and its listing order, the JSON and Parcel round trips, when two presets
 * count as equal, and where the graph renderer draws bars and the zero line. Graphics run natively
 * so rendered pixels can be read back.
 */
package de.zalbevio.aneq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresetRulesTest {

    /**
     * Builds an unstored preset whose levels fill bands 0 upward in argument order; bands past the
     * last argument stay unset, which matters for equality.
     */
    private static EqPresetInfo preset(String name, int... levels) {
        EqPresetInfo preset = new EqPresetInfo(name);
        for (int band = 0; band < levels.length; band++) {
            preset.setBandLevel(band, levels[band]);
        }
        return preset;
    }

    @Test
    public void storeInsertsLoadsUpdatesAndDeletesById() throws Exception {
        AppHost.startProcess();
        PresetStore store = PresetStore.companion.getInstance(RuntimeEnvironment.getApplication());
        EqPresetInfo a = preset("A", 100, -200);
        EqPresetInfo b = preset("B", 300);
        EqPresetInfo c = preset("C", 0);
        long idA = store.insert(a);
        store.insert(b);
        store.insert(c);

        // insert writes the new id back into the preset it was given.
        assertEquals(idA, a.getPresetId());
        EqPresetInfo loaded = store.load(idA);
        assertEquals("A", loaded.getName());
        assertEquals(-200, loaded.getBandLevel(1));
        assertTrue(loaded.getTimestamp() > 0);
        List<String> order = new ArrayList<>();
        for (EqPresetInfo p : store.loadAll()) {
            order.add(p.getName());
        }
        // loadAll lists the latest insert first: A, B, C in comes out as C, B, A.
        assertEquals(List.of("C", "B", "A"), order);

        loaded.setName("A2");
        store.update(loaded);
        assertEquals("A2", store.load(idA).getName());

        // delete works from the ids that insert put into a and c.
        store.delete(new ArrayList<>(List.of(a, c)));
        assertNull(store.load(idA));
        assertEquals(1, store.loadAll().size());
        assertEquals("B", store.loadAll().get(0).getName());
    }

    @Test
    public void presetSurvivesJsonAndParcelAndEqualsByIdOrByValues() throws Exception {
        EqPresetInfo original = preset("Rock", 500, -300, 0, 1200, -1500);

        EqPresetInfo fromJson = EqPresetInfo.companion.fromJson(original.toJson());
        // No id is set yet, so equality here compares name and levels.
        assertEquals(original, fromJson);
        assertEquals(-1500, fromJson.getBandLevel(4));

        original.setPresetId(7);
        original.setTimestamp(1234);
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        // Rewinds before reading; otherwise the read would start after the written data.
        parcel.setDataPosition(0);
        EqPresetInfo fromParcel = EqPresetInfo.CREATOR.createFromParcel(parcel);
        assertEquals(7, fromParcel.getPresetId());
        assertEquals(1234, fromParcel.getTimestamp());
        assertEquals(1200, fromParcel.getBandLevel(3));

        EqPresetInfo sameId = preset("Other", 1);
        sameId.setPresetId(7);
        // With both at id 7 they are equal, though name and levels differ.
        assertEquals(original, sameId);
        assertNotEquals(preset("Rock", 500, -300), preset("Rock", 500, -301));
        assertNotEquals(preset("Rock", 500), preset("Pop", 500));
        // Setting band 1 to 0 still adds a band, so the band counts differ and the presets are
        // unequal.
        assertNotEquals(preset("Rock", 500), preset("Rock", 500, 0));
    }

    @Test
    public void barsReachTheTopPaddingAtPlus15AndTheBottomAtMinus15() {
        PresetGraphRenderer.RendererConfig config =
                new PresetGraphRenderer.RendererConfig(2, false, 0f, false, 0, 0);
        config.setVerticalPadding(10);
        config.setHorizontalPadding(0);
        Bitmap bmp = new PresetGraphRenderer(RuntimeEnvironment.getApplication(), 100, 120, config)
                .render(preset("Edges", 1500, -1500));
        // Two bands, so the bars stand at x = 25 and x = 75; the graph runs from y = 10 to y = 110.

        assertTrue(Color.alpha(bmp.getPixel(25, 10)) > 0);
        // The +1500 bar fills its column from row 10 down to row 109, the graph's last row, while
        // row 8 in the padding above stays transparent.
        assertTrue(Color.alpha(bmp.getPixel(25, 109)) > 0);
        assertEquals(0, Color.alpha(bmp.getPixel(25, 8)));
        // The -1500 band leaves its column clear at mid-height.
        assertEquals(0, Color.alpha(bmp.getPixel(75, 60)));
    }

    @Test
    public void baselineShowsLightOnTheBlackBackground() {
        PresetGraphRenderer.RendererConfig config =
                new PresetGraphRenderer.RendererConfig(2, true, 0f, true, 0, 0);
        config.setVerticalPadding(10);
        config.setHorizontalPadding(0);
        // With this config the test expects an opaque black background and a light zero line.
        Bitmap bmp = new PresetGraphRenderer(RuntimeEnvironment.getApplication(), 100, 120, config)
                .render(preset("Flat", 0, 0));
        // The zero line runs at y = 10 + 100 / 2 = 60; x = 50 lies between the two bars.

        assertEquals(Color.BLACK, bmp.getPixel(50, 40));
        // Antialiased, the 1 px line lies half on row 59 and half on row 60.
        assertTrue(Color.red(bmp.getPixel(50, 60)) > 0x40);
    }
}

/*
 * Drives the non-sequencer panels as a user would: the load list and its deletes, the how-to
 * pages, the back key, the upgrade dialogs and the credits link. A new test instance and so a
 * fresh app per test keeps preset files and Pd messages from leaking between tests. Dialogs fade,
 * so each tap that opens or closes one is followed by settle before its content is read.
 */
package com.zalteria.drgndemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.puredata.core.PdBase;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.zalteria.drgn";

    /**
     * Field initialisers run once per test, so every test gets its own started app.
     */
    private final AppDriver app = AppDriver.start();
    private final File external = app.launcher.getExternalFilesDir(null);

    /**
     * Writes a preset under the app's external files directory, creating parent folders first.
     */
    private File preset(String path, String text) throws Exception {
        File file = new File(external, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    private void openLoad() {
        app.tap(app.dragon.table, "Load");
        assertTrue(app.dragon.saveLoadTable.isVisible());
        assertFalse(app.dragon.scrollPane.isVisible());
    }

    private void assertMainScreen() {
        assertTrue(app.dragon.mainScreen);
        assertTrue(app.dragon.scrollPane.isVisible());
        assertFalse(app.dragon.saveLoadTable.isVisible());
    }

    @Test
    public void loadListsExternalAndBundledPresetsAndAppliesTheTappedOne() throws Exception {
        // Presets in the drgn folder and at the root should both be listed; notes.txt should not,
        // lacking the .drgn ending; dot.drgn holds a partial tempo entry.
        preset("drgn/mine.drgn", "string global_tempo 99\n");
        preset("root.drgn", "boolean seq_sn_1_0 true\n");
        preset("notes.txt", "float bd_pitch_r 5\n");
        preset("dot.drgn", "string global_tempo .\n");
        openLoad();
        assertFalse(app.dragon.saveTable.isVisible());
        assertNull(AppDriver.button(app.dragon.saveLoadTable, "notes.txt"));

        PdBase.messages.clear();
        // basic is a bundled preset, not a file written here.
        app.tap(app.dragon.saveLoadTable, "basic");
        assertMainScreen();
        assertTrue(PdBase.messages.containsAll(List.of("seq_bd_1_0 1.0", "global_tempo 128.0", "bd_pitch_r 3.0", "sn_amp 1.0")));

        openLoad();
        app.tap(app.dragon.saveLoadTable, "mine.drgn");
        assertMainScreen();
        // Loading must update the tempo field's text as well as send the value.
        assertEquals("99", ((com.zalteria.ctrllervis.VvccVis.TempoVvcc) app.dragon.vvccs.get("global_tempo")).textField.getText());
        assertTrue(PdBase.messages.contains("global_tempo 99.0"));

        openLoad();
        app.tap(app.dragon.saveLoadTable, "root.drgn");
        assertTrue(PdBase.messages.contains("seq_sn_1_0 1.0"));

        // A stored partial entry gives the initial tempo.
        openLoad();
        PdBase.messages.clear();
        app.tap(app.dragon.saveLoadTable, "dot.drgn");
        assertTrue(PdBase.messages.contains("global_tempo 120.0"));

        openLoad();
        // X closes the load panel without loading.
        app.tap(app.dragon.saveLoadTable, "X");
        assertMainScreen();
    }

    @Test
    public void deleteAsksAndOldPresetsGoTogether() throws Exception {
        File mine = preset("drgn/a.drgn", "");
        File rattles = preset("rattlesSs.drgn", "");
        File pow = preset("pow.drgn", "");
        File keep = preset("keep.drgn", "");
        openLoad();
        // No must keep the file and Yes must delete it, with the load panel still shown after
        // either answer.
        for (String answer : new String[]{"No", "Yes"}) {
            app.tap(AppDriver.button(app.dragon.saveLoadTable, "a.drgn").getParent(), "DEL");
            app.settle();
            assertEquals("Delete?", ((Label) app.dialog().getContentTable().getChildren().first()).getText().toString());
            app.tap(app.dialog(), answer);
            app.settle();
            assertEquals(answer.equals("No"), mine.exists());
            assertTrue(app.dragon.saveLoadTable.isVisible());
        }
        assertNull(AppDriver.button(app.dragon.saveLoadTable, "a.drgn"));

        // Only the presets named rattlesSs and pow are expected to go; keep.drgn stays and the
        // button is removed once used.
        app.tap(app.dragon.saveLoadTable, "Delete old presets?");
        assertFalse(rattles.exists());
        assertFalse(pow.exists());
        assertTrue(keep.exists());
        assertNull(AppDriver.button(app.dragon.saveLoadTable, "Delete old presets?"));
        assertNotNull(AppDriver.button(app.dragon.saveLoadTable, "keep.drgn"));
    }

    @Test
    public void howToTurnsPagesThenReturns() {
        app.tap(app.dragon.table, "How-to");
        assertTrue(app.dragon.howTo);
        assertTrue(app.dragon.howToTable.isVisible());
        assertFalse(app.dragon.scrollPane.isVisible());
        // Any touch on the how-to screen turns the page; the second one leaves the how-to and
        // resets the page to 1.
        Vector2 middle = new Vector2(540, 960);
        for (int page = 2; page <= 3; page++) {
            app.touch(MotionEvent.ACTION_DOWN, middle);
            app.touch(MotionEvent.ACTION_UP, middle);
            assertEquals(page == 2, app.dragon.howTo);
            assertEquals(page == 2 ? 2 : 1, app.dragon.howToPage);
        }
        assertMainScreen();
        assertFalse(app.dragon.howToTable.isVisible());
    }

    @Test
    public void backKeyAsksToExitOnMainAndReturnsElsewhere() throws Exception {
        // Back from the load panel returns straight to the main screen; only on the main screen
        // does it ask to exit.
        openLoad();
        app.back();
        assertMainScreen();
        assertNull(app.dialog());

        app.back();
        app.settle();
        assertEquals("Exit?", ((Label) app.dialog().getContentTable().getChildren().first()).getText().toString());
        app.tap(app.dialog(), "No");
        app.settle();
        assertNull(app.dialog());
        app.back();
        app.settle();
        app.tap(app.dialog(), "Yes");
        // Runs queued main-thread work so that the finish request takes effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.launcher.isFinishing());
    }

    @Test
    public void recAndSaveOfferTheFullVersionAndSaveNothing() throws Exception {
        // Registers a browser for the store link so that the Buy tap can start it.
        app.browser(STORE);
        app.tap(app.dragon.table, "REC");
        app.settle();
        assertEquals("Buy full version?", ((Label) app.dialog().getContentTable().getChildren().first()).getText().toString());
        app.tap(app.dialog(), "Buy");
        assertEquals(STORE, app.opened());

        app.settle();
        app.tap(app.dragon.table, "Save");
        app.settle();
        app.tap(app.dialog(), "Return");
        app.settle();
        assertNull(app.dialog());
        // Return must start no activity, and the earlier start was already taken by opened, so
        // null is expected.
        assertNull(app.opened());
        // Save in this build must write nothing to external storage.
        assertEquals(0, external.list().length);
    }

    @Test
    public void creditsButtonOpensItsLink() {
        app.browser("https://maker.example");
        // The credits button's text keeps its surrounding spaces.
        app.tap(app.dragon.table, " Acme Audio ");
        assertEquals("https://maker.example", app.opened());
    }
}

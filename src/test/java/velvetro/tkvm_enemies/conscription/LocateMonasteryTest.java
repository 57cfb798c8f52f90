package velvetro.tkvm_enemies.conscription;

import static org.junit.jupiter.api.Assertions.*;

import example.Play;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The LOCATE button of the manuscript's Standing page finds a monastery start by the structure tag. */
class LocateMonasteryTest {
    Play game;

    @BeforeEach
    void openStandingPage() throws Exception {
        game = new Play();
        game.run("give tkvm_enemies:conscription_manuscript");
        game.run("use");
        // The manuscript reopens on the page it was last closed on (kept for the client's run).
        for (int i = 0; i < 5 && !game.run("screen").contains("widget \"LOCATE\""); i++) game.run("click >");
    }

    @Test
    void locateFindsThePlacedMonasteryAndShowsIt() {
        game.run("structure tkvm_enemies:monastery 300 -200");
        String found = game.run("click LOCATE");
        assertTrue(found.contains("[action bar] Monastery located at 288, -208."), found);
        String page = game.run("screen");
        assertTrue(page.contains("\"at 288, -208\""), page);
    }

    @Test
    void locateSkipsOtherAndFarStructuresAndWaitsBetweenSearches() {
        game.run("structure tkvm_enemies:flat_fort 40 40");
        game.run("structure tkvm_enemies:monastery 1100 0"); // chunk 68, past the 64-chunk search
        assertTrue(game.run("click LOCATE").contains("[action bar] No monastery within 1024 blocks."));

        game.run("structure tkvm_enemies:monastery 0 1000"); // chunk 62
        game.run("tick 99");
        assertTrue(game.run("click LOCATE").contains("Give the manuscript a moment before searching again."));
        game.run("tick");
        assertTrue(game.run("click LOCATE").contains("Monastery located at 0, 992."));
    }
}

package velvetro.tkvm_enemies.conscription;

import example.Play;

/** Hires a team as a player does (given the manuscript if needed): the manuscript's first faction page, one netherite ingot offered per soldier. */
public final class Hiring {
    private Hiring() {}

    /** Hires the unit on each listed row of the Agathian page (0 Man-at-Arms, 1 Archer) and closes the book. */
    public static void team(Play game, int... rows) {
        if (!ConscriptionManager.hasManuscript(game.player)) game.run("give tkvm_enemies:conscription_manuscript");
        game.run("give minecraft:netherite_ingot " + rows.length);
        if (game.run("use").contains("OrderWheelScreen")) game.run("click Hiring"); // a team opens the wheel first
        for (int row : rows) {
            game.run("click 100 " + (69 + 26 * row));
            game.run("click 197 202"); // the netherite ingot coin
            game.run("click Confirm hire");
        }
        game.run("close");
        game.run("tick 5");
    }
}

/*
 * Exercises gifts handed to a summoned Agathian knight. Each test builds its own Play and knight,
 * then sets up wounds, reputation or ownership through commands and the player's persistent data.
 * It then interacts and checks the messages and sounds in the output, the knight's state, and what
 * the player still holds. held() turns the main-hand stack into "count path" or "nothing", so a
 * single assertion shows both whether a gift was taken and what replaced it.
 */
package velvetro.tkvm_enemies.event;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import example.Play;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

/** Gifts handed to a troop: healing potions heal it, diamonds and netherite buy standing. */
class FactionInteractionManagerGiftsTest {
    @TempDir
    static Path gameDir;
    Play game;
    Mob knight;

    @BeforeAll
    static void dir() {
        // Set once in @BeforeAll so the property is in place before start() builds the first Play.
        System.setProperty("tkvm.gameDir", gameDir.toString());
    }

    @BeforeEach
    void start() throws Exception {
        game = new Play();
        // The second whitespace-separated word of the summon reply is the entity id, so "summoned
        // 42" gives 42; any other reply fails parseInt and so fails setup.
        int id = Integer.parseInt(game.run("summon tkvm_enemies:agatha_knight 2 64 2").split("\\s+")[1]);
        knight = (Mob) game.player.m_284548_().m_6815_(id);
    }

    private String held() {
        var stack = game.player.m_21205_();
        // Prints the count and the registry path without its namespace, for example "1
        // glass_bottle".
        return stack.m_41619_() ? "nothing" : stack.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_();
    }

    private CompoundTag data() {
        return game.player.getPersistentData();
    }

    @Test
    void aHealingPotionHealsAWoundedTroopWhoThanksThePlayer() {
        game.run("hurt " + knight.m_19879_() + " 20");
        // The action-bar figure is the wound size capped at 8, so a gap larger than 8 is reported
        // as 8.
        int healed = (int) Math.min(8, knight.m_21233_() - knight.m_21223_());
        game.run("give minecraft:potion 1 strong_healing");
        String out = game.run("interact " + knight.m_19879_());
        assertTrue(out.contains("[action bar] You tended the wounded Agathians (" + healed + "/20 health)"), out);
        assertTrue(out.contains("[sound] tkvm_enemies:agatha_knight_thanks"), out);
        // After the potion the two values match again, even when the reported figure was capped.
        assertEquals(knight.m_21233_(), knight.m_21223_());
        // The potion is used up and the empty bottle takes its place in hand.
        assertEquals("1 glass_bottle", held());
    }

    @Test
    void anUnhurtTroopOrAFactionThatHatesThePlayerLeavesThePotionInHand() {
        game.run("give minecraft:potion 1 healing");
        assertTrue(game.run("interact " + knight.m_19879_()).contains("[action bar] This soldier isn't wounded."));
        game.run("hurt " + knight.m_19879_() + " 20");
        // A reputation of -5 makes the Agathians treat the player as an enemy, as the refusal
        // message below confirms.
        data().m_128405_("AgathaReputation", -5);
        String out = game.run("interact " + knight.m_19879_());
        assertTrue(out.contains("The Agathians consider you an enemy and refuse your aid!"), out);
        assertTrue(out.contains("[sound] tkvm_enemies:agatha_knight_no"), out);
        // Neither refusal consumed the potion.
        assertEquals("1 potion", held());
    }

    @Test
    void healingTheirOwnSoldierEarnsThePlayerNoStanding() {
        // Writing the player's value under OWNER_TAG makes this knight count as the player's own.
        knight.getPersistentData().m_128362_(ConscriptionManager.OWNER_TAG, game.player.m_20148_());
        game.run("hurt " + knight.m_19879_() + " 20");
        game.run("give minecraft:potion 1 strong_healing");
        assertTrue(game.run("interact " + knight.m_19879_()).contains("Healing your own team earns no standing."));
        // The Agathian healing pool stays at zero, so no standing builds up from this heal.
        assertEquals(0f, data().m_128457_(ConscriptFaction.AGATHA.healingKey()));
    }

    @Test
    void tributeBuysStandingAtTheCurrentPriceAndBanksWhatIsLeft() {
        data().m_128405_("AgathaReputation", -3); // distrusted: 2 diamonds a point
        game.run("give minecraft:diamond 2");
        // The first diamond is banked, which is one of the two needed at this price.
        assertTrue(game.run("interact " + knight.m_19879_()).contains("Tribute accepted. 1 more diamond for the next mark of favor."));
        // The second diamond completes the price, so reputation moves from -3 to -2 and both
        // diamonds are gone.
        String out = game.run("interact " + knight.m_19879_());
        assertTrue(out.contains("[chat] You have gained favor with the Agathians."), out);
        assertEquals(-2, data().m_128451_("AgathaReputation"));
        assertEquals("nothing", held());

        data().m_128405_("AgathaReputation", 3); // a netherite ingot (4) buys point 4 (1) and point 5 (2), 1 banked
        game.run("give minecraft:netherite_ingot 1");
        game.run("interact " + knight.m_19879_());
        assertEquals(5, data().m_128451_("AgathaReputation"));
        // The leftover unit stays in the tribute pool and counts toward the next point.
        assertEquals(1, data().m_128451_(ConscriptFaction.AGATHA.tributeKey()));
    }

    @Test
    void tributeIsRefusedAtHighestHonourAndOtherCoinsOnlyGetAHint() {
        // At 8 the Agathians refuse tribute, according to the message checked next.
        data().m_128405_("AgathaReputation", 8);
        game.run("give minecraft:diamond 1");
        assertTrue(game.run("interact " + knight.m_19879_()).contains("You already hold the Agathians' highest honor."));
        // The refused diamond stays in hand.
        assertEquals("1 diamond", held());
        // Moves to another hotbar slot, so held() reads the iron ingot rather than the kept
        // diamond.
        game.run("select 1");
        game.run("give minecraft:iron_ingot 1");
        assertTrue(game.run("interact " + knight.m_19879_()).contains("take only diamonds or netherite as tribute"));
        // An unaccepted item earns only a hint and is not taken.
        assertEquals("1 iron_ingot", held());
    }
}

/*
 * The player's part: starts single player with the mod loaded into the stand-in game (a flat overworld, one
 * operator player), reads one action a line and prints what the player would see after it: chat and action-bar
 * messages, advancements made, sounds heard and the screen opened or closed.
 */
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;

import velvetro.tkvm_enemies.Tkvm_enemies;
import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptionManager;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Play {
    public final MinecraftServer server;
    public ServerPlayer player;
    private final Minecraft mc = Minecraft.m_91087_();
    private final Map<Object, Integer> seen = new IdentityHashMap<>();
    private Screen shown;

    /** Loads the mod (once a JVM) and starts a fresh game with one player. */
    public Play() throws ReflectiveOperationException {
        StandInLoader.loadMod(Tkvm_enemies.class, Dist.CLIENT);
        player = StandInLoader.startGame("Player");
        server = player.f_8924_;
        System.out.print(report()); // what the player sees on joining: the login greeting
    }

    public static void main(String[] args) throws Exception {
        Play game = new Play();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            System.out.print(game.run(line));
        }
    }

    /** Runs one action and returns what the player sees after it, a line each. */
    public String run(String line) {
        StringBuilder out = new StringBuilder();
        try {
            act(line.trim(), line.trim().split("\\s+"), out);
            if (mc.f_91080_ != null) frame(); // the client draws a frame between inputs
        } catch (RuntimeException e) {
            out.append("error: ").append(e).append('\n');
        }
        return out.append(report()).toString();
    }

    /**
     * Each action is chosen by its first word, a[0], and its arguments are read by position.
     * Optional arguments are tested against a.length. An unmatched first word falls to default: a
     * line starting with "/" is run as a server command with the slash removed, and anything else
     * throws.
     */
    private void act(String line, String[] a, StringBuilder out) {
        ServerLevel level = player.m_284548_();
        switch (a[0]) {
            // The count defaults to 1, and zero or a negative count runs no ticks.
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) StandInLoader.tick(server); }
            case "give" -> {
                // The count defaults to 1, so a potion kind in a[3] needs a count in a[2] before
                // it; e.g. "give minecraft:potion 1 healing".
                ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[1])), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                if (a.length > 3) stack.m_41784_().m_128359_("Potion", a[3]); // a potion's kind, such as healing
                player.m_150109_().m_36054_(stack);
            }
            // The value in a[1] is written straight into the field; this code does no range check.
            case "select" -> player.m_150109_().f_35977_ = Integer.parseInt(a[1]);
            case "summon" -> out.append(summon(level, a)).append('\n');
            // A fifth word of "nether" picks the nether and any other fifth word the overworld;
            // without one the player stays in the current level. The player's own yaw and pitch
            // are passed back, so only the position changes.
            case "tp" -> player.m_8999_(a.length > 4 ? server.m_129880_(a[4].equals("nether") ? Level.NETHER : Level.OVERWORLD) : level,
                    d(a[1]), d(a[2]), d(a[3]), player.m_146908_(), player.m_146909_());
            case "setblock" -> level.m_46597_(pos(a, 1), ForgeRegistries.BLOCKS.getValue(new ResourceLocation(a[4])).m_49966_());
            case "use" -> player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
            // The block at x y z is both the one acted on and the hit target, with Direction.UP
            // given as the face.
            case "useon" -> level.m_8055_(pos(a, 1)).m_60734_().m_6227_(level.m_8055_(pos(a, 1)), level, pos(a, 1), player,
                    InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos(a, 1)), Direction.UP, pos(a, 1), false));
            case "interact" -> player.m_36157_(entity(a[1]), InteractionHand.MAIN_HAND);
            case "attack" -> player.m_5706_(entity(a[1]));
            // With five or more words, a[4] is the attacker's entity id, and the cast needs it to
            // be a LivingEntity. Otherwise the other damage source is used, and a[2] is the amount
            // either way.
            case "hurt" -> entity(a[1]).m_6469_(a.length > 4 ? player.m_269291_().m_269333_((LivingEntity) entity(a[4]))
                    : player.m_269291_().m_269264_(), Float.parseFloat(a[2]));
            // Float.MAX_VALUE as damage is more than any health value.
            case "die" -> player.m_6469_(player.m_269291_().m_269264_(), Float.MAX_VALUE);
            // The returned player replaces the field, so every later action and report reads the
            // new player object.
            case "respawn" -> player = server.m_6846_().m_11236_(player, false);
            case "entities" -> entities(level, a.length > 1 ? d(a[1]) : 64, out);
            case "key" -> key(a[1], a[2].equals("down"));
            // Both mouse coordinates are needed; with fewer than three words -1,-1 is passed,
            // which screen() takes as no mouse.
            case "screen" -> screen(out, a.length > 2 ? Integer.parseInt(a[1]) : -1, a.length > 2 ? Integer.parseInt(a[2]) : -1);
            case "click" -> click(a);
            // This is a left-button press at the start, one drag event carrying the end minus the
            // start, then a release at the end. E.g. "drag 10 10 30 20" gives a delta of 20,10.
            case "drag" -> {
                screen().m_6375_(d(a[1]), d(a[2]), 0);
                screen().m_7979_(d(a[3]), d(a[4]), 0, d(a[3]) - d(a[1]), d(a[4]) - d(a[2]));
                screen().m_6348_(d(a[3]), d(a[4]), 0);
            }
            case "scroll" -> screen().m_6050_(d(a[1]), d(a[2]), d(a[3]));
            case "press" -> screen().m_7933_(glfw(a[1]), 0, 0);
            // "right" uses button 1 and "shift" uses QUICK_MOVE on button 0; anything else is a
            // button 0 PICKUP. The cast throws unless the open screen is a container screen.
            case "slot" -> mc.f_91072_.m_171799_(((AbstractContainerScreen<?>) screen()).m_6262_().f_38840_, Integer.parseInt(a[1]),
                    a.length > 2 && a[2].equals("right") ? 1 : 0, a.length > 2 && a[2].equals("shift") ? ClickType.QUICK_MOVE : ClickType.PICKUP, mc.f_91074_);
            case "close" -> screen().m_7379_();
            // The x and z are reduced to their chunk, so any two positions in the same chunk place
            // the structure at the same start. The y value of 64 does not affect the chunk.
            case "structure" -> level.placeStart(new ResourceLocation(a[1]), new ChunkPos(new BlockPos(Integer.parseInt(a[2]), 64, Integer.parseInt(a[3]))));
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown action " + a[0]);
                server.m_129892_().m_230957_(player.m_20203_(), line.substring(1));
            }
        }
    }

    /**
     * Returns a line for the output. An entity refused by either check is never added to the
     * level.
     */
    private String summon(ServerLevel level, String[] a) {
        Entity e = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1])).m_20615_(level);
        e.m_6034_(d(a[2]), d(a[3]), d(a[4]));
        boolean natural = a.length > 5 && a[5].equals("natural");
        // A natural spawn must pass the type's placement rule first, as in the game's natural spawner.
        if (natural && !SpawnPlacements.checkSpawnRules(e.m_6095_(), level, MobSpawnType.NATURAL, e.m_20183_(), level.f_46441_)) return "spawn refused";
        // The Forge finalize-spawn event can refuse a Mob, while other entities skip it. The spawn
        // type it gets matches the natural flag.
        if (e instanceof Mob mob && !ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(e.m_20183_()),
                natural ? MobSpawnType.NATURAL : MobSpawnType.COMMAND, null, null)) {
            return "spawn refused";
        }
        level.m_7967_(e);
        // The number printed is the id that entity(), and so interact, attack and hurt, looks up.
        return "summoned " + e.m_19879_();
    }

    private void entities(ServerLevel level, double radius, StringBuilder out) {
        // The box is the player's block grown by the radius in every direction, and the filter
        // accepts every entity in it.
        for (Entity e : level.m_6443_(Entity.class, new AABB(player.m_20183_()).m_82400_(radius), x -> true)) {
            out.append(String.format("%d %s %.1f %.1f %.1f", e.m_19879_(), ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()), e.m_20185_(), e.m_20186_(), e.m_20189_()));
            if (e instanceof LivingEntity l) {
                out.append(String.format(" health %.1f", l.m_21223_()));
                // Every filled slot but the main hand is listed unlabelled, and the main hand
                // follows after "hand".
                for (EquipmentSlot slot : EquipmentSlot.values()) if (!l.m_6844_(slot).m_41619_() && slot != EquipmentSlot.MAINHAND) out.append(' ').append(ForgeRegistries.ITEMS.getKey(l.m_6844_(slot).m_41720_()));
                if (!l.m_21205_().m_41619_()) out.append(" hand ").append(ForgeRegistries.ITEMS.getKey(l.m_21205_().m_41720_()));
            }
            if (e instanceof Mob m && m.m_5448_() != null) out.append(" target ").append(m.m_5448_().m_19879_());
            // The patch lookup only runs for living entities while the epicfight mod is loaded.
            var patch = e instanceof LivingEntity && ModList.get().isLoaded("epicfight") ? EpicFightCapabilities.getEntityPatch(e, LivingEntityPatch.class) : null;
            if (patch != null && patch.getStrafingTime() > 0) out.append(" strafe ").append(patch.getStrafingTime());
            if (ConscriptionManager.isConscript(e)) out.append(" owner ").append(ConscriptionManager.getOwnerId(e)).append(" order ").append(ConscriptOrders.get(e));
            out.append('\n');
        }
    }

    /**
     * "sneak" sets the player's flag directly and counts as mapped. Every registered mapping whose
     * name ends with the word is also set, so one word can change several.
     */
    private void key(String name, boolean down) {
        if (name.equals("sneak")) player.m_20260_(down); // vanilla's key.sneak
        boolean mapped = name.equals("sneak");
        for (KeyMapping k : StandInLoader.keyMappings) {
            if (k.m_90860_().endsWith(name)) {
                KeyMapping.m_90837_(k.getKey(), down);
                mapped = true;
            }
        }
        // Otherwise a plain key held down, such as left_shift or left_control.
        if (!mapped) KeyMapping.m_90837_(InputConstants.Type.KEYSYM.m_84895_(glfw(name)), down);
    }

    private void screen(StringBuilder out, int mouseX, int mouseY) {
        Screen s = screen();
        GuiGraphics g = frame();
        // With a mouse position: that frame drawn again with the mouse there, tooltips included.
        if (mouseX >= 0) { g.drawn.clear(); s.m_88315_(g, mouseX, mouseY, 0); }
        out.append(s.getClass().getSimpleName()).append(" \"").append(s.m_96636_().getString()).append("\"\n");
        for (AbstractWidget w : s.m_6702_()) {
            // Invisible widgets are skipped, and inactive ones are still listed with a note.
            if (!w.f_93624_) continue;
            out.append(String.format("  widget \"%s\" at %d,%d %dx%d%s%n", w.m_6035_().getString(), w.m_252754_(), w.m_252907_(),
                    w.m_5711_(), w.m_93694_(), w.f_93623_ ? "" : " (inactive)"));
        }
        // Text, items, entities and the pictures (blits: page art, the formation map); plain fills are left out.
        for (GuiGraphics.Drawn d : g.drawn) if (d.text() != null || d.kind().equals("blit")) out.append("  ").append(d).append('\n');
    }

    /** Draws the open screen once, as a frame does (screens set labels and layout in render); what it drew. */
    private GuiGraphics frame() {
        // The list is cleared after the graphics are made, so the caller gets only what this one
        // render drew. The mouse is placed at -1,-1.
        GuiGraphics g = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        g.drawn.clear();
        screen().m_88315_(g, -1, -1, 0);
        return g;
    }

    private void click(String[] a) {
        double x, y;
        // Coordinates are used only when a[1] and a[2] are both integers. Otherwise every word
        // after the action, joined by single spaces, is the label, and the first widget with
        // exactly that label is clicked at its centre. E.g. a widget at 100,50 sized 40x20 is
        // clicked at 120,60.
        if (a.length > 2 && a[1].matches("-?\\d+") && a[2].matches("-?\\d+")) {
            x = d(a[1]);
            y = d(a[2]);
        } else {
            String label = String.join(" ", List.of(a).subList(1, a.length));
            AbstractWidget w = screen().m_6702_().stream().filter(b -> b.m_6035_().getString().equals(label)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no widget \"" + label + "\""));
            x = w.m_252754_() + w.m_5711_() / 2.0;
            y = w.m_252907_() + w.m_93694_() / 2.0;
        }
        // The button comes from the last word, whichever form the click took, so "right" gives
        // button 1.
        int button = a[a.length - 1].equals("right") ? 1 : 0;
        screen().m_6375_(x, y, button);
        screen().m_6348_(x, y, button);
    }

    private Screen screen() {
        if (mc.f_91080_ == null) throw new IllegalStateException("no screen is open");
        return mc.f_91080_;
    }

    private Entity entity(String id) {
        // Both levels are searched with the nether second, and the first match wins. A non-numeric
        // id throws NumberFormatException.
        for (ServerLevel l : List.of(server.m_129783_(), server.m_129880_(Level.NETHER))) {
            Entity e = l.m_6815_(Integer.parseInt(id));
            if (e != null) return e;
        }
        throw new IllegalArgumentException("no entity " + id);
    }

    /** The GLFW key code; the constants are inlined, since loading the GLFW class needs its native library. */
    private static int glfw(String key) {
        // A single character gives its uppercase character code, so "a" gives 65, which is GLFW's
        // code for the A key.
        if (key.length() == 1) return Character.toUpperCase(key.charAt(0));
        return switch (key.toLowerCase()) {
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "delete" -> GLFW.GLFW_KEY_DELETE;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            case "left_shift" -> GLFW.GLFW_KEY_LEFT_SHIFT;
            case "left_control" -> GLFW.GLFW_KEY_LEFT_CONTROL;
            default -> throw new IllegalArgumentException("no key " + key);
        };
    }

    /**
     * Three words, starting at index i, are read as x, y and z.
     */
    private static BlockPos pos(String[] a, int i) {
        return BlockPos.m_274561_(d(a[i]), d(a[i + 1]), d(a[i + 2]));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    /** What is new since the last report: chat, action bar, advancements, sounds heard near the player, the screen. */
    private String report() {
        // The sections always come in this order: chat, action bar, advancements, level sounds,
        // client sounds, then the screen.
        StringBuilder out = new StringBuilder();
        for (Component c : news(player.messages)) out.append("[chat] ").append(c.getString()).append('\n');
        for (Component c : news(player.actionBar)) out.append("[action bar] ").append(c.getString()).append('\n');
        for (ResourceLocation id : news(player.getAdvancements().made)) out.append("[advancement] ").append(id).append('\n');
        for (ServerLevel l : List.of(server.m_129783_(), server.m_129880_(Level.NETHER))) {
            // news is called for both levels every time, so sounds from a level the player is not
            // in are still marked as seen. They are then never reported after travel.
            for (Level.SoundRecord s : news(l.sounds)) {
                // Only sounds in the player's level are kept. The squared distance is compared
                // with 32*32, so those within 32 blocks pass.
                if (l == player.m_9236_() && player.m_20238_(Vec3.m_82512_(s.pos())) < 32 * 32) {
                    out.append("[sound] ").append(s.sound().m_11660_()).append('\n');
                }
            }
        }
        // Each client-played sound is cast to SimpleSoundInstance to read its sound, and any other
        // instance type throws.
        for (var s : news(mc.m_91106_().played)) out.append("[sound] ").append(((net.minecraft.client.resources.sounds.SimpleSoundInstance) s).sound.m_11660_()).append('\n');
        // The screen is compared by reference, so a new screen of the same class and title still
        // reports. A change to null is reported as "closed".
        if (mc.f_91080_ != shown) {
            shown = mc.f_91080_;
            out.append("[screen] ").append(shown == null ? "closed" : shown.getClass().getSimpleName() + " \"" + shown.m_96636_().getString() + "\"").append('\n');
        }
        return out.toString();
    }

    /**
     * Returns the elements added to this list since the last call for it, and records the current
     * size. E.g. a stored count of 3 and a size of 5 give elements 3 and 4, and store 5. Math.min
     * makes a list that shrank give an empty result, and the copy keeps later additions out of the
     * returned list.
     */
    private <T> List<T> news(List<T> list) {
        int from = seen.getOrDefault(list, 0);
        seen.put(list, list.size());
        return new ArrayList<>(list.subList(Math.min(from, list.size()), list.size()));
    }
}

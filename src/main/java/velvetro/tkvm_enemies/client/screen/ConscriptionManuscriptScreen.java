/*
 * Client-side screen for hiring conscripts, checking faction standing and team state, and managing
 * hired soldiers. All game data is read from ClientManuscriptState, and every action goes to the
 * server as a packet, so the screen only mirrors state. refresh reads that state into button
 * visibility, labels and the hire gate on every tick and after each local change. Pages are
 * indexed: faction hiring pages first, then standing, then team, and a soldiers page reached only
 * through soldiers(). Hiring collects coins the player clicks into a local offer map, then sends
 * that offer with the chosen unit.
 */
package velvetro.tkvm_enemies.client.screen;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import velvetro.tkvm_enemies.client.ClientManuscriptState;
import velvetro.tkvm_enemies.conscription.ConscriptFaction;
import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptUnit;
import velvetro.tkvm_enemies.conscription.ConscriptionRules;
import velvetro.tkvm_enemies.conscription.Currency;
import velvetro.tkvm_enemies.menu.ConscriptGearMenu;
import velvetro.tkvm_enemies.network.ConscriptOrderPacket;
import velvetro.tkvm_enemies.network.HireConscriptPacket;
import velvetro.tkvm_enemies.network.LocateMonasteryPacket;
import velvetro.tkvm_enemies.network.ModNetwork;
import velvetro.tkvm_enemies.network.OpenConscriptGearPacket;
import velvetro.tkvm_enemies.network.ToggleAllyPacket;
import velvetro.tkvm_enemies.network.ToggleNametagsPacket;

/**
 * The conscription manuscript: one hiring page per faction, then the standing and team overview
 * pages, plus a separate soldiers view.
 */
public class ConscriptionManuscriptScreen extends Screen {
    /**
     * Used only when an entity preview fails to build or to draw.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Background for the hiring pages; render switches to TEXTURE_INFO on every info page, the
     * soldiers page included.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("tkvm_enemies", "textures/gui/conscription_manuscript.png");
    // Background for the overview pages.
    private static final ResourceLocation TEXTURE_INFO =
            new ResourceLocation("tkvm_enemies", "textures/gui/conscription_manuscript_info.png");

    // Size of the book.
    private static final int GUI_W = 320;
    /**
     * left and top centre this box on screen, and every x and y offset below is measured from
     * them.
     */
    private static final int GUI_H = 230;

    // The scroll art is larger than the book and drawn offset around it.
    private static final int SCROLL_W = 344;
    /**
     * The scroll art extends 12 past the book on each side, which centres it on the book: 320 + 2
     * * 12 = 344 and 230 + 2 * 12 = 254.
     */
    private static final int SCROLL_H = 254;
    private static final int SCROLL_X = 12;
    private static final int SCROLL_Y = 12;

    /**
     * Text colours carry no alpha byte, while the fill colours below lead with one.
     */
    private static final int INK = 0x3B2A1A;
    private static final int FADED = 0x7A6347;
    private static final int GOOD = 0x2E6B2E;
    private static final int BAD = 0x9A2A1E;
    /**
     * Both row highlights use the same colour; the selected row gets alpha 0x40 and the hovered
     * row 0x20.
     */
    private static final int ROW_SELECTED = 0x408B6A3E;
    private static final int ROW_HOVERED = 0x208B6A3E;
    // Offer tint: translucent green so the coin art shows through.
    private static final int COIN_OFFERED = 0x602E6B2E;
    /**
     * Laid over a coin slot the player holds none of, so the slot reads as greyed out.
     */
    private static final int COIN_EMPTY = 0xA0E9D9B0;

    // Left page: unit list.
    private static final int LIST_X = 8;
    /**
     * Rows run from y 53 to 53 + VISIBLE_ROWS * ROW_H = 157, just above the coin label at COINS_Y
     * 160.
     */
    private static final int LIST_Y = 53;
    private static final int ROW_W = 144;
    private static final int ROW_H = 26;

    // Clickable coins, in rows below the list.
    private static final int COINS_Y = GUI_H - 70;
    private static final int COINS_PER_ROW = 8;
    /**
     * allCoins cuts the currency list to this many coins, so at most three rows of eight appear,
     * and coins past the 24th can't be offered here.
     */
    private static final int MAX_COIN_SLOTS = 24;

    // Right page: detail, offer and the hire button.
    private static final int RIGHT_X = GUI_W / 2 + 6;
    /**
     * With GUI_W 320 the right page starts at x 166 and is 146 wide, so it ends 8 short of the
     * book's edge.
     */
    private static final int RIGHT_W = GUI_W / 2 - 14;
    private static final int PREVIEW_X = RIGHT_X;
    private static final int PREVIEW_Y = 53;
    private static final int PREVIEW_W = 52;
    private static final int PREVIEW_H = 86;
    /**
     * Unit details start at x 166 + 52 + 6 = 224, to the right of the preview box.
     */
    private static final int INFO_X = PREVIEW_X + PREVIEW_W + 6;
    private static final int INFO_W = 88;
    /**
     * WAGES_Y 146 leaves room for a heading and three cost lines, ending near 188, before OFFER_Y
     * 189 and the buttons at 200.
     */
    private static final int WAGES_Y = GUI_H - 84;
    private static final int OFFER_Y = GUI_H - 41;
    private static final int BUTTONS_Y = GUI_H - 30;
    private static final int CLEAR_W = 40;

    // Soldiers view: one row per hired soldier.
    private static final int SOLDIER_ROWS = 9;
    /**
     * Row i sits at SOLDIER_Y + i * SOLDIER_H, so the nine rows span y 40 to 211, where the
     * overflow line is drawn.
     */
    private static final int SOLDIER_Y = 40;
    private static final int SOLDIER_H = 19;
    /**
     * Order buttons sit at x 100 in each row, between the trimmed name and the status text on the
     * right page.
     */
    private static final int ORDER_X = 100;
    private static final int ORDER_W = 50;

    /**
     * Static, so the last page turned to survives closing and reopening the screen; -1 means
     * nothing has been saved. Only turnPage writes it, and floorMod keeps it below pageCount(), so
     * the soldiers page is never restored.
     */
    private static int lastPage = -1;

    private int left;
    private int top;
    /**
     * Page index: faction ordinals first, then standing at the faction count and team at the
     * faction count + 1; soldiersPage gives the last index.
     */
    private int page;
    /**
     * Set only by soldiers(). It hides the page arrows, makes turnPage a no-op and swaps which tab
     * is active.
     */
    private boolean soldiersView;

    /**
     * Units of the current faction in display order; empty on info pages.
     */
    private List<ConscriptUnit> units = List.of();
    /**
     * Null on info pages and for a faction with no units, and refresh then disables hiring.
     */
    private ConscriptUnit selected;

    private Button prevButton;
    private Button hireButton;
    private Button clearButton;
    private Button listUpButton;
    private Button listDownButton;
    /**
     * Indexed by faction ordinal and shown only on the team page.
     */
    private final Button[] allyButtons = new Button[ConscriptFaction.values().length];
    private final Button[] equipButtons = new Button[SOLDIER_ROWS];
    private final Button[] orderButtons = new Button[SOLDIER_ROWS];
    private Button recallButton;
    private Button nametagButton;
    private Button locateButton;
    /**
     * Index of the first visible unit row, kept within 0..maxListScroll().
     */
    private int listScroll;
    /**
     * Coin item mapped to the count offered. Only positive counts are stored, insertion order
     * carries into the payment text and the hire packet, and clampOffer caps each count at what
     * the inventory holds.
     */
    private final Map<Item, Integer> offer = new LinkedHashMap<>();

    /**
     * One preview entity per unit, built lazily by previewFor and dropped when the screen is
     * removed.
     */
    private final Map<ConscriptUnit, LivingEntity> previews = new EnumMap<>(ConscriptUnit.class);
    /**
     * Set after one failed preview draw; from then on this screen instance shows "?" in the
     * preview box.
     */
    private boolean previewsDisabled;

    /**
     * Picks the opening faction. The team's faction comes first; otherwise MASON is chosen only if
     * its standing is strictly higher than AGATHA's, so a tie opens AGATHA. A saved lastPage
     * within range wins over either choice.
     */
    public ConscriptionManuscriptScreen() {
        super(Component.m_237113_("Conscription Manuscript"));
        ConscriptFaction start = ClientManuscriptState.retinueFaction();
        if (start == null) {
            start = ClientManuscriptState.reputation(ConscriptFaction.MASON)
                    > ClientManuscriptState.reputation(ConscriptFaction.AGATHA)
                    ? ConscriptFaction.MASON : ConscriptFaction.AGATHA;
        }
        int saved = lastPage;
        // A faction's ordinal doubles as its page index.
        page = (saved >= 0 && saved < pageCount()) ? saved : start.ordinal();
    }

    /**
     * Opens straight on the soldiers page. The constructor's page choice runs first and is then
     * overwritten, and soldiersView stops turnPage from leaving the page.
     */
    public static ConscriptionManuscriptScreen soldiers() {
        ConscriptionManuscriptScreen screen = new ConscriptionManuscriptScreen();
        screen.soldiersView = true;
        screen.page = soldiersPage();
        return screen;
    }

    // The soldiers page sits past the pages that turnPage cycles through.
    private static int soldiersPage() {
        // Equal to pageCount(), one past the last index turnPage can reach. With two factions, for
        // example, pages 0 and 1 hire, 2 is standing, 3 is team and 4 is soldiers; floorMod(3 + 1,
        // 4) wraps to 0, never to 4.
        return ConscriptFaction.values().length + 2;
    }

    // Pages: one per faction, then the standing overview, then the team overview.
    private static int pageCount() {
        return ConscriptFaction.values().length + 2;
    }

    private boolean isStandingPage() {
        return page == ConscriptFaction.values().length;
    }

    private boolean isTeamPage() {
        return page == ConscriptFaction.values().length + 1;
    }

    private boolean isSoldiersPage() {
        return page == soldiersPage();
    }

    /**
     * Every non-hiring page. These share TEXTURE_INFO and hide the hire, clear and list controls.
     */
    private boolean isInfoPage() {
        return isStandingPage() || isTeamPage() || isSoldiersPage();
    }

    /**
     * Runs when the screen opens and again on resize. It recentres the book and builds every
     * widget at once, and refresh later toggles their visibility. loadPage comes last because
     * refresh returns early until hireButton exists; rerunning it also resets listScroll to 0.
     */
    @Override
    protected void m_7856_() {
        left = (f_96543_ - GUI_W) / 2;
        top = (f_96544_ - GUI_H) / 2;

        prevButton = m_142416_(Button.m_253074_(Component.m_237113_("<"),
                        button -> turnPage(-1))
                .m_252987_(left + 8, top + 5, 16, 14)
                .m_253136_());
        // The page arrows serve only the paged view, so soldiersView hides both.
        prevButton.f_93624_ = !soldiersView;
        // Its right edge at GUI_W - 28 leaves 4 pixels before the next arrow at GUI_W - 24.
        recallButton = m_142416_(Button.m_253074_(Component.m_237113_("Recall all"),
                        button -> RecallPrompt.recall(this))
                .m_252987_(left + GUI_W - 24 - 4 - 56, top + 5, 56, 14)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Nearby soldiers walk back to you. Stand still for 5 seconds to bring distant ones. "
                                + "Click again to cancel.")))
                .m_253136_());
        // Shares its spot with the previous-page arrow, but the two never show together: the arrow
        // is hidden in soldiersView, and this button shows only on the soldiers page. refresh
        // fills in the label.
        nametagButton = m_142416_(Button.m_253074_(Component.m_237113_(""),
                        button -> ModNetwork.CHANNEL.sendToServer(new ToggleNametagsPacket()))
                .m_252987_(left + 8, top + 5, 80, 14)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Show or hide the names above your soldiers")))
                .m_253136_());
        Button next = m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> turnPage(1))
                .m_252987_(left + GUI_W - 24, top + 5, 16, 14)
                .m_253136_());
        next.f_93624_ = !soldiersView;
        // Clear and Confirm share the row at BUTTONS_Y: Clear starts at x 166, and Confirm runs
        // from x 210 to 312.
        clearButton = m_142416_(Button.m_253074_(Component.m_237113_("Clear"),
                        button -> clearOffer())
                .m_252987_(left + RIGHT_X, top + BUTTONS_Y, CLEAR_W, 20)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Take back everything you've offered")))
                .m_253136_());
        // Both arrows sit on the coin label line at the right end of the list, at x 122 and 138.
        listUpButton = m_142416_(Button.m_253074_(Component.m_237113_("^"),
                        button -> scrollList(-1))
                .m_252987_(left + LIST_X + ROW_W - 30, top + COINS_Y - 3, 14, 12)
                .m_253136_());
        listDownButton = m_142416_(Button.m_253074_(Component.m_237113_("v"),
                        button -> scrollList(1))
                .m_252987_(left + LIST_X + ROW_W - 14, top + COINS_Y - 3, 14, 12)
                .m_253136_());
        // Stacked 24 apart from y 132, below the "Friendly fire" heading that renderTeam draws at
        // 120. They share space with the coin area, which info pages never draw and never take
        // clicks for.
        for (ConscriptFaction faction : ConscriptFaction.values()) {
            allyButtons[faction.ordinal()] = m_142416_(Button.m_253074_(Component.m_237113_(""),
                            button -> toggleAlly(faction))
                    .m_252987_(left + LIST_X + 2, top + 132 + faction.ordinal() * 24, 140, 20)
                    .m_253136_());
        }
        for (int i = 0; i < SOLDIER_ROWS; i++) {
            // Copied into a local so each lambda captures its own row index.
            int row = i;
            // The row is turned into a soldier id only on click, so a button acts on whichever
            // soldier holds that row at the time.
            equipButtons[i] = m_142416_(Button.m_253074_(Component.m_237113_("Equip"),
                            button -> openGear(row))
                    .m_252987_(left + GUI_W - 10 - 56, top + SOLDIER_Y + i * SOLDIER_H, 56, 16)
                    .m_253136_());
            orderButtons[i] = m_142416_(Button.m_253074_(Component.m_237113_("Follow"),
                            button -> cycleOrder(row))
                    .m_252987_(left + ORDER_X, top + SOLDIER_Y + i * SOLDIER_H, ORDER_W, 16)
                    .m_253136_());
        }
        // Only sends a request. The standing page shows a result once ClientManuscriptState
        // reports a known monastery.
        locateButton = m_142416_(Button.m_253074_(Component.m_237113_("LOCATE"),
                        button -> ModNetwork.CHANNEL.sendToServer(new LocateMonasteryPacket()))
                .m_252987_(left + RIGHT_X + 60, top + 25, 50, 14)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Search for the nearest monastery")))
                .m_253136_());
        hireButton = m_142416_(Button.m_253074_(Component.m_237113_("Confirm"),
                        button -> hire())
                .m_252987_(left + RIGHT_X + CLEAR_W + 4, top + BUTTONS_Y, 102, 20)
                .m_253136_());

        // The three tabs shared with the order wheel, above the book.
        int tabY = Math.max(0, Math.min(6, top - SCROLL_Y - 18));
        // tabY places the tabs 18 above the scroll art but clamps them to 0..6 from the screen
        // top. For a screen 240 tall, top is 5 and 5 - 12 - 18 = -25 gives 0; for 300, top is 35
        // and gives 5; taller screens stop at 6.
        m_142416_(Button.m_253074_(Component.m_237113_("Orders"),
                        button -> OrderWheelScreen.open())
                .m_252987_(OrderWheelScreen.tabX(f_96543_, 0), tabY,
                        OrderWheelScreen.tabWidth(), 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Give orders and place soldiers in formation")))
                .m_253136_());
        // Opens a fresh screen, which restores lastPage or the start faction. This tab is active
        // only from the soldiers view and the soldiers tab only from the paged view, so the tab
        // for the current view is greyed out.
        Button hiringTab = m_142416_(Button.m_253074_(Component.m_237113_("Hiring"),
                        button -> {
                            if (f_96541_ != null) {
                                f_96541_.m_91152_(new ConscriptionManuscriptScreen());
                            }
                        })
                .m_252987_(OrderWheelScreen.tabX(f_96543_, 1), tabY,
                        OrderWheelScreen.tabWidth(), 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Hire soldiers, see your standing and manage your team")))
                .m_253136_());
        hiringTab.f_93623_ = soldiersView;
        Button soldiersTab = m_142416_(Button.m_253074_(Component.m_237113_("Soldiers"),
                        button -> {
                            if (f_96541_ != null) {
                                f_96541_.m_91152_(soldiers());
                            }
                        })
                .m_252987_(OrderWheelScreen.tabX(f_96543_, 2), tabY,
                        OrderWheelScreen.tabWidth(), 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Your soldiers: orders, health and equipment")))
                .m_253136_());
        soldiersTab.f_93623_ = !soldiersView;

        loadPage();
    }

    /**
     * Looks up the row's soldier id in the client level and returns the entity only if it is a
     * living Mob. Returns null for rows past soldierCount, for entities not loaded, and while
     * there is no level.
     */
    @Nullable
    private Mob soldierEntity(int row) {
        if (f_96541_ == null || f_96541_.f_91073_ == null || row >= ClientManuscriptState.soldierCount()) {
            return null;
        }
        return f_96541_.f_91073_.m_6815_(ClientManuscriptState.soldierId(row)) instanceof Mob mob && mob.m_6084_()
                ? mob : null;
    }

    // Rearming needs the soldier within 8 blocks.
    private boolean inGearRange(@Nullable Mob mob) {
        // Compares squared distance with 8 * 8 = 64, which avoids a square root; a null mob,
        // unloaded or dead, counts as out of range.
        if (mob == null || f_96541_ == null || f_96541_.f_91074_ == null) {
            return false;
        }
        double range = ConscriptGearMenu.OPEN_RANGE;
        return f_96541_.f_91074_.m_20280_(mob) <= range * range;
    }

    /**
     * Asks the server for the row's next order. Nothing changes the label here; refresh reads the
     * order back from ClientManuscriptState on each tick, so the label changes once that state
     * does.
     */
    private void cycleOrder(int row) {
        if (row >= ClientManuscriptState.soldierCount()) {
            return;
        }
        ConscriptOrders.Order next = ClientManuscriptState.soldierOrder(row).next();
        ModNetwork.CHANNEL.sendToServer(new ConscriptOrderPacket(0, ClientManuscriptState.soldierId(row),
                next.ordinal()));
    }

    /**
     * Sends only the soldier id; refresh has already disabled the button when the soldier is out
     * of gear range.
     */
    private void openGear(int row) {
        if (row >= ClientManuscriptState.soldierCount()) {
            return;
        }
        ModNetwork.CHANNEL.sendToServer(new OpenConscriptGearPacket(ClientManuscriptState.soldierId(row)));
    }

    /**
     * Clamps the page to the last faction, so on info pages it returns that faction rather than
     * indexing past the array; the hiring layout and refresh's hire checks reach it only on hiring
     * pages.
     */
    private ConscriptFaction faction() {
        return ConscriptFaction.values()[Math.min(page, ConscriptFaction.values().length - 1)];
    }

    private boolean isEnemy(ConscriptFaction faction) {
        return ClientManuscriptState.isEnemy(faction);
    }

    private boolean isCreative() {
        return f_96541_ != null && f_96541_.f_91074_ != null
                && f_96541_.f_91074_.m_7500_();
    }

    /**
     * Assumes a player exists. Callers either check first or are reached only from the click and
     * render paths, which have already checked.
     */
    private Inventory inventory() {
        return f_96541_.f_91074_.m_150109_();
    }

    /**
     * Number of unit rows drawn at once. With six units maxListScroll is 6 - 4 = 2, and with four
     * or fewer it is 0.
     */
    private static final int VISIBLE_ROWS = 4;

    private int maxListScroll() {
        return Math.max(0, units.size() - VISIBLE_ROWS);
    }

    /**
     * Moves one row and clamps to 0..maxListScroll(). refresh runs only on a real change, to
     * update which arrow is active.
     */
    private void scrollList(int direction) {
        int next = Math.max(0, Math.min(maxListScroll(), listScroll + direction));
        if (next != listScroll) {
            listScroll = next;
            refresh();
        }
    }

    /**
     * The wheel over the unit list scrolls it one row per notch, and a positive delta moves toward
     * the top. Elsewhere, and on info pages, the default handling applies.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!isInfoPage()
                && isInside(mouseX, mouseY, left + LIST_X, top + LIST_Y, ROW_W, VISIBLE_ROWS * ROW_H)) {
            scrollList(delta > 0 ? -1 : 1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * The label comes from ClientManuscriptState.isAllied, so it flips only when that state
     * changes.
     */
    private void toggleAlly(ConscriptFaction faction) {
        ModNetwork.CHANNEL.sendToServer(new ToggleAllyPacket(faction.ordinal()));
    }

    /**
     * Wraps both ways: from page 0, -1 gives pageCount() - 1, the team page. Clearing the
     * selection lets loadPage pick the new faction's first unit, and the page is remembered for
     * the next opening.
     */
    private void turnPage(int direction) {
        if (soldiersView) {
            return;
        }
        page = Math.floorMod(page + direction, pageCount());
        lastPage = page;
        selected = null;
        loadPage();
        playSound(true);
    }

    /**
     * Info pages empty the list and the selection, while hiring pages load the faction's units and
     * reset the scroll. A selection already of this faction is kept, which preserves it across a
     * resize.
     */
    private void loadPage() {
        if (isInfoPage()) {
            units = List.of();
            selected = null;
            refresh();
            return;
        }
        units = ConscriptUnit.byFaction(faction());
        listScroll = 0;
        if (selected == null || selected.faction() != faction()) {
            selected = units.isEmpty() ? null : units.get(0);
        }
        refresh();
    }

    /**
     * Returns -1 with no selection, otherwise the price at the current standing; the roster treats
     * a negative price as not for hire.
     */
    private int selectedPrice() {
        if (selected == null) {
            return -1;
        }
        return ClientManuscriptState.prices().priceFor(selected,
                ClientManuscriptState.reputation(faction()));
    }

    /**
     * The same capped list drives both drawing and click hit-testing, so slot indices line up
     * between them.
     */
    private List<Currency.Coin> allCoins() {
        List<Currency.Coin> coins = ClientManuscriptState.currency().coins();
        return coins.size() > MAX_COIN_SLOTS ? coins.subList(0, MAX_COIN_SLOTS) : coins;
    }

    private int offered(Item item) {
        return offer.getOrDefault(item, 0);
    }

    /**
     * Clamps the new count to 0..carried. Example: carrying 7 and offering 5, shift-left adds 10
     * and min(7, 15) gives 7; taking the count back to 0 removes the key.
     */
    private void changeOffer(Item item, int delta) {
        int carried = Currency.countIn(inventory(), item);
        int next = Math.max(0, Math.min(carried, offered(item) + delta));
        if (next == 0) {
            offer.remove(item);
        } else {
            offer.put(item, next);
        }
        refresh();
    }

    private void clearOffer() {
        offer.clear();
        refresh();
    }

    /** Drops coins no longer carried from the offer and caps the rest at what is carried. */
    private void clampOffer() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }
        // Runs on each refresh, hence every tick, so coins dropped or spent while the screen is
        // open leave the offer. Example: an entry of 10 with 4 carried becomes 4, and with 0
        // carried it is removed.
        offer.entrySet().removeIf(entry -> {
            int carried = Currency.countIn(inventory(), entry.getKey());
            if (carried <= 0) {
                return true;
            }
            if (entry.getValue() > carried) {
                entry.setValue(carried);
            }
            return false;
        });
    }

    /** Re-pulls server-synced state into the buttons. */
    public void refresh() {
        // Returns early during construction and before init, while the widgets don't exist yet.
        if (hireButton == null || f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }
        // Clamping first keeps the offer value used below in line with the inventory.
        clampOffer();
        boolean infoPage = isInfoPage();
        hireButton.f_93624_ = !infoPage;
        clearButton.f_93624_ = !infoPage;
        listUpButton.f_93624_ = !infoPage;
        listDownButton.f_93624_ = !infoPage;
        // The arrows stay visible on hiring pages but go inactive at either end of the list.
        listUpButton.f_93623_ = listScroll > 0;
        listDownButton.f_93623_ = listScroll < maxListScroll();
        for (ConscriptFaction f : ConscriptFaction.values()) {
            Button button = allyButtons[f.ordinal()];
            button.f_93624_ = isTeamPage();
            button.m_93666_(Component.m_237113_(f.pluralName() + ": "
                            + (ClientManuscriptState.isAllied(f) ? "Allied" : "Attackable"))
                    .m_130940_(ClientManuscriptState.isAllied(f) ? ChatFormatting.GREEN : ChatFormatting.WHITE));
        }
        // Recall shows on the soldiers page only when there is someone to recall.
        recallButton.f_93624_ = isSoldiersPage() && ClientManuscriptState.soldierCount() > 0;
        nametagButton.f_93624_ = isSoldiersPage();
        nametagButton.m_93666_(Component.m_237113_("Nametags: " + (ClientManuscriptState.nametags() ? "On" : "Off")));
        locateButton.f_93624_ = isStandingPage();
        for (int i = 0; i < SOLDIER_ROWS; i++) {
            Button order = orderButtons[i];
            // Buttons exist for all nine rows, but rows past the soldier count hide theirs, so
            // only occupied rows show.
            order.f_93624_ = isSoldiersPage() && i < ClientManuscriptState.soldierCount();
            if (order.f_93624_) {
                ConscriptOrders.Order current = ClientManuscriptState.soldierOrder(i);
                order.m_93666_(Component.m_237113_(current.displayName()));
                order.m_257544_(Tooltip.m_257550_(Component.m_237113_(current.description() + "\nClick: "
                        + current.next().displayName())));
            }
            Button equip = equipButtons[i];
            equip.f_93624_ = isSoldiersPage() && i < ClientManuscriptState.soldierCount();
            // Range is checked for hidden rows too; soldierEntity returns null there, which leaves
            // those buttons inactive.
            boolean near = inGearRange(soldierEntity(i));
            equip.f_93623_ = near;
            equip.m_93666_(Component.m_237113_(near ? "Equip" : "Too far"));
            equip.m_257544_(near ? null
                    : Tooltip.m_257550_(Component.m_237113_("Stand within 8 blocks to rearm this soldier")));
        }
        // Info pages and factions with no units end here, with hiring disabled.
        if (selected == null) {
            hireButton.f_93623_ = false;
            return;
        }

        ConscriptFaction faction = faction();
        int rep = ClientManuscriptState.reputation(faction);
        int price = selectedPrice();
        ConscriptFaction teamFaction = ClientManuscriptState.retinueFaction();
        int offerValue = ClientManuscriptState.currency().valueOf(offer);

        // Reasons are tried in order, and the first match becomes the button label. Example: an
        // enemy faction reads ENEMY even when the team is also full, and creative play skips only
        // the reserve and payment checks.
        String refusal = null;
        if (isEnemy(faction)) {
            refusal = "ENEMY";
        } else if (rep < selected.minStanding()) {
            refusal = selected.isElite() ? "Honored only" : "Standing too low";
        } else if (ClientManuscriptState.retinue() >= ClientManuscriptState.maxRetinue()) {
            refusal = "Team is full";
        } else if (teamFaction != null && teamFaction != faction) {
            refusal = "Serving " + teamFaction.pluralName();
        } else if (ClientManuscriptState.typeCount(selected.type())
                >= ClientManuscriptState.typeCap(selected.type())) {
            refusal = selected.type().pluralName() + " full";
        } else if (!isCreative() && ClientManuscriptState.levyCharges() <= 0) {
            refusal = "Reserve in "
                    + ClientManuscriptState.formatTicks(ClientManuscriptState.ticksToNextLevy());
        } else if (!isCreative() && offerValue < price) {
            refusal = "Offer " + offerValue + "/" + price;
        }
        // The payment tooltip appears only when hiring is allowed and coins will actually change
        // hands.
        hireButton.f_93623_ = refusal == null;
        hireButton.m_93666_(Component.m_237113_(refusal == null ? "Confirm hire" : refusal));
        hireButton.m_257544_(refusal == null && !isCreative()
                ? Tooltip.m_257550_(paymentSummary(price)) : null);
    }

    /**
     * Sends the unit ordinal and the offer as registry id mapped to count, in offer order, leaving
     * out items with no registry key. The offer is cleared right after sending without waiting for
     * any reply, so another attempt needs the coins clicked again.
     */
    private void hire() {
        if (selected == null) {
            return;
        }
        Map<ResourceLocation, Integer> ids = new LinkedHashMap<>();
        for (Map.Entry<Item, Integer> entry : offer.entrySet()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(entry.getKey());
            if (id != null) {
                ids.put(id, entry.getValue());
            }
        }
        ModNetwork.CHANNEL.sendToServer(new HireConscriptPacket(selected.ordinal(), ids));
        offer.clear();
    }

    /**
     * Refreshes on every tick so button gates and labels follow changes in ClientManuscriptState
     * and in the inventory.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        // Keep the button gates honest while standing or retinue changes underneath us.
        refresh();
    }

    /**
     * Draws the background, then the page's text, then the widgets through super, then the
     * tooltips, so tooltips land on top of buttons. Info pages hand off to their own renderer and
     * return before the hiring layout.
     */
    @Override
    public void m_88315_(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280163_((isInfoPage() ? TEXTURE_INFO : TEXTURE),
                left - SCROLL_X, top - SCROLL_Y,
                0f, 0f, SCROLL_W, SCROLL_H, SCROLL_W, SCROLL_H);

        // The background still draws without a player, but everything else needs one.
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }

        if (isInfoPage()) {
            if (isStandingPage()) {
                renderStanding(g);
            } else if (isSoldiersPage()) {
                renderSoldiers(g);
            } else {
                renderTeam(g);
            }
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }

        ConscriptFaction faction = faction();
        int rep = ClientManuscriptState.reputation(faction);
        boolean enemy = isEnemy(faction);
        boolean creative = isCreative();
        Currency currency = ClientManuscriptState.currency();
        // Total coin value in the inventory, used for the inventory line and to colour prices the
        // player can't cover.
        int carried = currency.purse(inventory());

        // Hover targets are collected while drawing and shown after super, above the widgets; a
        // hovered coin takes precedence over a weapon.
        ItemStack hoveredWeapon = ItemStack.f_41583_;
        Currency.Coin hoveredCoin = null;

        // ----- Left page: faction heading and the unit roster -----
        drawCentered(g, faction.pluralName() + " - Recruits", left + GUI_W / 2, top + 8,
                faction.guiColor());
        g.m_280056_(f_96547_, "Standing: " + rep + " (" + ConscriptionRules.standingName(rep, enemy) + ")",
                left + 10, top + 26, enemy ? BAD : INK, false);
        String team = "Team: " + ClientManuscriptState.retinue()
                + "/" + ClientManuscriptState.maxRetinue();
        // Right-aligned by subtracting the text width from the right margin.
        g.m_280056_(f_96547_, team, left + GUI_W - 10 - f_96547_.m_92895_(team), top + 26, INK, false);
        g.m_280056_(f_96547_, "Inventory: " + (creative ? "unlimited" : carried + " coins"),
                left + 10, top + 37, FADED, false);
        // The reserve line turns red at zero unless in creative, and the countdown is added only
        // while a refill is pending.
        int reserve = ClientManuscriptState.levyCharges();
        long nextReserve = ClientManuscriptState.ticksToNextLevy();
        String reserveText = "Reserve: " + reserve + "/" + ClientManuscriptState.levyMax()
                + (nextReserve > 0
                ? " (" + ClientManuscriptState.formatTicks(nextReserve) + ")" : "");
        g.m_280056_(f_96547_, reserveText, left + GUI_W - 10 - f_96547_.m_92895_(reserveText), top + 37,
                (reserve <= 0 && !creative) ? BAD : FADED, false);

        // Draws at most four rows starting at listScroll, so row i shows unit listScroll + i.
        for (int i = 0; i < VISIBLE_ROWS && (listScroll + i) < units.size(); i++) {
            ConscriptUnit unit = units.get(listScroll + i);
            int x = left + LIST_X;
            int y = top + LIST_Y + i * ROW_H;

            if (unit == selected) {
                // Highlights stop 2 pixels short of ROW_H to leave a gap between rows, and the
                // click test uses the same height.
                g.m_280509_(x, y, x + ROW_W, y + ROW_H - 2, ROW_SELECTED);
            } else if (isInside(mouseX, mouseY, x, y, ROW_W, ROW_H - 2)) {
                g.m_280509_(x, y, x + ROW_W, y + ROW_H - 2, ROW_HOVERED);
            }

            g.m_280480_(unit.icon(), x + 4, y + 4);
            g.m_280056_(f_96547_, unit.displayName(), x + 26, y + 3, INK, false);

            // The count turns red once the type reaches its cap, the same condition refresh uses
            // to refuse a hire.
            int have = ClientManuscriptState.typeCount(unit.type());
            int cap = ClientManuscriptState.typeCap(unit.type());
            String countText = have + "/" + cap;
            g.m_280056_(f_96547_, countText, x + ROW_W - 4 - f_96547_.m_92895_(countText),
                    y + 3, have >= cap ? BAD : FADED, false);

            // Price text: ENEMY overrides everything and a negative price reads as not for hire.
            // Otherwise the price shows green or red by whether the coins carried cover it, and
            // always green in creative.
            int price = ClientManuscriptState.prices().priceFor(unit, rep);
            String priceText;
            int priceColor;
            if (enemy) {
                priceText = "ENEMY";
                priceColor = BAD;
            } else if (price < 0) {
                priceText = unit.isElite() ? "Honored only" : "Not for hire";
                priceColor = FADED;
            } else {
                priceText = price + " coins";
                priceColor = !creative && carried < price ? BAD : GOOD;
            }
            g.m_280056_(f_96547_, priceText, x + 26, y + 13, priceColor, false);
        }

        // ----- Clickable coins -----
        List<Currency.Coin> coins = allCoins();
        String coinsLabel = creative ? "Coins (free)" : (carried == 0 ? "Coins (none)" : "Coins");
        g.m_280056_(f_96547_, coinsLabel, left + LIST_X + 2, top + COINS_Y, FADED, false);

        // Slot positions come from coinSlotX and coinSlotY with the same index the click handler
        // uses.
        for (int i = 0; i < coins.size(); i++) {
            Currency.Coin coin = coins.get(i);
            int x = coinSlotX(i);
            int y = coinSlotY(i);
            int have = Currency.countIn(inventory(), coin.item());
            int offered = offered(coin.item());
            // Shows what is left after the offer: carrying 12 with 5 offered shows 7, plus a green
            // +5 in the corner.
            int remaining = have - offered;

            if (offered > 0) {
                g.m_280509_(x - 1, y - 1, x + 17, y + 17, COIN_OFFERED);
            }
            g.m_280480_(coin.icon(), x, y);
            // Pushed forward on z so the overlay and counts draw over the item icon rather than
            // under it; the pose is popped before the next coin.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
            if (have <= 0) {
                g.m_280509_(x, y, x + 16, y + 16, COIN_EMPTY);
            }
            String countText = String.valueOf(remaining);
            // Text shadow only for coins the player holds, while empty slots use a muted colour.
            g.m_280056_(f_96547_, countText, x + 17 - f_96547_.m_92895_(countText), y + 9,
                    have <= 0 ? 0xA08060 : 0xFFFFFF, have > 0);
            if (offered > 0) {
                g.m_280056_(f_96547_, "+" + offered, x - 1, y - 2, 0x55FF55, true);
            }
            g.m_280168_().m_85849_();

            if (isInside(mouseX, mouseY, x, y, 16, 16)) {
                hoveredCoin = coin;
            }
        }

        // ----- Right page: preview, details, price list, offer -----
        if (selected != null) {
            // The right page is drawn only when a unit is selected.
            renderPreview(g, mouseX, mouseY);

            int x = left + INFO_X;
            int y = top + PREVIEW_Y + 2;
            g.m_280056_(f_96547_, selected.displayName(), x, y, faction.guiColor(), false);
            g.m_280554_(f_96547_, Component.m_237113_(selected.role()), x, y + 11, INFO_W, FADED);
            g.m_280056_(f_96547_, "Health: " + (int) selected.maxHealth(), x, y + 43, INK, false);
            g.m_280056_(f_96547_, "Armor: " + selected.armorValue(), x, y + 53, INK, false);
            g.m_280056_(f_96547_, "Arms:", x, y + 68, INK, false);
            List<ItemStack> weapons = selected.weaponStacks();
            for (int i = 0; i < weapons.size(); i++) {
                // Weapons are laid out 18 pixels apart, starting 28 right of the Arms label.
                int wx = x + 28 + i * 18;
                int wy = y + 64;
                g.m_280480_(weapons.get(i), wx, wy);
                if (isInside(mouseX, mouseY, wx, wy, 16, 16)) {
                    hoveredWeapon = weapons.get(i);
                }
            }

            int wagesX = left + RIGHT_X;
            g.m_280056_(f_96547_, "Cost by standing", wagesX, top + WAGES_Y, INK, false);
            int ty = top + WAGES_Y + 12;
            // Three reference standings: now, next (capped at 8), and 8. Equal neighbours are
            // skipped, so at 7 the list is 7, 8, 8 and the last drops, and at 8 only the current
            // line remains.
            int[] standings = {rep, Math.min(rep + 1, ConscriptionRules.MAX_REPUTATION), ConscriptionRules.MAX_REPUTATION};
            String[] labels = {"Now (" + rep + ")", "Next (" + Math.min(rep + 1, ConscriptionRules.MAX_REPUTATION) + ")",
                    "Honored (8)"};
            for (int i = 0; i < standings.length; i++) {
                if (i > 0 && standings[i] == standings[i - 1]) {
                    continue;
                }
                boolean isCurrent = i == 0;
                int color = isCurrent ? (enemy ? BAD : GOOD) : FADED;
                // A price appears only if ConscriptionRules allows hiring at that standing and it
                // meets the unit's minimum; otherwise elite units read Honored only and others
                // refused.
                String cost = ConscriptionRules.canHire(standings[i])
                        && standings[i] >= selected.minStanding()
                        ? ClientManuscriptState.prices().priceAt(selected, standings[i]) + " coins"
                        : (selected.isElite() ? "Honored only" : "refused");
                g.m_280056_(f_96547_, (isCurrent ? "> " : "  ") + labels[i], wagesX, ty, color, false);
                g.m_280056_(f_96547_, cost, wagesX + RIGHT_W - f_96547_.m_92895_(cost), ty, color, false);
                ty += 10;
            }

            // Offer line: creative needs no payment, a negative price leaves it blank, and an
            // empty offer prompts for coins. Otherwise it compares value with price and turns
            // green once the price is covered.
            int price = selectedPrice();
            int offerValue = currency.valueOf(offer);
            String offerText;
            int offerColor;
            if (creative) {
                offerText = "Creative: no payment needed";
                offerColor = FADED;
            } else if (price < 0) {
                offerText = "";
                offerColor = FADED;
            } else if (offer.isEmpty()) {
                offerText = "Offer: click your coins";
                offerColor = FADED;
            } else {
                offerText = "Offer: " + offerValue + " / " + price + " coins";
                offerColor = offerValue >= price ? GOOD : BAD;
            }
            g.m_280056_(f_96547_, offerText, wagesX, top + OFFER_Y, offerColor, false);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);

        if (hoveredCoin != null) {
            g.m_280666_(f_96547_, coinTooltip(hoveredCoin), mouseX, mouseY);
        } else if (!hoveredWeapon.m_41619_()) {
            g.m_280153_(f_96547_, hoveredWeapon, mouseX, mouseY);
        }
    }

    // ========================================================================================
    //  The overview pages
    // ========================================================================================

    private void renderStanding(GuiGraphics g) {
        // The left column stacks one block per faction; renderFactionStanding returns the next
        // free y, and 10 is added between blocks.
        drawCentered(g, "Your Standing", left + GUI_W / 2, top + 8, INK);

        int x = left + LIST_X + 2;
        int y = top + 28;
        for (ConscriptFaction faction : ConscriptFaction.values()) {
            y = renderFactionStanding(g, faction, x, y) + 10;
        }

        int rx = left + RIGHT_X;
        int ry = top + 28;
        g.m_280056_(f_96547_, "Monastery", rx, ry, INK, false);
        ry += 11;
        // Distance is horizontal only, built from dx and dz and truncated to whole blocks.
        if (ClientManuscriptState.monasteryKnown() && f_96541_ != null && f_96541_.f_91074_ != null) {
            double dx = ClientManuscriptState.monasteryX() - f_96541_.f_91074_.m_20185_();
            double dz = ClientManuscriptState.monasteryZ() - f_96541_.f_91074_.m_20189_();
            int distance = (int) Math.sqrt(dx * dx + dz * dz);
            g.m_280056_(f_96547_, "Nearest: " + distance + " blocks " + compass(dx, dz),
                    rx, ry, FADED, false);
            ry += 10;
            g.m_280056_(f_96547_, "at " + ClientManuscriptState.monasteryX()
                            + ", " + ClientManuscriptState.monasteryZ(),
                    rx, ry, FADED, false);
        } else {
            g.m_280056_(f_96547_, "None located", rx, ry, FADED, false);
        }
        ry += 16;

        // A restitution ban overrides each faction's own cooldown in the list below.
        long ban = ClientManuscriptState.restitutionBan();
        if (ban > 0) {
            g.m_280056_(f_96547_, "No monk will hear you", rx, ry, BAD, false);
            ry += 10;
            g.m_280056_(f_96547_, "for " + ClientManuscriptState.formatTicks(ban),
                    rx, ry, BAD, false);
            ry += 14;
        }

        for (ConscriptFaction faction : ConscriptFaction.values()) {
            int rep = ClientManuscriptState.reputation(faction);
            long wait = ClientManuscriptState.restitutionCooldown(faction);
            String line;
            int color;
            // Per-faction status: a non-negative standing needs nothing; otherwise a ban comes
            // first, then a cooldown, then open. Example: standing -2 with no ban and no cooldown
            // left reads will hear you.
            if (rep >= 0) {
                line = "nothing to atone for";
                color = FADED;
            } else if (ban > 0) {
                line = "will not hear you";
                color = BAD;
            } else if (wait > 0) {
                line = "penance in " + ClientManuscriptState.formatTicks(wait);
                color = FADED;
            } else {
                line = "will hear you";
                color = GOOD;
            }
            g.m_280056_(f_96547_, faction.pluralName() + ":", rx, ry, faction.guiColor(), false);
            ry += 10;
            g.m_280056_(f_96547_, "  " + line, rx, ry, color, false);
            ry += 12;
        }

        ry += 4;
        g.m_280056_(f_96547_, "Standing rises with", rx, ry, INK, false);
        String[] gains = {
                "diamond/netherite tribute",
                "healing their wounded",
                "fighting beside them",
        };
        for (String gain : gains) {
            ry += 10;
            g.m_280056_(f_96547_, "+ " + gain, rx, ry, GOOD, false);
        }
        ry += 10;
        g.m_280056_(f_96547_, "- killing their units", rx, ry, BAD, false);
        ry += 10;
        g.m_280056_(f_96547_, "- killing a monk", rx, ry, BAD, false);
    }

    private void renderTeam(GuiGraphics g) {
        // The left column holds team size, serving faction, per-type counts and the ally heading;
        // the right column holds the reserve and fixed notes.
        drawCentered(g, "Your Team", left + GUI_W / 2, top + 8, INK);

        int x = left + LIST_X + 2;
        int y = top + 28;
        ConscriptFaction teamFaction = ClientManuscriptState.retinueFaction();
        g.m_280056_(f_96547_, "Team: " + ClientManuscriptState.retinue()
                + "/" + ClientManuscriptState.maxRetinue(), x, y, INK, false);
        y += 11;
        if (teamFaction != null) {
            g.m_280056_(f_96547_, "Serving the " + teamFaction.pluralName(), x, y,
                    teamFaction.guiColor(), false);
        } else {
            g.m_280056_(f_96547_, "No one hired yet", x, y, FADED, false);
        }
        y += 14;

        // One line per unit type, red once the type reaches its cap.
        for (ConscriptUnit.UnitType type : ConscriptUnit.UnitType.values()) {
            int have = ClientManuscriptState.typeCount(type);
            int cap = ClientManuscriptState.typeCap(type);
            g.m_280056_(f_96547_, type.pluralName(), x + 4, y, INK, false);
            String count = have + "/" + cap;
            g.m_280056_(f_96547_, count, x + 138 - f_96547_.m_92895_(count), y,
                    have >= cap ? BAD : FADED, false);
            y += 10;
        }

        // The per-faction ally toggles sit below this heading.
        g.m_280056_(f_96547_, "Friendly fire", x, top + 120, INK, false);

        int rx = left + RIGHT_X;
        int ry = top + 28;
        g.m_280056_(f_96547_, "Reserve", rx, ry, INK, false);
        ry += 11;
        int reserve = ClientManuscriptState.levyCharges();
        long nextReserve = ClientManuscriptState.ticksToNextLevy();
        g.m_280056_(f_96547_, reserve + "/" + ClientManuscriptState.levyMax() + " troops ready",
                rx, ry, reserve <= 0 ? BAD : FADED, false);
        ry += 10;
        g.m_280056_(f_96547_, nextReserve > 0
                        ? "next in " + ClientManuscriptState.formatTicks(nextReserve)
                        : "fully stocked",
                rx, ry, FADED, false);
        ry += 20;

        g.m_280056_(f_96547_, "How they fight", rx, ry, INK, false);
        String[] notes = {
                "follow and regroup",
                "fight what attacks you",
                "fight what you attack",
                "stay within the leash",
                "resign if you turn Enemy",
        };
        for (String note : notes) {
            ry += 10;
            g.m_280056_(f_96547_, "- " + note, rx, ry, FADED, false);
        }
    }

    /**
     * Lists up to nine soldiers in the same row order the order and equip buttons use. A soldier
     * whose entity isn't loaded shows out of sight. Otherwise the line shows health rounded up
     * over max and distance in whole metres, red below 35% of max health.
     */
    private void renderSoldiers(GuiGraphics g) {
        drawCentered(g, "Your Soldiers", left + GUI_W / 2, top + 8, INK);

        int x = left + LIST_X + 2;
        int count = ClientManuscriptState.soldierCount();
        if (count == 0) {
            g.m_280056_(f_96547_, "No one has been hired yet.", x, top + 28, FADED, false);
            return;
        }
        g.m_280056_(f_96547_, "Click an order to change it", x, top + 26, FADED, false);
        g.m_280056_(f_96547_, "Equip: arm with your gear", left + RIGHT_X, top + 26, FADED, false);

        // Rows past nine aren't drawn; a "+N more" line follows them instead.
        for (int i = 0; i < Math.min(count, SOLDIER_ROWS); i++) {
            int y = top + SOLDIER_Y + i * SOLDIER_H;
            ConscriptUnit unit = ClientManuscriptState.soldierUnit(i);
            Mob mob = soldierEntity(i);
            if (unit != null) {
                g.m_280480_(unit.icon(), x, y);
            }
            String name = unit != null ? unit.displayName() : "Soldier";
            // Names are trimmed to 66 pixels so they end at left + 96, before the order button at
            // left + 100.
            g.m_280056_(f_96547_, f_96547_.m_92834_(name, 66), x + 20, y + 4,
                    unit != null ? unit.faction().guiColor() : INK, false);

            String status;
            int color;
            if (mob == null) {
                status = "out of sight";
                color = FADED;
            } else {
                int distance = f_96541_ != null && f_96541_.f_91074_ != null
                        ? (int) Math.sqrt(f_96541_.f_91074_.m_20280_(mob)) : 0;
                // Example: 6.2 of 20 health shows 7/20 and is red, since 6.2 < 20 * 0.35 = 7.
                status = (int) Math.ceil(mob.m_21223_()) + "/" + (int) mob.m_21233_()
                        + " hp, " + distance + "m";
                color = mob.m_21223_() < mob.m_21233_() * 0.35F ? BAD : INK;
            }
            g.m_280056_(f_96547_, status, left + RIGHT_X, y + 4, color, false);
        }
        if (count > SOLDIER_ROWS) {
            g.m_280056_(f_96547_, "+" + (count - SOLDIER_ROWS) + " more", x,
                    top + SOLDIER_Y + SOLDIER_ROWS * SOLDIER_H, FADED, false);
        }
    }

    /**
     * Draws one faction's block and returns the y below it. It stops after the hire line at
     * standing 8 or for an enemy faction. Otherwise it lists the three pools toward the next
     * point, with targets of cost, ten times cost and twenty times cost, from reputationPointCost.
     */
    private int renderFactionStanding(GuiGraphics g, ConscriptFaction faction, int x, int y) {
        int rep = ClientManuscriptState.reputation(faction);
        boolean enemy = isEnemy(faction);

        g.m_280056_(f_96547_, faction.pluralName(), x, y, faction.guiColor(), false);
        String standing = rep + " (" + ConscriptionRules.standingName(rep, enemy) + ")";
        g.m_280056_(f_96547_, standing, x + 142 - f_96547_.m_92895_(standing), y,
                enemy ? BAD : INK, false);
        y += 11;

        // The price multiplier shows as a rounded percentage, so 0.85 becomes 85%.
        String price = enemy || !ConscriptionRules.canHire(rep)
                ? "Hire price: refused"
                : "Hire price: " + Math.round(ClientManuscriptState.prices().multiplier(rep) * 100.0)
                + "%";
        g.m_280056_(f_96547_, price, x, y, enemy ? BAD : FADED, false);
        y += 11;

        // Standing 8 is treated as the top, so no next-point pools are shown there.
        if (rep >= ConscriptionRules.MAX_REPUTATION) {
            g.m_280056_(f_96547_, "At their highest honor", x, y, GOOD, false);
            y += 10;
            return y;
        }
        if (enemy) {
            g.m_280056_(f_96547_, "Atone at a monastery", x, y, BAD, false);
            y += 10;
            return y;
        }

        // Example: with a cost of 3 the targets read 3 diamonds, 30 battle aid and 60 health.
        int cost = ConscriptionRules.reputationPointCost(rep);
        g.m_280056_(f_96547_, "Next point:", x, y, INK, false);
        y += 10;

        g.m_280056_(f_96547_, "Tribute " + ClientManuscriptState.tributePool(faction)
                        + "/" + cost + " diamonds",
                x + 6, y, FADED, false);
        y += 10;
        g.m_280056_(f_96547_, "Battle aid " + ClientManuscriptState.assistPool(faction)
                + "/" + (cost * ConscriptionRules.ASSIST_POINTS_PER_TRIBUTE), x + 6, y, FADED, false);
        y += 10;
        g.m_280056_(f_96547_, "Healing "
                        + (int) ClientManuscriptState.healingPool(faction) + "/"
                        + (int) (cost * ConscriptionRules.HEALTH_PER_TRIBUTE) + " health",
                x + 6, y, FADED, false);
        y += 10;

        return y;
    }

    /**
     * Rough eight-point direction: a diagonal only when neither axis clearly dominates.
     */
    private static String compass(double dx, double dz) {
        // Takes each axis's sign first, negative z as north and negative x as west, then drops an
        // axis smaller than 0.41 of the other. Example: dx 10, dz -30 gives N, since 10 < 12.3; dx
        // 20, dz -30 gives NE, since neither axis falls under.
        String ns = dz < 0 ? "N" : "S";
        String ew = dx < 0 ? "W" : "E";
        double ax = Math.abs(dx);
        double az = Math.abs(dz);
        if (ax < az * 0.41) {
            return ns;
        }
        if (az < ax * 0.41) {
            return ew;
        }
        return ns + ew;
    }

    /**
     * Index 9 lands in column 9 % 8 = 1 and row 9 / 8 = 1, so it sits 18 pixels right of and below
     * the first slot.
     */
    private int coinSlotX(int index) {
        // COINS_PER_ROW slots per row.
        return left + LIST_X + 2 + (index % COINS_PER_ROW) * 18;
    }

    private int coinSlotY(int index) {
        return top + COINS_Y + 11 + (index / COINS_PER_ROW) * 18;
    }

    /**
     * Tooltip lines: coin name, value per coin, carried and offered counts, then the click
     * controls that the click handler implements.
     */
    private List<Component> coinTooltip(Currency.Coin coin) {
        int carried = Currency.countIn(inventory(), coin.item());
        List<Component> lines = new ArrayList<>();
        lines.add(coin.icon().m_41786_());
        lines.add(Component.m_237113_(coins(coin.value()) + " each").m_130940_(ChatFormatting.GOLD));
        lines.add(Component.m_237113_("Carrying " + carried + ", offering " + offered(coin.item()))
                .m_130940_(ChatFormatting.GRAY));
        lines.add(Component.m_237113_("Left-click: offer 1 (Shift: 10)")
                .m_130940_(ChatFormatting.DARK_GREEN));
        lines.add(Component.m_237113_("Right-click: take back 1 (Shift: 10)")
                .m_130940_(ChatFormatting.DARK_RED));
        return lines;
    }

    /**
     * Change is the offer value minus the price, and nothing is computed at zero or below.
     * Example: offering 12 for a price of 10 gives change 2, which makeChange turns into coins,
     * given the highest value found in the offer.
     */
    private Component paymentSummary(int price) {
        Currency currency = ClientManuscriptState.currency();
        int change = currency.valueOf(offer) - price;
        MutableComponent text = Component.m_237113_("Pays: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(describe(offer)).m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("\nChange: ").m_130940_(ChatFormatting.GRAY));
        if (change <= 0) {
            text.m_7220_(Component.m_237113_("none, exact amount").m_130940_(ChatFormatting.WHITE));
        } else {
            text.m_7220_(Component.m_237113_(describe(currency.makeChange(change,
                            currency.highestValue(offer))) + " (" + coins(change) + ")")
                    .m_130940_(ChatFormatting.GOLD));
        }
        return text;
    }

    /**
     * Joins each entry's count and item display name, comma separated, in map order; for the offer
     * map that is the order coins were first clicked.
     */
    private static String describe(Map<Item, Integer> items) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<Item, Integer> entry : items.entrySet()) {
            if (!out.isEmpty()) {
                out.append(", ");
            }
            out.append(entry.getValue()).append(' ')
                    .append(new ItemStack(entry.getKey()).m_41786_().getString());
        }
        return out.toString();
    }

    /**
     * Singular only for exactly 1, so 0 and negatives read coins.
     */
    private static String coins(int amount) {
        return amount + (amount == 1 ? " coin" : " coins");
    }

    // ========================================================================================
    //  Preview
    // ========================================================================================

    private void renderPreview(GuiGraphics g, int mouseX, int mouseY) {
        // Draws the selected unit as a live entity that turns toward the mouse, clipped to the
        // preview box with a small inset.
        int px = left + PREVIEW_X;
        int py = top + PREVIEW_Y;

        LivingEntity entity = previewsDisabled ? null : previewFor(selected);
        if (entity == null) {
            drawCentered(g, "?", px + PREVIEW_W / 2, py + PREVIEW_H / 2 - 4, FADED);
            return;
        }

        int centerX = px + PREVIEW_W / 2;
        int feetY = py + PREVIEW_H - 8;
        // A separate GuiGraphics carries the clip for this draw, and finally ends it whether or
        // not drawing throws.
        GuiGraphics preview = new GuiGraphics(f_96541_, f_96541_.m_91269_().m_110104_());
        preview.m_280588_(px + 2, py + 2, px + PREVIEW_W - 1, py + PREVIEW_H - 1);
        try {
            // Scale 32, with the entity's feet 8 above the bottom of the box; the look offsets are
            // measured from the mouse to the centre line and to a point 52 above the feet.
            InventoryScreen.m_274545_(preview, centerX, feetY, 32,
                    centerX - mouseX, (feetY - 52) - mouseY, entity);
        } catch (Throwable t) {
            // Any failure turns previews off for this screen instance so it doesn't fail every
            // frame. It then tries to flush pending buffered draws, turns entity shadows back on
            // and resets item lighting, in case the throw left them changed.
            previewsDisabled = true;
            LOGGER.warn("[tkvm_enemies] Conscript preview failed for {}; previews disabled for this screen",
                    selected, t);
            try {
                f_96541_.m_91269_().m_110104_().m_109911_();
            } catch (Throwable ignored) {
            }
            f_96541_.m_91290_().m_114468_(true);
            Lighting.m_84931_();
        } finally {
            preview.m_280618_();
        }
    }

    /**
     * Caches one entity per unit. When creation fails or yields null, computeIfAbsent stores
     * nothing, so creation is retried on the next frame; a type that isn't a Mob throws on the
     * cast and is logged the same way.
     */
    @Nullable
    private LivingEntity previewFor(@Nullable ConscriptUnit unit) {
        if (unit == null || f_96541_ == null || f_96541_.f_91073_ == null) {
            return null;
        }
        return previews.computeIfAbsent(unit, key -> {
            try {
                Mob mob = (Mob) key.entityType().m_20615_(f_96541_.f_91073_);
                if (mob != null) {
                    key.equipPreview(mob);
                }
                return mob;
            } catch (Throwable t) {
                LOGGER.warn("[tkvm_enemies] Could not create conscript preview for {}", key, t);
                return null;
            }
        });
    }

    // ========================================================================================
    //  Input
    // ========================================================================================

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so the coins and rows below see only clicks that no button
        // took.
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (f_96541_ == null || f_96541_.f_91074_ == null || isInfoPage()) {
            return false;
        }

        List<Currency.Coin> coins = allCoins();
        for (int i = 0; i < coins.size(); i++) {
            if (isInside(mouseX, mouseY, coinSlotX(i), coinSlotY(i), 16, 16)) {
                // Shift sets the step to 10. Left adds and right removes; any other mouse button
                // over a coin still plays the click and consumes the event.
                int step = Screen.m_96638_() ? 10 : 1;
                if (button == 0) {
                    changeOffer(coins.get(i).item(), step);
                } else if (button == 1) {
                    changeOffer(coins.get(i).item(), -step);
                }
                playSound(false);
                return true;
            }
        }

        for (int i = 0; i < VISIBLE_ROWS && (listScroll + i) < units.size(); i++) {
            int x = left + LIST_X;
            int y = top + LIST_Y + i * ROW_H;
            if (isInside(mouseX, mouseY, x, y, ROW_W, ROW_H - 2)) {
                ConscriptUnit clicked = units.get(listScroll + i);
                // Clicking the already selected row does nothing but still consumes the click.
                if (clicked != selected) {
                    selected = clicked;
                    playSound(false);
                    refresh();
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (f_96541_ != null && f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) {
            // The inventory key closes the manuscript, like a container screen.
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * On removal, drops the cached preview entities and the offer; the offer lives only on this
     * screen until hire sends it, so closing without hiring discards it.
     */
    @Override
    public void m_7861_() {
        super.m_7861_();
        previews.clear();
        offer.clear();
    }

    /**
     * Returning false keeps the game running while the manuscript is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    // ========================================================================================
    //  Sound
    // ========================================================================================

    private void playSound(boolean pageTurn) {
        // turnPage passes true for the page sound, and coin clicks and row changes pass false.
        if (f_96541_ == null) {
            return;
        }
        f_96541_.m_91106_().m_120367_(pageTurn
                ? SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1.0F)
                : SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }

    // ========================================================================================
    //  Helpers
    // ========================================================================================

    private void drawCentered(GuiGraphics g, String text, int centerX, int y, int color) {
        g.m_280056_(f_96547_, text, centerX - f_96547_.m_92895_(text) / 2, y, color, false);
    }

    /**
     * Half-open on both axes: a 16-wide slot at x 10 covers 10 up to but not including 26, so
     * slots 18 apart never both match.
     */
    private boolean isInside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}

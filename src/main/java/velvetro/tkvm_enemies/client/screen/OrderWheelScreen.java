/*
 * Builds the client-side command screen for conscripted soldiers: a column of unit nodes with an
 * order chooser, a zoomable planner grid where soldiers are dragged, box-selected and nudged into
 * formation spots, preset formation buttons with a resizable guide, flag tools and a stash/deploy
 * panel. Each frame the render method calls rebuild, which regroups the soldiers from
 * ClientManuscriptState and, when that state's version has changed and nothing is held, copies the
 * server's spots into the local placed/slotRight/slotForward arrays. Input handlers edit those
 * local arrays directly and then push the whole set with a FormationPacket, while orders, flag,
 * stash and discipline changes go out as their own packets. Soldiers are addressed by row index
 * into ClientManuscriptState everywhere, except the selection, which is kept by soldier id so it
 * survives a row reshuffle. The widget-building override must run before rendering, since the
 * render and input paths dereference the buttons it creates.
 */
package velvetro.tkvm_enemies.client.screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

import velvetro.tkvm_enemies.client.ClientManuscriptState;
import velvetro.tkvm_enemies.client.FormationTerrain;
import velvetro.tkvm_enemies.client.ModKeys;
import velvetro.tkvm_enemies.conscription.ConscriptFormation;
import velvetro.tkvm_enemies.conscription.ConscriptOrders;
import velvetro.tkvm_enemies.conscription.ConscriptStash;
import velvetro.tkvm_enemies.conscription.ConscriptUnit;
import velvetro.tkvm_enemies.conscription.FormationPresets;
import velvetro.tkvm_enemies.init.ModItems;
import velvetro.tkvm_enemies.network.ConscriptOrderPacket;
import velvetro.tkvm_enemies.network.DisciplinePacket;
import velvetro.tkvm_enemies.network.FlagPacket;
import velvetro.tkvm_enemies.network.FormUpPacket;
import velvetro.tkvm_enemies.network.FormationPacket;
import velvetro.tkvm_enemies.network.ModNetwork;
import velvetro.tkvm_enemies.network.StashPacket;

/**
 * Conscription orders screen. A node column lists units on the left; hovering a unit fans
 * its soldiers out beside it. An order strip beside the "All soldiers" node orders everyone
 * at once. The planner grid places soldiers in formation. The right button closes the screen.
 */
public class OrderWheelScreen extends Screen {
    // Geometry, in GUI pixels.
    private static final int NODE = 22;
    /**
     * Soldier heads in the fanned-out row are drawn this size, while hit tests use the wider
     * LEAF_STEP so there is no dead gap between neighbours.
     */
    private static final int LEAF = 18;
    private static final int COL_X = 8;
    private static final int ROW_STEP = 28;
    /**
     * Horizontal distance between soldier head centres; with LEAF_GAP this fixes leafX, for
     * example leaf 0 at 8 + 22 + 12 + 9 = 51 and leaf 1 at 73.
     */
    private static final int LEAF_STEP = 22;
    // Clear space between a unit's column icon and its first soldier head.
    private static final int LEAF_GAP = 12;
    /** The planner never starts closer to the screen's left edge than this, keeping the
     *  column and soldier heads off the formation graphic. */
    private static final int COLUMN_RESERVE = 124;
    /** Right margin beside the planner. */
    private static final int RIGHT_MARGIN = 48;

    private static final String FORM_UP_HINT = "Soldiers form up to their formation positions";

    /** Zoom levels as view radius in blocks, wide to close. */
    private static final int[] ZOOM_LEVELS = {128, 96, 64, 48, 32, 24, 16, 12, 8};
    /**
     * Height of each order button in the chooser and the all-soldiers strip; popupOrderAt and
     * allStripOrderAt test against this same height.
     */
    private static final int POPUP_BUTTON = 12;
    // Order buttons are a little wider than tall.
    private static final int POPUP_W = POPUP_BUTTON + 5;
    /**
     * Horizontal space between order buttons, shared by popupWidth, the hit tests and the drawing
     * loops so they line up exactly.
     */
    private static final int POPUP_GAP = 2;
    private static final int MIN_GRID = 120;
    /**
     * Spacing of loose soldiers in the tray; trayX and plannerRowAt both step by it, so changing
     * it moves the drawing and the hit boxes together.
     */
    private static final int TRAY_STEP = 16;

    // Colours.
    private static final int NODE_BG = 0xC0201810;
    private static final int NODE_HOVER = 0xD0503820;
    private static final int NODE_FOCUS = 0xE0806030;
    private static final int BORDER = 0xFFB8A070;
    private static final int BORDER_FOCUS = 0xFFFFE6A0;
    private static final int PILL_BG = 0xD0201810;
    private static final int PILL_HOVER = 0xF0A07838;
    private static final int LINE = 0xA0E0C890;
    private static final int LINE_DIM = 0x50E0C890;
    private static final int TEXT = 0xFFF0E0C0;
    private static final int TEXT_FADED = 0xFFA89878;
    private static final int TEXT_ACTIVE = 0xFF7FD860;
    private static final int UNBOUND_TEXT = 0xFFE87060;
    private static final int GRID_BG = 0xC0181208;
    private static final int PANEL_BG = 0xD0181208;
    private static final int GRID_MINOR = 0x30E0C890;
    private static final int GRID_MAJOR = 0x60E0C890;
    private static final int GRID_AXIS = 0x90E0C890;
    private static final int SELECT_OUTLINE = 0xFF7FD860;
    private static final int BOX_FILL = 0x30FFE6A0;
    private static final int BOX_EDGE = 0xC0FFE6A0;
    private static final int GHOST_OK = 0x60FFFFFF;
    private static final int GHOST_BAD = 0x70FF4040;

    /**
     * One column row: a null unit marks the "All soldiers" entry at index 0, and rows holds the
     * ClientManuscriptState row indexes belonging to it, in ascending order.
     */
    private record Group(@Nullable ConscriptUnit unit, String name, ItemStack icon, List<Integer> rows) {}
    /**
     * Rebuilt from scratch on every render by rebuild; index 0 is always "All soldiers" when any
     * soldier exists, followed by units in their natural key order.
     */
    private final List<Group> groups = new ArrayList<>();

    /**
     * Index into groups whose soldiers are fanned out, or -1; index 0 never shows leaves because
     * leaves() returns nothing for it.
     */
    private int expanded = -1;
    /**
     * Group node under the cursor, reset on every updateHover call.
     */
    private int hoverGroup = -1;
    /**
     * Position within leaves() of the head under the cursor, not a soldier row;
     * leaves().get(hoverLeaf) turns it into a row.
     */
    private int hoverLeaf = -1;
    /**
     * Top-left corner and side of the square planner, in GUI pixels, fixed when the widgets are
     * laid out.
     */
    private int gridX;
    private int gridY;
    private int gridSize;
    /**
     * Top of the tray and preset panel, always gridSize + 6 below the grid top.
     */
    private int trayY;

    private Button ordersTab;
    private Button formUpButton;
    private Button hiringTab;
    private Button stashButton;
    private Button placeFlagButton;
    private Button marchFlagButton;
    private Button removeFlagButton;
    /**
     * Set by the place-flag button; while true the next left click anywhere past the widgets
     * plants the flag (when on the grid) and clears it.
     */
    private boolean placingFlag;

    /**
     * Counts ticks only while marching to the flag, because the increment sits behind the
     * short-circuiting condition in the tick method.
     */
    private int refreshTimer;

    /**
     * Left and right edges of the preset strip, kept so the panel behind it and the row labels can
     * be drawn in the render pass.
     */
    private int presetLabelX;
    private int presetRightX;

    private Button sizeDownButton;
    private Button sizeUpButton;

    /** The discipline toggle sits at the end of the Attack row. */
    private Button disciplineButton;
    /**
     * Discipline mode the button currently shows; -1 forces the first render to set the label and
     * tooltip from the real state.
     */
    private int shownDiscipline = -1;
    private static final String[] DISCIPLINE_NAMES = {"Strict", "Soft", "Loose"};
    /**
     * Indexed by the same discipline mode as DISCIPLINE_NAMES, so both arrays must stay the same
     * length and order.
     */
    private static final String[] DISCIPLINE_TIPS = {
            "Strict: soldiers hold their places and only fight what comes within about 3 blocks of them. Click to change.",
            "Soft: soldiers may leave their places by about 8 blocks to fight, then return. Click to change.",
            "Loose: no limit. Once a soldier targets an opponent it keeps fighting it. Click to change."};

    /** The last resizable formation laid out and its size; a null preset means no guide shows. */
    private static FormationPresets.Preset guidePreset;
    /**
     * Static, so the guide shape and its size carry over to the next instance of this screen; kept
     * within 2 to 24 by resizeGuide and the size buttons' enabled checks.
     */
    private static int guideSize;
    private static final int GUIDE_LINE = 0xD0B4B4B4;
    /** Drop this close to a guide slot and it snaps onto it; hold shift to place freely. */
    private static final int SNAP_CELLS = 2;

    /**
     * Opens and closes the deploy list, or stops a running deployment when the list is closed; its
     * label is refreshed each frame by updateStashButtons.
     */
    private Button deployButton;
    /**
     * True while the deploy list is shown; it is forced closed when nothing is stashed and after
     * stashing or deploying all.
     */
    private boolean deployPanel;
    /**
     * Height of one deploy list row in pixels; the first row is "Deploy all" and each stashed
     * soldier follows below it.
     */
    private static final int DEPLOY_ROW = 14;
    private static final int DEPLOY_W = 110;

    /** Width of the three tabs along the top, which sit two pixels apart around the centre. */
    private static final int TAB_W = 70;
    /**
     * Tab tooltips, package-visible so other screens can show the same wording on their own copies
     * of the tabs.
     */
    static final String ORDERS_TIP = "Give orders and place soldiers in formation";
    static final String HIRING_TIP = "Hire soldiers, see your standing and manage your team";
    static final String SOLDIERS_TIP = "Your soldiers: orders, health and equipment";
    /** Bottom edge of the tabs. */
    private static final int TAB_BOTTOM = 22;

    /**
     * Hidden whenever there are no soldiers, because the render pass ties its visibility to the
     * group list.
     */
    private Button recallButton;

    /**
     * Holds the preset buttons in the same order as FormationPresets.Preset.values(), so index i
     * of one matches index i of the other when the Attack row is resized.
     */
    private final List<Button> presetButtons = new ArrayList<>();

    /** Half the planner's span, in blocks. Scrolling swaps it through {@link #ZOOM_LEVELS}. */
    private int viewRadius = 32;

    // Mirrored spots. They are kept locally so a drag under the cursor stays smooth; a fresh
    // snapshot resyncs them only while nothing is being dragged.
    private int syncedVersion = -1;
    /**
     * Indexed by row and sized to the soldier count at the last resync, so they can be shorter or
     * longer than the live count until the next resync; code using them bounds-checks against
     * both.
     */
    private boolean[] placed = new boolean[0];
    private int[] slotRight = new int[0];
    private int[] slotForward = new int[0];

    /**
     * Row being dragged, or -1; while set, rebuild skips resyncing so the held soldier's arrays
     * are not replaced under the cursor.
     */
    private int dragging = -1;
    private int dragX;
    private int dragY;

    // Drag selection and box select. Selection is keyed on soldier id so it survives
    // resyncs; the planner renders and acts on live rows translated from it.
    private boolean groupDrag;
    /**
     * True from a press on empty grid until release; boxStartX/boxStartY record the corner where
     * it began.
     */
    private boolean boxSelecting;
    private int boxStartX;
    private int boxStartY;
    /**
     * Soldier ids, not rows; rebuild drops ids no longer present, and isSelected maps a row to its
     * id before testing.
     */
    private final Set<Integer> selectedIds = new HashSet<>();

    /** The formation's ground, drawn under the planner grid. */
    private final FormationTerrain terrain = new FormationTerrain();

    /** Where the left button went down, so a press without movement reads as a click. */
    private int pressX;
    /**
     * Recorded on every planner press so a release within two pixels counts as a click and opens
     * the order chooser instead of moving a spot.
     */
    private int pressY;

    /** The rows currently answering the order chooser. Null when it is closed. */
    @Nullable
    private List<Integer> popupRows;

    /**
     * Top-left of the open chooser, clamped to stay fully on screen when it is opened.
     */
    private int popupX;
    private int popupY;

    /**
     * The screen title is a literal "Orders" component.
     */
    public OrderWheelScreen() {
        super(Component.m_237113_("Orders"));
    }

    /**
     * Lays out every widget: computes the planner square from the screen size, builds the March
     * and Attack preset rows, squeezes the Attack row to fit alongside the size and discipline
     * controls, and adds the flag, recall, form-up, tab and stash buttons. All positions derive
     * from gridX, gridY, gridSize and trayY, so they are computed first.
     */
    @Override
    protected void m_7856_() {
        // Clearing first means rerunning the layout starts with an empty preset list instead of
        // appending duplicates after the old ones.
        presetButtons.clear();
        // A square planner right of the reserved column strip, with the formation panel below.
        gridSize = Math.max(80,
                Math.min(f_96543_ - COLUMN_RESERVE - RIGHT_MARGIN - 4, f_96544_ - 90 - 48));
        // The planner hugs the right margin but never starts left of COLUMN_RESERVE; for a 480 by
        // 270 screen, gridSize = max(80, min(480 - 124 - 48 - 4 = 304, 270 - 138 = 132)) = 132, so
        // gridX = max(124, 480 - 132 - 48) = 300.
        gridX = Math.max(COLUMN_RESERVE, f_96543_ - gridSize - RIGHT_MARGIN);
        // Roughly centres the grid plus the two 46-pixel bands below it, but never above y = 40;
        // in the 480 by 270 example (270 - 224) / 2 + 12 = 35 is raised to 40.
        gridY = Math.max(40, (f_96544_ - (gridSize + 46 + 46)) / 2 + 12);
        // The tray starts six pixels under the grid, so in the example trayY = 40 + 132 + 6 = 178.
        trayY = gridY + gridSize + 6;

        // The preset rows span the planner plus a wing on each side.
        int wing = 44;
        // The strip extends 44 pixels beyond the grid on each side but stays two pixels inside the
        // screen edges.
        int left = Math.max(2, gridX - wing);
        int right = Math.min(f_96543_ - 2, gridX + gridSize + wing);
        // One row of march shapes and one of attack shapes, each filling the strip.
        int label = 38;
        presetLabelX = left;
        presetRightX = right;
        // Default button width for four buttons per row after the 38-pixel label and three 3-pixel
        // gaps; the Attack row is re-measured below, so this width only sticks for March buttons.
        int bw = (right - left - label - 3 * 3) / 4;
        int marchSlot = 0;
        int attackSlot = 0;
        // March presets go on the row at trayY + 20 and attack presets (mode 1) on trayY + 38,
        // each counting its own slot index so both rows start at the label edge.
        for (FormationPresets.Preset preset : FormationPresets.Preset.values()) {
            boolean attack = preset.mode() == ConscriptFormation.ATTACK;
            int slot = attack ? attackSlot++ : marchSlot++;
            presetButtons.add(m_142416_(Button.m_253074_(
                            Component.m_237113_(preset.displayName()), b -> applyPreset(preset))
                    .m_252987_(left + label + slot * (bw + 3), trayY + (attack ? 38 : 20), bw, 16)
                    .m_257505_(Tooltip.m_257550_(Component.m_237113_(preset.description()))).m_253136_()));
        }
        // The size buttons and the discipline toggle share the Attack row.
        int sw = 12;
        int gap = 2;
        int tx = left + label;
        int avail = right - tx;
        // The attack shapes share the row with the other controls, so they give up width
        // before anything tries to draw outside the strip.
        int attackCount = 0;
        // Counts attack presets so naturalWidths can hold one width each plus a final entry for
        // the discipline button.
        for (FormationPresets.Preset preset : FormationPresets.Preset.values()) {
            if (preset.mode() == ConscriptFormation.ATTACK) {
                attackCount++;
            }
        }
        int[] naturalWidths = new int[attackCount + 1];
        int natural = 0;
        int n = 0;
        List<Button> tightened = new ArrayList<>();
        // Walks presetButtons and Preset.values() in step, relying on both being in the same
        // order, and collects the attack buttons with their text width plus eight pixels of
        // padding.
        for (int i = 0; i < presetButtons.size(); i++) {
            if (FormationPresets.Preset.values()[i].mode() != ConscriptFormation.ATTACK) {
                continue;
            }
            tightened.add(presetButtons.get(i));
            naturalWidths[n] = f_96547_.m_92895_(FormationPresets.Preset.values()[i].displayName()) + 8;
            natural += naturalWidths[n++];
        }
        // Widest discipline name only, so the button holds its size while it is toggled.
        for (String mode : DISCIPLINE_NAMES) {
            // The discipline entry takes the widest of the three names, so the button does not
            // change size when the label is toggled.
            naturalWidths[attackCount] = Math.max(naturalWidths[attackCount], f_96547_.m_92895_(mode) + 8);
        }
        natural += naturalWidths[attackCount];
        // Shape everything down in proportion when the strip cannot hold it at natural
        // size, rather than dropping any of it.
        int need = natural + 2 * sw + (attackCount + 2) * gap;
        // Natural size plus two size buttons and attackCount + 2 gaps must fit in avail; otherwise
        // every natural width is scaled by the space left after the fixed parts. For example
        // natural 200, three attack presets and avail 200 give need 234 and squeeze (200 - 24 -
        // 10) / 200 = 0.83.
        double squeeze = need <= avail ? 1.0 : (double) (avail - 2 * sw - (attackCount + 2) * gap) / natural;
        // When everything fits, the leftover is shared equally among the attack buttons and the
        // discipline button; with need 234 and avail 260 each gains (260 - 234) / 4 = 6 pixels.
        int slack = need <= avail ? (avail - need) / (attackCount + 1) : 0;
        int px = tx;
        for (int i = 0; i < tightened.size(); i++) {
            // A squeezed button is never narrower than eight pixels, so on very narrow screens the
            // row can still run past the strip.
            int bwFinal = need <= avail ? naturalWidths[i] + slack : Math.max(8, (int) (naturalWidths[i] * squeeze));
            Button tightenedButton = tightened.get(i);
            tightenedButton.m_252865_(px);
            tightenedButton.m_93674_(bwFinal);
            px += bwFinal + gap;
        }
        // The two size buttons occupy the space right after the last attack preset, and the
        // discipline button follows them.
        int bx = px;
        px += 2 * (sw + gap);
        int dw = need <= avail ? naturalWidths[attackCount] + slack : Math.max(8, (int) (naturalWidths[attackCount] * squeeze));
        // Reset so the next render sets the discipline label and tooltip from the live mode rather
        // than keeping the placeholder name passed below.
        shownDiscipline = -1;
        // Cycles Strict, Soft, Loose and back to Strict: from mode 2, (2 + 1) % 3 = 0. Only a
        // packet is sent; the label changes once the server's new mode reaches
        // ClientManuscriptState.
        disciplineButton = m_142416_(Button.m_253074_(Component.m_237113_(DISCIPLINE_NAMES[1]), b -> {
                    int next = (ClientManuscriptState.discipline() + 1) % DISCIPLINE_NAMES.length;
                    ModNetwork.CHANNEL.sendToServer(new DisciplinePacket(next));
                    playSound(false);
                }).m_252987_(px, trayY + 38, dw, 16).m_253136_());
        // Both size buttons call resizeGuide, which does nothing unless an attack guide is active;
        // the render pass also disables them at the size limits.
        sizeDownButton = m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> resizeGuide(-1))
                .m_252987_(bx, trayY + 38, sw, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Shrink the attack shape. Soldiers dropped near the grey line snap onto it; hold shift to place freely."))).m_253136_());
        sizeUpButton = m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> resizeGuide(1))
                .m_252987_(bx + sw + gap, trayY + 38, sw, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Grow the attack shape. Soldiers dropped near the grey line snap onto it; hold shift to place freely."))).m_253136_());

        // Flag tools sit in the wing beside the planner. They are shown only while soldiers
        // exist.
        int fx = Math.max(2, gridX - 86);
        // Only toggles the placing state; the flag itself is sent from the mouse handler when the
        // planner is next clicked.
        placeFlagButton = m_142416_(Button.m_253074_(Component.m_237113_("Place flag"), b -> {
                    placingFlag = !placingFlag;
                    playSound(false);
                }).m_252987_(fx, gridY, 80, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Then click the map to plant the flag. Only one flag at a time."))).m_253136_());
        // Sends kind 3 while already marching to the flag and kind 2 otherwise, so the same button
        // starts the march and calls the soldiers back.
        marchFlagButton = m_142416_(Button.m_253074_(Component.m_237113_("March to flag"), b -> {
                    ModNetwork.CHANNEL.sendToServer(new FlagPacket(
                            ClientManuscriptState.marchingToFlag() ? FlagPacket.REJOIN : FlagPacket.MARCH, 0, 0));
                    playSound(true);
                }).m_252987_(fx, gridY + 18, 80, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Following soldiers march to the flag in formation and wait there. Click again to have them form on you."))).m_253136_());
        removeFlagButton = m_142416_(Button.m_253074_(Component.m_237113_("Remove flag"), b -> {
                    ModNetwork.CHANNEL.sendToServer(new FlagPacket(FlagPacket.REMOVE, 0, 0));
                    playSound(false);
                }).m_252987_(fx, gridY + 36, 80, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Take the flag off the map. Soldiers marching to it form on you again."))).m_253136_());
        // Sits at the top right, six pixels below the top edge, and delegates the whole recall
        // flow to RecallPrompt with this screen.
        recallButton = m_142416_(Button.m_253074_(Component.m_237113_("Recall all"),
                b -> RecallPrompt.recall(this)).m_252987_(f_96543_ - 82, 6, 76, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Nearby soldiers walk back to you. Stand still for 5 seconds to bring distant ones. Click again to cancel."))).m_253136_());
        // Placed in the flag column, aligned with the bottom of the planner.
        formUpButton = m_142416_(Button.m_253074_(Component.m_237113_("Form up"), b -> {
                    ModNetwork.CHANNEL.sendToServer(new FormUpPacket());
                    playSound(true);
                }).m_252987_(Math.max(2, gridX - 86), gridY + gridSize - 16, 80, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Soldiers form up to their formation positions. Soldiers on Hold or Guard stay at their posts."))).m_253136_());
        // The Orders tab does nothing when clicked because it stands for this screen; it is
        // disabled just below so it reads as the current tab.
        ordersTab = m_142416_(Button.m_253074_(Component.m_237113_("Orders"), b -> {})
                .m_252987_(tabX(f_96543_, 0), 6, TAB_W, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(ORDERS_TIP))).m_253136_());
        ordersTab.f_93623_ = false;
        // The Hiring and Soldiers tabs switch to the manuscript screens, and are skipped when
        // there is no client to switch with.
        hiringTab = m_142416_(Button.m_253074_(Component.m_237113_("Hiring"), b -> {
                    playSound(true);
                    if (f_96541_ != null) {
                        f_96541_.m_91152_(new ConscriptionManuscriptScreen());
                    }
                }).m_252987_(tabX(f_96543_, 1), 6, TAB_W, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(HIRING_TIP))).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Soldiers"), b -> {
                    playSound(true);
                    if (f_96541_ != null) {
                        f_96541_.m_91152_(ConscriptionManuscriptScreen.soldiers());
                    }
                }).m_252987_(tabX(f_96543_, 2), 6, TAB_W, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(SOLDIERS_TIP))).m_253136_());
        // Stash and deploy are built last, after every other widget.
        initStashButtons();
    }

    /** Stash and deploy share the bottom-left column, one above the other. */
    private void initStashButtons() {
        // Sends stash kind 0 and closes the deploy list so the two panels never compete.
        stashButton = m_142416_(Button.m_253074_(Component.m_237113_("Stash"), b -> {
                    ModNetwork.CHANNEL.sendToServer(new StashPacket(ConscriptStash.ACTION_STASH, 0));
                    deployPanel = false;
                    playSound(false);
                }).m_252987_(6, f_96544_ - 40, 76, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Stand still for 5 seconds, then soldiers within 8 blocks enter the manuscript one at a time. Click again to stop."))).m_253136_());
        deployButton = m_142416_(Button.m_253074_(Component.m_237113_("Deploy"), b -> {
                    // While deploying with the list closed the button stops the deployment;
                    // otherwise it opens or closes the list.
                    if (ClientManuscriptState.stashMode() == ConscriptStash.DEPLOYING && !deployPanel) {
                        // Kind 3 is sent only while deploying (stash mode 2) with the list closed;
                        // in every other case the click just toggles the list.
                        ModNetwork.CHANNEL.sendToServer(new StashPacket(ConscriptStash.ACTION_STOP, 0));
                    } else {
                        deployPanel = !deployPanel;
                    }
                    playSound(false);
                }).m_252987_(6, f_96544_ - 22, 76, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(
                        "Choose which stashed soldiers step out next to you, or deploy all. Stand still for 5 seconds first; they come out one at a time."))).m_253136_());
    }

    /**
     * Refreshes the stash and deploy labels and availability every frame from
     * ClientManuscriptState; stash mode 1 is the stashing phase and 2 the deploying phase, as the
     * labels show.
     */
    private void updateStashButtons() {
        int mode = ClientManuscriptState.stashMode();
        int stashed = ClientManuscriptState.stashed();
        stashButton.m_93666_(Component.m_237113_(
                mode == ConscriptStash.STASHING ? "Stop stashing" : "Stash"));
        // An empty manuscript closes the list, so the deploy panel never shows with zero rows.
        if (stashed == 0) {
            deployPanel = false;
        }
        deployButton.m_93666_(Component.m_237113_(deployPanel ? "Close list"
                : mode == ConscriptStash.DEPLOYING ? "Stop deploying"
                : "Deploy (" + stashed + ")"));
        // Stash stays usable while stashing so it can be stopped, and otherwise only when there is
        // a soldier to stash.
        stashButton.f_93623_ = mode == ConscriptStash.STASHING
                || ClientManuscriptState.soldierCount() > 0;
        // Likewise Deploy stays usable while deploying so it can stop, or whenever something is
        // stashed.
        deployButton.f_93623_ = mode == ConscriptStash.DEPLOYING || stashed > 0;
    }

    /**
     * Left edge of tab index 0 to 2, centring three TAB_W tabs with two-pixel gaps: for
     * screenWidth 400 the first starts at 200 - (210 + 4) / 2 = 93, then 165 and 237.
     */
    public static int tabX(int screenWidth, int index) {
        int centre = screenWidth / 2;
        int firstTabLeft = centre - (3 * TAB_W + 2 * 2) / 2;
        return firstTabLeft + index * (TAB_W + 2);
    }

    public static int tabWidth() {
        return TAB_W;
    }

    /**
     * Replaces the current screen with a fresh instance, so layout and local state start over
     * while the static guide survives.
     */
    public static void open() {
        Minecraft.m_91087_().m_91152_(new OrderWheelScreen());
    }

    /** Rebuilds the column from the current soldier list. */
    private void rebuild() {
        // Called at the top of every render, so groups always reflect the current soldier count,
        // and an empty count leaves groups empty and the spot arrays untouched.
        groups.clear();
        int count = ClientManuscriptState.soldierCount();
        if (count == 0) {
            return;
        }
        List<Integer> allRows = new ArrayList<>();
        // A LinkedHashMap keeps rows within each unit in ascending order; soldiers with no unit
        // still count toward "All soldiers" but join no unit group.
        Map<ConscriptUnit, List<Integer>> byUnit = new LinkedHashMap<>();
        for (int row = 0; row < count; row++) {
            allRows.add(row);
            ConscriptUnit unit = ClientManuscriptState.soldierUnit(row);
            if (unit != null) {
                byUnit.computeIfAbsent(unit, u -> new ArrayList<>()).add(row);
            }
        }
        groups.add(new Group(null, "All soldiers",
                new ItemStack(ModItems.CONSCRIPTION_MANUSCRIPT.get()), allRows));
        // Units are sorted by their natural key order so the column order stays stable between
        // frames regardless of row order.
        byUnit.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(e -> groups.add(new Group(e.getKey(), e.getKey().displayName(),
                        e.getKey().icon(), e.getValue())));
        // A shrunk list could leave expanded pointing past the end, which would break leaves() and
        // rowY, so it collapses instead.
        if (expanded >= groups.size()) {
            expanded = -1;
        }
        // Drop any selection whose soldier has left the list, so stale rows never linger.
        if (!selectedIds.isEmpty()) {
            Set<Integer> live = new HashSet<>();
            for (int row = 0; row < count; row++) {
                live.add(ClientManuscriptState.soldierId(row));
            }
            selectedIds.retainAll(live);
        }
        // Resync the spots whenever they have changed, but never while one is held.
        if (dragging < 0 && syncedVersion != ClientManuscriptState.version()) {
            syncedVersion = ClientManuscriptState.version();
            // Fresh arrays of the live count; rows not placed keep 0 in slotRight and slotForward,
            // which nothing reads while placed is false.
            placed = new boolean[count];
            slotRight = new int[count];
            slotForward = new int[count];
            for (int row = 0; row < count; row++) {
                placed[row] = ClientManuscriptState.soldierPlaced(row);
                if (placed[row]) {
                    slotRight[row] = ClientManuscriptState.soldierRight(row);
                    slotForward[row] = ClientManuscriptState.soldierForward(row);
                }
            }
        }
    }

    // Column geometry. One row per unit; the expanded unit's soldiers run to the right.

    /** Unit nodes start at the top of the column strip, below the controls above it. */
    private int columnTop() {
        // Fixed 38-pixel top for the first node, so the column sits just below the 22-pixel tab
        // strip.
        return 38;
    }

    /**
     * Centre line of group g: with NODE 22 and ROW_STEP 28, group 0 is at 49, group 1 at 77 and
     * group 2 at 105.
     */
    private int rowY(int group) {
        return columnTop() + NODE / 2 + group * ROW_STEP;
    }

    /**
     * The column's centre x, 8 + 11 = 19, shared by the nodes, the spine and the hover test.
     */
    private int nodeX() {
        return COL_X + NODE / 2;
    }

    /**
     * Group 0 ("All soldiers") is excluded because expanded must be above 0, so hovering it never
     * fans out every soldier.
     */
    private List<Integer> leaves() {
        if (expanded <= 0 || expanded >= groups.size()) {
            return List.of();
        }
        return groups.get(expanded).rows();
    }

    /**
     * Centre x of the leaf at position l in the fanned row; see LEAF_STEP for worked values.
     */
    private int leafX(int leaf) {
        return COL_X + NODE + LEAF_GAP + LEAF / 2 + leaf * LEAF_STEP;
    }

    /**
     * The right end of the expanded row, used as the hover band's limit; with no leaves it falls
     * back to the node's right edge.
     */
    private int leafEnd() {
        List<Integer> leaves = leaves();
        return leaves.isEmpty() ? COL_X + NODE : leafX(leaves.size() - 1) + LEAF / 2;
    }

    /**
     * Centre-based hit test: a point is inside when it lies within half the width and half the
     * height of (cx, cy), edges included.
     */
    private static boolean inside(double mx, double my, int cx, int cy, int w, int h) {
        return Math.abs(mx - cx) <= w / 2.0 && Math.abs(my - cy) <= h / 2.0;
    }

    /**
     * True when the last updateHover found a node or a leaf under the cursor.
     */
    private boolean overColumn() {
        return hoverGroup >= 0 || hoverLeaf >= 0;
    }

    /** Hovering a unit expands its soldiers. Nothing opens until a node is clicked. */
    private void updateHover(double mx, double my) {
        // Leaves are tested before nodes, and both are skipped while dragging, box-selecting or
        // with the chooser open, so the column never steals hover or expands during those
        // gestures.
        hoverGroup = -1;
        hoverLeaf = -1;
        if (dragging >= 0 || boxSelecting || popupRows != null) {
            return;
        }
        List<Integer> leaves = leaves();
        for (int l = 0; l < leaves.size(); l++) {
            // The leaf hit box uses LEAF_STEP on both axes, so adjacent heads share a boundary
            // with no gap between them.
            if (inside(mx, my, leafX(l), rowY(expanded), LEAF_STEP, LEAF_STEP)) {
                hoverLeaf = l;
                return;
            }
        }
        for (int g = 0; g < groups.size(); g++) {
            if (inside(mx, my, nodeX(), rowY(g), NODE + 4, NODE + 4)) {
                hoverGroup = g;
                // Hovering a new node expands it and, except for "All soldiers", plays a soft
                // click once per change.
                if (g != expanded) {
                    expanded = g;
                    if (g > 0) {
                        playSound(false);
                    }
                }
                return;
            }
        }
        // Leaving every node and leaf only collapses the unit when the cursor also leaves its
        // band: within half a row step vertically and left of the last head plus six pixels.
        if (expanded >= 0) {
            // The expanded unit stays open while the cursor is within its row's band, out to
            // its last soldier.
            boolean inBand = Math.abs(my - rowY(expanded)) <= ROW_STEP / 2.0
                    && mx <= leafEnd() + 6;
            if (!inBand) {
                expanded = -1;
            }
        }
    }

    /**
     * Looks up the live entity for a row by soldier id in the client world, or null when there is
     * no world or the soldier is not loaded.
     */
    @Nullable
    private Entity soldierEntity(int row) {
        if (f_96541_ == null || f_96541_.f_91073_ == null) {
            return null;
        }
        return f_96541_.f_91073_.m_6815_(ClientManuscriptState.soldierId(row));
    }

    /**
     * Whole blocks from the player, taken as the square root of m_20280_ and truncated; "far" when
     * either the soldier's entity or the player is unavailable.
     */
    private String distanceText(int row) {
        Entity entity = soldierEntity(row);
        if (entity == null || f_96541_ == null || f_96541_.f_91074_ == null) {
            return "far";
        }
        return (int) Math.sqrt(f_96541_.f_91074_.m_20280_(entity)) + "m";
    }

    /**
     * Rows without a unit get an empty stack, so nothing is drawn for them.
     */
    private ItemStack iconOf(int row) {
        ConscriptUnit unit = ClientManuscriptState.soldierUnit(row);
        return unit != null ? unit.icon() : ItemStack.f_41583_;
    }

    /**
     * Per-frame render: rebuilds the groups, refreshes every widget's visibility, labels and
     * availability from ClientManuscriptState, then draws the planner, widgets, column,
     * all-soldiers strip, deploy list and chooser in that order. Exactly one tooltip or chooser is
     * drawn at the end, in priority order.
     */
    @Override
    public void m_88315_(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        rebuild();
        boolean any = !groups.isEmpty();
        // Recall only means anything with followers, so hide it when there are none.
        recallButton.f_93624_ = any;
        // Kept accent-highlighted so the viewer sees which tab owns the panel.
        g.m_280509_(ordersTab.m_252754_(), 23, ordersTab.m_252754_() + TAB_W, 25, BORDER_FOCUS);
        for (Button button : presetButtons) {
            button.f_93624_ = any;
        }
        sizeDownButton.f_93624_ = any;
        sizeUpButton.f_93624_ = any;
        // Matches the 2 to 24 clamp in resizeGuide, so a size button is enabled only when its step
        // could change the size.
        sizeDownButton.f_93623_ = guideActive() && guideSize > FormationPresets.MIN_SIZE;
        sizeUpButton.f_93623_ = guideActive() && guideSize < FormationPresets.MAX_SIZE;
        disciplineButton.f_93624_ = any;
        // The server mode is clamped to 0 to 2 before indexing, and the label is rebuilt only on
        // change, so an unchanged mode costs nothing per frame.
        int mode = Mth.m_14045_(ClientManuscriptState.discipline(), 0, DISCIPLINE_NAMES.length - 1);
        if (mode != shownDiscipline) {
            shownDiscipline = mode;
            disciplineButton.m_93666_(Component.m_237113_(DISCIPLINE_NAMES[mode]));
            disciplineButton.m_257544_(Tooltip.m_257550_(Component.m_237113_(DISCIPLINE_TIPS[mode])));
        }
        formUpButton.f_93624_ = any;
        // Flag tools only with soldiers: a flag nobody follows is no use to anyone.
        boolean flagTools = any;
        placeFlagButton.f_93624_ = flagTools;
        marchFlagButton.f_93624_ = flagTools;
        removeFlagButton.f_93624_ = flagTools;
        placeFlagButton.m_93666_(Component.m_237113_(
                placingFlag ? "Click the map" : ClientManuscriptState.hasFlag() ? "Move flag" : "Place flag"));
        marchFlagButton.m_93666_(Component.m_237113_(
                ClientManuscriptState.marchingToFlag() ? "Rejoin me" : "March to flag"));
        // March to flag stays usable while marching even after the flag is gone, so the soldiers
        // can still be called back.
        marchFlagButton.f_93623_ = ClientManuscriptState.hasFlag() || ClientManuscriptState.marchingToFlag();
        removeFlagButton.f_93623_ = ClientManuscriptState.hasFlag();
        updateStashButtons();
        // With no soldiers the planner and column are skipped; only the message, the widgets and
        // possibly the deploy list are drawn.
        if (groups.isEmpty()) {
            int stashed = ClientManuscriptState.stashed();
            centered(g, stashed > 0
                            ? stashed + (stashed == 1 ? " soldier is" : " soldiers are")
                            + " stashed in the manuscript. Deploy to bring them out."
                            : "You have no soldiers to command.",
                    f_96543_ / 2, f_96544_ / 2 - 4, TEXT_FADED);
            super.m_88315_(g, mouseX, mouseY, partialTick);
            if (deployPanel && stashed > 0) {
                renderDeployPanel(g, mouseX, mouseY);
            }
            return;
        }
        // Hover is refreshed after rebuild so group indexes are valid, and before drawing so
        // highlights and tooltips agree with this frame.
        updateHover(mouseX, mouseY);
        // The planner paints first so the widgets above it stay legible over the dark.
        renderPlanner(g, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        renderColumn(g);
        renderAllStrip(g, mouseX, mouseY);
        if (deployPanel && ClientManuscriptState.stashed() > 0) {
            renderDeployPanel(g, mouseX, mouseY);
        }
        // The chooser wins over every tooltip; after it come the all-soldiers strip tooltip, the
        // column tooltip, and the planner tooltip only when nothing is being dragged.
        if (popupRows != null) {
            renderPopup(g, mouseX, mouseY);
        } else if (allStripOrderAt(mouseX, mouseY) >= 0) {
            ConscriptOrders.Order order = ConscriptOrders.Order.values()[allStripOrderAt(mouseX, mouseY)];
            g.m_280666_(f_96547_, List.of(
                    Component.m_237113_(order.displayName() + ": all soldiers"),
                    Component.m_237113_(order.description()).m_130938_(s -> s.m_178520_(0x808080))),
                    mouseX, mouseY);
        } else if (overColumn()) {
            renderColumnTooltip(g, mouseX, mouseY);
        } else if (dragging < 0) {
            renderPlannerTooltip(g, mouseX, mouseY);
        }
    }

    /** Rows the panel shows at most; the rest are counted above it. */
    private int deployRows() {
        // Rows that fit between the stash buttons and the top area, less one for the Deploy-all
        // row: a height of 270 gives (270 - 74) / 14 - 1 = 13, so at most 13 soldiers are listed
        // and at least one.
        int spare = (f_96544_ - 44 - 30) / DEPLOY_ROW - 1;
        return Math.min(ClientManuscriptState.stashed(), Math.max(1, spare));
    }

    /** The panel grows upward from above the stash buttons. */
    private int deployTop() {
        // The panel bottom sits 44 pixels above the screen bottom; with 13 rows and height 270 the
        // top is 270 - 44 - 14 × 14 = 30.
        return f_96544_ - 44 - (deployRows() + 1) * DEPLOY_ROW;
    }

    /** The row under the cursor: -2 for none, -1 for deploy-all, otherwise a list index. */
    private int deployRowAt(double mouseX, double mouseY) {
        // Returns -2 when the list is closed or the cursor is outside its column, so callers can
        // treat -2 as "not on the panel".
        if (!deployPanel || mouseX < 6 || mouseX >= 6 + DEPLOY_W) {
            return -2;
        }
        int shown = deployRows();
        int top = deployTop();
        if (mouseY < top) {
            return -2;
        }
        // Band 0 under the top is Deploy all (-1) and band k is list index k - 1; with top 30, y =
        // 60 gives floor(30 / 14) - 1 = 1.
        int index = Mth.m_14107_((mouseY - top) / DEPLOY_ROW) - 1;
        return index >= shown ? -2 : index;
    }

    /**
     * Draws the list raised to depth 300, with the Deploy-all row on top and one row per stashed
     * soldier; soldiers already queued are faded, show "coming" and never take the hover
     * highlight.
     */
    private void renderDeployPanel(GuiGraphics g, int mouseX, int mouseY) {
        int shown = deployRows();
        int top = deployTop();
        int hover = deployRowAt(mouseX, mouseY);
        // Above the tooltip layer, so the group's icons never render over the list.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        box(g, 6, top, DEPLOY_W, (shown + 1) * DEPLOY_ROW, PILL_BG, BORDER);
        if (hover == -1) {
            g.m_280509_(6, top, 6 + DEPLOY_W, top + DEPLOY_ROW, PILL_HOVER);
        }
        // Soldiers beyond the shown rows are only counted, in a "+N more" line above the panel.
        int hidden = ClientManuscriptState.stashed() - shown;
        centered(g, "Deploy all (" + ClientManuscriptState.stashed() + ")", 6 + DEPLOY_W / 2, top + 3, TEXT_ACTIVE);
        for (int i = 0; i < shown; i++) {
            int y = top + (i + 1) * DEPLOY_ROW;
            boolean queued = ClientManuscriptState.stashedQueued(i);
            if (hover == i && !queued) {
                g.m_280509_(6, y, 6 + DEPLOY_W, y + DEPLOY_ROW, PILL_HOVER);
            }
            ConscriptUnit unit = ClientManuscriptState.stashedUnit(i);
            if (unit != null) {
                smallItem(g, unit.icon(), 8, y + 1);
            }
            // Name and health, so the player can tell which soldier to choose.
            String name = unit != null ? unit.displayName() : "Soldier";
            String health = queued ? "coming" : (int) Math.ceil(ClientManuscriptState.stashedHealth(i)) + " hp";
            g.m_280056_(f_96547_, name, 8 + 14, y + 3, queued ? TEXT_FADED : TEXT, true);
            g.m_280056_(f_96547_, health, 6 + DEPLOY_W - 3 - f_96547_.m_92895_(health),
                    y + 3, queued ? TEXT_ACTIVE : TEXT_FADED, true);
        }
        if (hidden > 0) {
            centered(g, "+" + hidden + " more", 6 + DEPLOY_W / 2, top - 10, TEXT_FADED);
        }
        g.m_280168_().m_85849_();
    }

    /** A press that barely moved is a click, not a drag. */
    private boolean isClick(double mouseX, double mouseY) {
        // Two pixels of slack on each axis, measured from the press position saved by the
        // mouse-down handler.
        return Math.abs(mouseX - pressX) <= 2 && Math.abs(mouseY - pressY) <= 2;
    }

    /** The rows of every selected soldier. */
    private List<Integer> selectedRows() {
        // Every selected row present in the local mirror, placed or loose, in row order.
        List<Integer> rows = new ArrayList<>();
        for (int row = 0; row < placed.length; row++) {
            if (isSelected(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Opens the order chooser above the click point, kept on screen. */
    private void openPopup(List<Integer> rows) {
        // An empty list leaves the chooser closed; otherwise a copy is kept, so later changes to
        // the caller's list do not affect it.
        if (rows.isEmpty()) {
            return;
        }
        popupRows = new ArrayList<>(rows);
        int width = popupWidth();
        // Centred on the press point and clamped two pixels inside the screen, sitting 12 pixels
        // above the press.
        popupX = Mth.m_14045_(pressX - width / 2, 2, f_96543_ - width - 2);
        popupY = Mth.m_14045_(pressY - POPUP_BUTTON - 12, 2, f_96544_ - POPUP_BUTTON - 2);
        playSound(false);
    }

    /**
     * Width of one order button per order plus the gaps between; with five orders that would be 5
     * × 17 + 4 × 2 = 93 pixels.
     */
    private int popupWidth() {
        int n = ConscriptOrders.Order.values().length;
        return n * POPUP_W + (n - 1) * POPUP_GAP;
    }

    /**
     * Maps a point to an order ordinal using the same spacing the chooser is drawn with, or -1 off
     * its row or in a gap.
     */
    private int popupOrderAt(double mouseX, double mouseY) {
        if (mouseY < popupY || mouseY >= popupY + POPUP_BUTTON) {
            return -1;
        }
        for (int o = 0; o < ConscriptOrders.Order.values().length; o++) {
            int x = popupX + o * (POPUP_W + POPUP_GAP);
            if (mouseX >= x && mouseX < x + POPUP_W) {
                return o;
            }
        }
        return -1;
    }

    /** The shared order of a row set, or null when they disagree. */
    @Nullable
    private ConscriptOrders.Order sharedOrder(List<Integer> rows) {
        // Returns the common order of all rows, or null when any two differ; an empty row list
        // also gives null.
        ConscriptOrders.Order shared = null;
        for (int row : rows) {
            ConscriptOrders.Order order = ClientManuscriptState.soldierOrder(row);
            if (shared == null) {
                shared = order;
            } else if (shared != order) {
                return null;
            }
        }
        return shared;
    }

    /**
     * Draws the chooser for popupRows, highlighting the order the rows already share and showing
     * the hovered order's name and description after the raised layer is popped.
     */
    private void renderPopup(GuiGraphics g, int mouseX, int mouseY) {
        // A resync may have shrunk the list while it was open.
        int count = ClientManuscriptState.soldierCount();
        // Rows past the live count are dropped; if none remain the chooser closes before anything
        // is drawn.
        popupRows.removeIf(row -> row >= count);
        if (popupRows.isEmpty()) {
            popupRows = null;
            return;
        }
        // Everything here paints above the tooltip layer, so no icons show through the chooser.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 300);
        ConscriptOrders.Order current = sharedOrder(popupRows);
        int hover = popupOrderAt(mouseX, mouseY);
        String who = popupRows.size() == 1 ? "Orders" : "Orders (" + popupRows.size() + ")";
        centered(g, who, popupX + popupWidth() / 2, popupY - 10, TEXT_FADED);
        for (int o = 0; o < ConscriptOrders.Order.values().length; o++) {
            ConscriptOrders.Order order = ConscriptOrders.Order.values()[o];
            int x = popupX + o * (POPUP_W + POPUP_GAP);
            box(g, x, popupY, POPUP_W, POPUP_BUTTON, o == hover ? PILL_HOVER : PILL_BG,
                    order == current ? BORDER_FOCUS : BORDER);
            centered(g, order.mark(), x + POPUP_W / 2 + 1, popupY + 2, order == current ? TEXT_ACTIVE : TEXT);
        }
        g.m_280168_().m_85849_();
        if (hover >= 0) {
            ConscriptOrders.Order order = ConscriptOrders.Order.values()[hover];
            g.m_280666_(f_96547_, List.of(Component.m_237113_(order.displayName()),
                    Component.m_237113_(order.description()).m_130938_(s -> s.m_178520_(0x808080))), mouseX, mouseY);
        }
    }

    /** The order strip for the whole "All soldiers" row, level with its node. */
    private int allStripX() {
        // The strip begins 24 pixels right of the "All soldiers" node and shares its row, so it
        // never overlaps the column.
        return nodeX() + NODE / 2 + 24;
    }

    private int allStripY() {
        return rowY(0) - POPUP_BUTTON / 2;
    }

    /**
     * Disabled while the chooser is open, while dragging or box-selecting, or with no soldiers, so
     * the strip can never catch a click meant for those.
     */
    private int allStripOrderAt(double mouseX, double mouseY) {
        if (popupRows != null || groups.isEmpty() || dragging >= 0 || boxSelecting) {
            return -1;
        }
        if (mouseY < allStripY() || mouseY >= allStripY() + POPUP_BUTTON) {
            return -1;
        }
        for (int o = 0; o < ConscriptOrders.Order.values().length; o++) {
            int x = allStripX() + o * (POPUP_W + POPUP_GAP);
            if (mouseX >= x && mouseX < x + POPUP_W) {
                return o;
            }
        }
        return -1;
    }

    /**
     * Draws the strip at depth 250, outlining the order all soldiers share, if any.
     */
    private void renderAllStrip(GuiGraphics g, int mouseX, int mouseY) {
        if (popupRows != null || groups.isEmpty()) {
            return;
        }
        // Raised like the popup, so it paints over the planner's icons.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 250);
        ConscriptOrders.Order current = sharedOrder(groups.get(0).rows());
        int hover = allStripOrderAt(mouseX, mouseY);
        for (int o = 0; o < ConscriptOrders.Order.values().length; o++) {
            ConscriptOrders.Order order = ConscriptOrders.Order.values()[o];
            int x = allStripX() + o * (POPUP_W + POPUP_GAP);
            box(g, x, allStripY(), POPUP_W, POPUP_BUTTON, o == hover ? PILL_HOVER : PILL_BG,
                    order == current ? BORDER_FOCUS : BORDER);
            centered(g, order.mark(), x + POPUP_W / 2 + 1, allStripY() + 2,
                    order == current ? TEXT_ACTIVE : TEXT);
        }
        g.m_280168_().m_85849_();
    }
    /**
     * Sends one kind-0 order packet per row by soldier id, skipping rows past the live count, then
     * plays a single confirm sound.
     */
    private void sendOrder(List<Integer> rows, int orderOrdinal) {
        for (int row : rows) {
            if (row >= ClientManuscriptState.soldierCount()) {
                continue;
            }
            ModNetwork.CHANNEL.sendToServer(new ConscriptOrderPacket(
                    ConscriptOrderPacket.SOLDIER, ClientManuscriptState.soldierId(row), orderOrdinal));
        }
        playSound(true);
    }

    /**
     * Draws the column at depth 250: dotted spine links between consecutive nodes, a branch to the
     * expanded unit's heads, each node with its count and shared order, then each head with its
     * own order mark.
     */
    private void renderColumn(GuiGraphics g) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 250);
        List<Integer> leaves = leaves();
        int spineX = nodeX();
        // The spine runs only between the units themselves.
        for (int i = 1; i < groups.size(); i++) {
            // Each link runs from two pixels below one node to two pixels above the next, so no
            // dots overlap the node boxes.
            dottedLine(g, spineX, rowY(i - 1) + NODE / 2 + 2, spineX, rowY(i) - NODE / 2 - 2, LINE_DIM);
        }
        // The expanded unit's leaves meet that spine through a short dotted branch.
        if (!leaves.isEmpty()) {
            int unitY = rowY(expanded);
            dottedLine(g, spineX + NODE / 2 + 2, unitY, leafX(leaves.size() - 1), unitY, LINE);
        }
        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.get(i);
            int x = spineX - NODE / 2;
            int y = rowY(i) - NODE / 2;
            boolean highlighted = i == hoverGroup || i == expanded;
            box(g, x, y, NODE, NODE, highlighted ? NODE_HOVER : NODE_BG, highlighted ? BORDER_FOCUS : BORDER);
            g.m_280480_(group.icon(), x + 3, y + 3);
            // The count sits in its own corner, so it does not fight the item for space.
            overlayText(g, "x" + group.rows().size(), x + NODE + 1, y + NODE - 8, TEXT);
            // The group's order, when every soldier shares it, goes in the top corner.
            ConscriptOrders.Order shared = sharedOrder(group.rows());
            if (shared != null) {
                overlayLeft(g, shared.mark(), x + 1, y + 1, TEXT_ACTIVE);
            }
        }
        for (int l = 0; l < leaves.size(); l++) {
            int row = leaves.get(l);
            int x = leafX(l) - LEAF / 2;
            int y = rowY(expanded) - LEAF / 2;
            boolean highlighted = l == hoverLeaf;
            box(g, x, y, LEAF, LEAF, highlighted ? NODE_HOVER : NODE_BG, highlighted ? BORDER_FOCUS : BORDER);
            g.m_280480_(iconOf(row), x + 1, y + 1);
            overlayLeft(g, ClientManuscriptState.soldierOrder(row).mark(), x + 1, y + 1, TEXT_ACTIVE);
        }
        g.m_280168_().m_85849_();
    }

    /**
     * Builds a leaf's name, order and distance, or a group's name, count and shared order ("mixed"
     * when they differ); updateHover guarantees one of hoverLeaf or hoverGroup is set whenever
     * this runs.
     */
    private void renderColumnTooltip(GuiGraphics g, int mouseX, int mouseY) {
        List<Component> lines = new ArrayList<>();
        if (hoverLeaf >= 0) {
            int row = leaves().get(hoverLeaf);
            ConscriptUnit unit = ClientManuscriptState.soldierUnit(row);
            lines.add(Component.m_237113_(unit != null ? unit.displayName() : "Soldier"));
            lines.add(Component.m_237113_("Order: " + ClientManuscriptState.soldierOrder(row).displayName())
                    .m_130938_(s -> s.m_178520_(0x808080)));
            lines.add(Component.m_237113_(distanceText(row) + " away").m_130938_(s -> s.m_178520_(0x808080)));
        } else {
            Group group = groups.get(hoverGroup);
            ConscriptOrders.Order shared = sharedOrder(group.rows());
            lines.add(Component.m_237113_(group.name() + " (" + group.rows().size() + ")"));
            lines.add(Component.m_237113_("Order: " + (shared != null ? shared.displayName() : "mixed"))
                    .m_130938_(s -> s.m_178520_(0x808080)));
        }
        lines.add(Component.m_237113_("Click for orders").m_130938_(s -> s.m_178520_(0x808080)));
        g.m_280666_(f_96547_, lines, mouseX, mouseY);
    }

    /** Clicking a node opens the same order chooser the grid uses, anchored beside it. */
    private void openColumnPopup() {
        // A leaf opens the chooser for that one soldier, centred under its head; a node opens it
        // for the whole group beside the column and collapses the expanded row.
        if (hoverLeaf >= 0) {
            int row = leaves().get(hoverLeaf);
            int width = popupWidth();
            popupRows = new ArrayList<>(List.of(row));
            popupX = Mth.m_14045_(leafX(hoverLeaf) - width / 2, 2, f_96543_ - width - 2);
            popupY = rowY(expanded) + LEAF / 2 + 12;
        } else {
            popupRows = new ArrayList<>(groups.get(hoverGroup).rows());
            popupX = COL_X + NODE + 12;
            popupY = rowY(hoverGroup) - POPUP_BUTTON / 2;
            expanded = -1;
        }
        // Hover is cleared so the column tooltip and highlights stop at once, and updateHover will
        // not set them again while the chooser is open.
        hoverGroup = -1;
        hoverLeaf = -1;
        playSound(false);
    }

    /** A small scaled order letter painted inline, left-aligned from its given origin. */
    private void overlayLeft(GuiGraphics g, String label, int x, int y, int color) {
        // Translated to the given corner at depth 200 and scaled to three quarters, so the letter
        // sits over the item icon.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 200);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, label, 0, 0, color, true);
        g.m_280168_().m_85849_();
    }

    // The planner. Render and input share these geometry helpers, so they agree exactly.

    private float cell() {
        // Pixels per block: the view spans 2 × viewRadius + 1 cells, so a 200-pixel grid at radius
        // 32 gives 200 / 65 ≈ 3.08.
        return gridSize / (float) (viewRadius * 2 + 1);
    }

    /**
     * Centre pixel of a block column: right 0 lands at gridX + round(32.5 × 3.08) = gridX + 100,
     * the middle of a 200-pixel grid.
     */
    private int slotScreenX(int right) {
        return gridX + Math.round((right + viewRadius + 0.5f) * cell());
    }

    /**
     * Forward grows upward, so larger forward values map to smaller y; forward 32 at radius 32
     * lands half a cell below the top.
     */
    private int slotScreenY(int forward) {
        return gridY + Math.round((viewRadius - forward + 0.5f) * cell());
    }

    /**
     * Half-open test: the right and bottom edges fall outside the grid.
     */
    private boolean onGrid(double mx, double my) {
        return mx >= gridX && mx < gridX + gridSize && my >= gridY && my < gridY + gridSize;
    }

    /**
     * Whether a spot lies within the current zoom; spots outside it are neither drawn nor
     * hit-tested.
     */
    private boolean inView(int right, int forward) {
        return Math.abs(right) <= viewRadius && Math.abs(forward) <= viewRadius;
    }

    /**
     * Inverse of slotScreenX: x = gridX + 100 at 3.08 pixels per cell gives floor(32.5) - 32 = 0.
     */
    private int rightAt(double mx) {
        return Mth.m_14107_((mx - gridX) / cell()) - viewRadius;
    }

    /**
     * Inverse of slotScreenY, flipping y back to forward.
     */
    private int forwardAt(double my) {
        return viewRadius - Mth.m_14107_((my - gridY) / cell());
    }

    /** A coarser step as the view opens up, so the labels never crush into each other. */
    private int labelStep() {
        // Radius 32 gives major lines every 8 blocks, and the render pass draws minor lines every
        // 4.
        if (viewRadius >= 96) return 32;
        if (viewRadius >= 48) return 16;
        if (viewRadius >= 24) return 8;
        if (viewRadius >= 12) return 4;
        return 2;
    }

    /**
     * Rows without a spot, in row order; their position in this list is their tray slot for both
     * drawing and hit-testing.
     */
    private List<Integer> unplacedRows() {
        List<Integer> rows = new ArrayList<>();
        for (int row = 0; row < placed.length; row++) {
            if (!placed[row]) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Tray slots start 48 pixels in from the grid's left edge, after the "Loose:" label.
     */
    private int trayX(int index) {
        return gridX + 48 + index * TRAY_STEP;
    }

    /**
     * Draws the panel behind the tray and presets, the heading and zoom label, the grid with
     * terrain, lines, ring, guide and numerals, the player and flag markers, placed soldiers, drag
     * ghosts, the marquee, and finally the loose tray and hint lines.
     */
    private void renderPlanner(GuiGraphics g, int mouseX, int mouseY) {
        int plannerLeft = gridX;
        int plannerTop = gridY;
        int plannerSize = gridSize;
        String slotHint = selectedIds.isEmpty()
                ? "Drag empty grid to select several. Shift adds."
                : selectedIds.size() + " selected: drag one to move all, arrows nudge, Del clears";
        String alignHint = ModKeys.alignBound()
                ? "Hold [" + ModKeys.alignLabel() + "] to align an Attack formation"
                : "Align key: [Unbound] - set it in Options > Controls";
        // Both hints share one centre, kept on screen.
        int half = Math.max(f_96547_.m_92895_(slotHint), f_96547_.m_92895_(alignHint)) / 2;
        // The shared centre follows the grid's middle but is pulled in so the wider of the two
        // hints keeps six pixels from each screen edge.
        int slotHintX = Math.max(half + 6, Math.min(plannerLeft + plannerSize / 2, f_96543_ - half - 6));
        // One panel behind the tray, the preset rows and the hints.
        int panelX0 = Math.max(1, Math.min(presetLabelX, slotHintX - half) - 5);
        int panelX1 = Math.min(f_96543_ - 1, Math.max(presetRightX, slotHintX + half) + 5);
        box(g, panelX0, trayY - 3, panelX1 - panelX0, 85, PANEL_BG, BORDER);
        // Heading: the formation mode, and whether the soldiers are marching to the flag.
        String title = ClientManuscriptState.formationMode() == ConscriptFormation.ATTACK
                ? "Attack" : "March";
        g.m_280056_(f_96547_, title + (ClientManuscriptState.marchingToFlag() ? ", to flag" : " formation"),
                plannerLeft, plannerTop - 12, TEXT, true);
        // Row labels for the preset buttons.
        g.m_280056_(f_96547_, "March:", presetLabelX, trayY + 24, TEXT_FADED, true);
        g.m_280056_(f_96547_, "Attack:", presetLabelX, trayY + 42, TEXT_FADED, true);
        String scope = viewRadius + " blocks";
        g.m_280056_(f_96547_, scope, plannerLeft + plannerSize - f_96547_.m_92895_(scope), plannerTop - 12, TEXT_FADED, true);
        g.m_280509_(plannerLeft - 1, plannerTop - 1, plannerLeft + plannerSize + 1,
                plannerTop + plannerSize + 1, BORDER);
        g.m_280509_(plannerLeft, plannerTop, plannerLeft + plannerSize, plannerTop + plannerSize, GRID_BG);

        // Terrain sits under everything else drawn on the grid.
        g.m_280588_(plannerLeft, plannerTop, plannerLeft + plannerSize, plannerTop + plannerSize);
        // The terrain texture is drawn only when update reports it ready for the current radius,
        // heading and anchor.
        if (terrain.update(viewRadius, ClientManuscriptState.formationHeading(),
                ClientManuscriptState.anchorX(), ClientManuscriptState.anchorZ())) {
            int texSize = terrain.size();
            g.m_280411_(terrain.location(), plannerLeft, plannerTop, plannerSize, plannerSize,
                    0, 0, texSize, texSize, texSize, texSize);
        }
        int major = labelStep();
        int minor = Math.max(1, major / 2);
        // Skips 0 because the axes are drawn separately in a brighter colour; at radius 32 the
        // minor step is 4 and every eighth block is major.
        for (int b = -viewRadius; b <= viewRadius; b++) {
            if (b == 0 || b % minor != 0) {
                continue;
            }
            int color = b % major == 0 ? GRID_MAJOR : GRID_MINOR;
            int x = slotScreenX(b);
            int y = slotScreenY(b);
            g.m_280509_(x, plannerTop, x + 1, plannerTop + plannerSize, color);
            g.m_280509_(plannerLeft, y, plannerLeft + plannerSize, y + 1, color);
        }
        // Brighter axes, so front/back and left/right read at a glance.
        int axisX = slotScreenX(0);
        int axisY = slotScreenY(0);
        g.m_280509_(axisX, plannerTop, axisX + 1, plannerTop + plannerSize, GRID_AXIS);
        g.m_280509_(plannerLeft, axisY, plannerLeft + plannerSize, axisY + 1, GRID_AXIS);
        // A dotted ring 32 blocks out from the centre.
        dottedCircle(g, axisX, axisY, ConscriptFormation.RADIUS * cell(), GRID_MAJOR);

        // The grey guide sits above the grid so soldiers read over it, under the markers.
        if (guideActive()) {
            drawGuide(g);
        }

        // Each major distance is numbered along the bottom and left edges.
        for (int b = -viewRadius; b <= viewRadius; b++) {
            if (b == 0 || b % major != 0) {
                continue;
            }
            numeral(g, String.valueOf(Math.abs(b)), slotScreenX(b), plannerTop + plannerSize - 7);
            numeral(g, String.valueOf(Math.abs(b)), plannerLeft + 5, slotScreenY(b) - 3);
        }

        // The player is plotted relative to the formation anchor at the centre.
        int meX = axisX;
        int meY = axisY;
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            // The player's world position goes through the same rotation as the flag, so both sit
            // correctly relative to the formation heading.
            double[] me = gridOf(f_96541_.f_91074_.m_20185_(), f_96541_.f_91074_.m_20189_());
            meX = screenX(me[0]);
            meY = screenY(me[1]);
        }
        // A small cross marks the centre once the player has moved away from it.
        if (Math.abs(meX - axisX) > 3 || Math.abs(meY - axisY) > 3) {
            g.m_280509_(axisX - 3, axisY, axisX + 4, axisY + 1, BORDER_FOCUS);
            g.m_280509_(axisX, axisY - 3, axisX + 1, axisY + 4, BORDER_FOCUS);
        }
        // A chevron marks the player.
        for (int i = 0; i < 5; i++) {
            // Five bars widening by one pixel each side per step form an arrow below the player
            // point.
            g.m_280509_(meX - i, meY - 5 + i * 2, meX + i + 1, meY - 3 + i * 2, BORDER_FOCUS);
        }
        g.m_280056_(f_96547_, "you", meX + 6, meY + 3, TEXT_FADED, true);

        // The top edge is labelled "front" in attack mode and "ahead" in march mode.
        centered(g, ClientManuscriptState.formationMode() == ConscriptFormation.ATTACK
                ? "front" : "ahead", axisX, plannerTop + 2, TEXT_FADED);

        // The flag, clamped inside the planner when it lies outside the view.
        if (ClientManuscriptState.hasFlag()) {
            double[] flagCell = gridOf(ClientManuscriptState.flagX(), ClientManuscriptState.flagZ());
            // The clamps keep the whole pennant inside: 14 pixels for the cloth to the right, and
            // 20 below the top for the pole above the base point.
            int fx = Mth.m_14045_(screenX(flagCell[0]), plannerLeft + 2, plannerLeft + plannerSize - 14);
            int fy = Mth.m_14045_(screenY(flagCell[1]), plannerTop + 20, plannerTop + plannerSize - 3);
            drawFlag(g, fx, fy, 255);
        }
        // A faded flag follows the cursor while placing one.
        if (placingFlag && onGrid(mouseX, mouseY)) {
            drawFlag(g, mouseX, mouseY, 0x90);
        }

        // Rows highlighted because of a hovered leaf, a hovered unit or an open chooser, drawn as
        // a shaded square on the grid and in the tray.
        List<Integer> highlighted = focusRows();
        for (int row = 0; row < placed.length; row++) {
            // The dragged soldier is skipped here because it is drawn under the cursor later.
            if (!placed[row] || row == dragging || !inView(slotRight[row], slotForward[row])) {
                continue;
            }
            // During a group drag the selection moves with the cursor and is drawn as a
            // translucent ghost below, so its settled icons stay out of their old cells.
            if (groupDrag && isSelected(row)) {
                continue;
            }
            int sx = slotScreenX(slotRight[row]);
            int sy = slotScreenY(slotForward[row]);
            if (highlighted.contains(row)) {
                g.m_280509_(sx - 7, sy - 7, sx + 7, sy + 7, 0x80FFE6A0);
            }
            if (isSelected(row)) {
                outline(g, sx - 8, sy - 8, sx + 8, sy + 8, SELECT_OUTLINE);
            }
            smallItem(g, iconOf(row), sx - 6, sy - 6);
            orderMark(g, row, sx, sy + 7);
        }
        // A single drag previews the cell it would land on after snapping, and only when the raw
        // cell under the cursor is within ConscriptFormation range.
        if (dragging >= 0 && !groupDrag && onGrid(mouseX, mouseY)
                && ConscriptFormation.inRange(rightAt(mouseX), forwardAt(mouseY))) {
            int[] dropped = snap(rightAt(mouseX), forwardAt(mouseY), dragging);
            int sx = slotScreenX(dropped[0]);
            int sy = slotScreenY(dropped[1]);
            g.m_280509_(sx - 7, sy - 7, sx + 7, sy + 7, GHOST_OK);
        }
        // The whole picked-up group follows as faded ghosts, red when any would leave range.
        if (groupDrag && dragging >= 0 && onGrid(mouseX, mouseY)) {
            // The offset is the grabbed soldier's travel, for example grabbed at (2, 4) and now
            // over (5, 3) moves everyone by (3, -1).
            int dr = rightAt(mouseX) - slotRight[dragging];
            int df = forwardAt(mouseY) - slotForward[dragging];
            List<Integer> moving = selectedPlacedRows();
            int color = groupFits(moving, dr, df) ? GHOST_OK : GHOST_BAD;
            for (int row : moving) {
                int sx = slotScreenX(slotRight[row] + dr);
                int sy = slotScreenY(slotForward[row] + df);
                g.m_280509_(sx - 7, sy - 7, sx + 7, sy + 7, color);
                smallItem(g, iconOf(row), sx - 6, sy - 6);
            }
        }
        // The marquee, kept inside the planner so it never spills onto the panels around it.
        if (boxSelecting) {
            // Each corner is clamped inside the grid, so a marquee dragged past the edge still
            // draws only within the planner.
            int bx0 = Mth.m_14045_(Math.min(boxStartX, mouseX), plannerLeft, plannerLeft + plannerSize - 1);
            int by0 = Mth.m_14045_(Math.min(boxStartY, mouseY), plannerTop, plannerTop + plannerSize - 1);
            int bx1 = Mth.m_14045_(Math.max(boxStartX, mouseX), plannerLeft, plannerLeft + plannerSize - 1);
            int by1 = Mth.m_14045_(Math.max(boxStartY, mouseY), plannerTop, plannerTop + plannerSize - 1);
            g.m_280509_(bx0, by0, bx1 + 1, by1 + 1, BOX_FILL);
            outline(g, bx0, by0, bx1 + 1, by1 + 1, BOX_EDGE);
        }
        // The tray and hints below draw outside the grid.
        g.m_280618_();

        g.m_280056_(f_96547_, "Loose:", plannerLeft, trayY + 4, TEXT_FADED, true);
        // Loose soldiers keep their tray index even while one is dragged, so the gap stays where
        // the dragged soldier was.
        List<Integer> loose = unplacedRows();
        for (int i = 0; i < loose.size(); i++) {
            int row = loose.get(i);
            if (row == dragging) {
                continue;
            }
            int tx = trayX(i);
            if (highlighted.contains(row)) {
                g.m_280509_(tx - 1, trayY - 1, tx + 15, trayY + 15, 0x80FFE6A0);
            }
            if (isSelected(row)) {
                outline(g, tx - 1, trayY - 1, tx + 15, trayY + 15, SELECT_OUTLINE);
            }
            smallItem(g, iconOf(row), tx + 1, trayY + 1);
            orderMark(g, row, tx + 7, trayY + 14);
        }
        if (loose.isEmpty()) {
            g.m_280056_(f_96547_, "none", plannerLeft + 48, trayY + 4, TEXT_FADED, true);
        }

        // A single dragged soldier always follows the cursor; a group only does so off the grid,
        // since on the grid its ghosts show where it will go.
        if (dragging >= 0 && !groupDrag) {
            smallItem(g, iconOf(dragging), mouseX - 6, mouseY - 6);
        } else if (dragging >= 0 && groupDrag && !onGrid(mouseX, mouseY)) {
            // Off the grid a release clears the group's spots: show a count under the cursor
            // so the player knows how many it will affect.
            smallItem(g, iconOf(dragging), mouseX - 6, mouseY - 6);
            overlayText(g, "x" + selectedPlacedRows().size(), mouseX + 12, mouseY + 2, TEXT);
        }
        centered(g, slotHint, slotHintX, trayY + 58, TEXT_FADED);
        // Shown in a warning colour while the align key is unbound.
        centered(g, alignHint, slotHintX, trayY + 70, ModKeys.alignBound() ? TEXT_FADED : UNBOUND_TEXT);
    }

    // Selection, keyed on soldier id.

    private boolean isSelected(int row) {
        // Rows past the live count are never selected, which guards lookups after the soldier list
        // shrinks.
        return row >= 0 && row < ClientManuscriptState.soldierCount()
                && selectedIds.contains(ClientManuscriptState.soldierId(row));
    }

    /**
     * Set removal reports whether the id was present, so one call both tests and removes, and the
     * add runs only when it was absent.
     */
    private void toggleSelected(int row) {
        int id = ClientManuscriptState.soldierId(row);
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        }
    }

    /**
     * Only placed rows can move or be cleared, so loose selected soldiers are left out of group
     * moves.
     */
    private List<Integer> selectedPlacedRows() {
        List<Integer> rows = new ArrayList<>();
        for (int row = 0; row < placed.length; row++) {
            if (placed[row] && isSelected(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** True when there are spots and every one can step by (dr,df) and stay within range. */
    private boolean groupFits(List<Integer> rows, int dr, int df) {
        // An empty list returns false, so a group drag with nothing placed selected shows red and
        // moveSelected does nothing.
        if (rows.isEmpty()) {
            return false;
        }
        for (int row : rows) {
            if (!ConscriptFormation.inRange(slotRight[row] + dr, slotForward[row] + df)) {
                return false;
            }
        }
        return true;
    }

    /** Shifts every selected spot together. No-op if any would leave range. */
    private void moveSelected(int dr, int df) {
        // All or nothing: one spot leaving range cancels the whole move, which keeps the group's
        // shape intact.
        List<Integer> rows = selectedPlacedRows();
        if (!groupFits(rows, dr, df)) {
            return;
        }
        for (int row : rows) {
            slotRight[row] += dr;
            slotForward[row] += df;
        }
        sendFormation();
        playSound(false);
    }

    /** Unplaces every selected spot at once and clears the selection. */
    private void clearSelectedSpots() {
        // Clearing drops the whole selection, including loose soldiers that were selected, before
        // the new formation is sent.
        List<Integer> rows = selectedPlacedRows();
        if (rows.isEmpty()) {
            return;
        }
        for (int row : rows) {
            placed[row] = false;
        }
        selectedIds.clear();
        sendFormation();
        playSound(false);
    }

    /**
     * Four one-pixel bands inside the rectangle from (x0, y0) to (x1, y1).
     */
    private void outline(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        g.m_280509_(x0, y0, x1, y0 + 1, color);
        g.m_280509_(x0, y1 - 1, x1, y1, color);
        g.m_280509_(x0, y0, x0 + 1, y1, color);
        g.m_280509_(x1 - 1, y0, x1, y1, color);
    }

    /** A soldier's current order, drawn small beneath its icon so the grid reads as who is
     *  doing what at a glance. */
    private void orderMark(GuiGraphics g, int row, int centreX, int topY) {
        // Rows past the live count are skipped because their order cannot be looked up.
        if (row >= ClientManuscriptState.soldierCount()) {
            return;
        }
        String mark = ClientManuscriptState.soldierOrder(row).mark();
        g.m_280168_().m_85836_();
        // Scaled to three quarters around the centre x and drawn at depth 200 so the mark sits
        // over the icon above it.
        g.m_280168_().m_252880_(centreX + 0.5f, topY, 200);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, mark, -f_96547_.m_92895_(mark) / 2, 0, TEXT_ACTIVE, true);
        g.m_280168_().m_85849_();
    }

    /** A scaled distance numeral for the grid edges. */
    private void numeral(GuiGraphics g, String label, int centreX, int topY) {
        // Three-quarter-size text centred on centreX at depth 0, so it stays under the raised
        // icons and marks.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(centreX, topY, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, label, -f_96547_.m_92895_(label) / 2, 0, 0xFFC8B890, true);
        g.m_280168_().m_85849_();
    }

    // Zoom.

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling up moves to the next entry in ZOOM_LEVELS, a smaller radius, and scrolling
        // down to a wider one: from radius 32 (index 4) one step up gives 24. At either end the
        // index is clamped and no sound plays.
        if (onGrid(mouseX, mouseY)) {
            // Step through the zoom levels by index.
            int index = 0;
            for (int i = 0; i < ZOOM_LEVELS.length; i++) {
                if (ZOOM_LEVELS[i] == viewRadius) index = i;
            }
            index = Math.max(0, Math.min(ZOOM_LEVELS.length - 1, index + (delta > 0 ? 1 : -1)));
            if (ZOOM_LEVELS[index] != viewRadius) {
                viewRadius = ZOOM_LEVELS[index];
                playSound(false);
            }
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /** The soldier under the cursor on the grid or in the tray, or -1. */
    private int plannerRowAt(double mx, double my) {
        // Placed spots are tested from the highest row down, so when icons overlap the one drawn
        // last is picked; the tray is only checked if no spot matched.
        for (int row = placed.length - 1; row >= 0; row--) {
            if (placed[row] && inView(slotRight[row], slotForward[row])
                    && onGrid(mx, my) && inside(mx, my, slotScreenX(slotRight[row]), slotScreenY(slotForward[row]), 14, 14)) {
                return row;
            }
        }
        List<Integer> loose = unplacedRows();
        for (int i = 0; i < loose.size(); i++) {
            if (inside(mx, my, trayX(i) + 7, trayY + 7, 16, 16)) {
                return loose.get(i);
            }
        }
        return -1;
    }

    /**
     * Lists name, distance and order, then the spot described from the player's side, for example
     * right -2 and forward 3 read as "2 left, 3 ahead", and (0, 0) as "At your side".
     */
    private void renderPlannerTooltip(GuiGraphics g, int mouseX, int mouseY) {
        int row = plannerRowAt(mouseX, mouseY);
        if (row < 0) {
            return;
        }
        ConscriptUnit unit = ClientManuscriptState.soldierUnit(row);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237113_(unit != null ? unit.displayName() : "Soldier"));
        lines.add(Component.m_237113_(distanceText(row) + " away, "
                + ClientManuscriptState.soldierOrder(row).displayName()));
        if (placed[row]) {
            int right = slotRight[row];
            int forward = slotForward[row];
            String side = right == 0 ? "" : Math.abs(right) + (right > 0 ? " right" : " left");
            String depth = forward == 0 ? "" : Math.abs(forward) + (forward > 0 ? " ahead" : " behind");
            String where = (side.isEmpty() && depth.isEmpty()) ? "At your side"
                    : String.join(", ", side.isEmpty() ? List.of(depth) : depth.isEmpty() ? List.of(side) : List.of(side, depth));
            lines.add(Component.m_237113_(where));
        } else {
            lines.add(Component.m_237113_("No spot: follows loosely"));
        }
        lines.add(Component.m_237113_("Drag to move, off the grid to clear").m_130938_(s -> s.m_178520_(0x808080)));
        lines.add(Component.m_237113_("Click for orders, shift-click to select").m_130938_(s -> s.m_178520_(0x808080)));
        g.m_280666_(f_96547_, lines, mouseX, mouseY);
    }

    // Conversion between world positions and formation cells around the anchor and heading.

    /** A world position in formation cells, with the anchor as origin and forward up. */
    private double[] gridOf(double worldX, double worldZ) {
        // Rotates the offset from the anchor into formation axes; with heading 0 the forward axis
        // is world +Z and right is world -X, so a point at anchor + (3, 2) becomes right -3,
        // forward 2.
        double yaw = Math.toRadians(ClientManuscriptState.formationHeading());
        double fx = -Math.sin(yaw);
        double fz = Math.cos(yaw);
        double dx = worldX - ClientManuscriptState.anchorX();
        double dz = worldZ - ClientManuscriptState.anchorZ();
        return new double[]{dx * -fz + dz * fx, dx * fx + dz * fz};
    }

    /**
     * Same mapping as slotScreenX but for fractional cells, used for the player and flag, which
     * rarely sit on a cell centre.
     */
    private int screenX(double right) {
        return gridX + (int) Math.round((right + viewRadius + 0.5) * cell());
    }

    private int screenY(double forward) {
        return gridY + (int) Math.round((viewRadius - forward + 0.5) * cell());
    }

    /** A little pennant marking the flag's place. */
    private void drawFlag(GuiGraphics g, int x, int y, int alpha) {
        // The alpha is shifted into the top byte of each colour, so 255 draws the placed flag
        // solid and the cursor preview faded.
        int pole = (alpha << 24) | 0x2A1A10;
        int cloth = (alpha << 24) | 0xC8402E;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 250);
        g.m_280509_(x - 1, y - 20, x + 1, y + 1, pole);     // pole
        g.m_280509_(x - 3, y, x + 4, y + 2, pole);           // foot
        g.m_280509_(x + 1, y - 20, x + 13, y - 11, cloth);   // pennant
        g.m_280509_(x + 1, y - 20, x + 13, y - 18, (alpha << 24) | 0xE0604A); // highlight
        g.m_280509_(x + 10, y - 15, x + 13, y - 11, (alpha << 24) | 0x8E2A1C); // fly edge
        g.m_280168_().m_85849_();
    }

    /** Sends the flag to where the click landed, back in world coordinates. */
    private void placeFlagAt(double mouseX, double mouseY) {
        // Inverse of gridOf on the clicked cell: at heading 0, right -3 and forward 2 give anchor
        // + (3, 2), matching the earlier example.
        double yaw = Math.toRadians(ClientManuscriptState.formationHeading());
        double fx = -Math.sin(yaw);
        double fz = Math.cos(yaw);
        int right = rightAt(mouseX);
        int forward = forwardAt(mouseY);
        double worldX = ClientManuscriptState.anchorX() - fz * right + fx * forward;
        double worldZ = ClientManuscriptState.anchorZ() + fx * right + fz * forward;
        ModNetwork.CHANNEL.sendToServer(new FlagPacket(FlagPacket.PLACE, worldX, worldZ));
    }

    /**
     * While marching to the flag, sends a kind -1 flag packet every 20 ticks; the counter resets
     * to zero after each send.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        // While marching to the flag, ask the server for a refresh every 20 ticks.
        if (ClientManuscriptState.marchingToFlag() && ++refreshTimer >= 20) {
            refreshTimer = 0;
            ModNetwork.CHANNEL.sendToServer(new FlagPacket(-1, 0, 0));
        }
    }

    // A guide is the shape the last resizable preset laid out, shown in Attack mode.

    private boolean guideActive() {
        // A guide shows only after a guided preset was applied and only while the formation mode
        // is Attack (1).
        return guidePreset != null && ClientManuscriptState.formationMode() == ConscriptFormation.ATTACK;
    }

    /** The unit type of every soldier slot, in row order: what a resized shape lays out. */
    private List<ConscriptUnit.UnitType> soldierTypes() {
        // One entry per row in the local mirror; rows without a unit are laid out as MAN_AT_ARMS.
        List<ConscriptUnit.UnitType> types = new ArrayList<>();
        for (int row = 0; row < placed.length; row++) {
            ConscriptUnit unit = ClientManuscriptState.soldierUnit(row);
            types.add(unit != null ? unit.type() : ConscriptUnit.UnitType.MAN_AT_ARMS);
        }
        return types;
    }

    /** Lays a set of slots into the local mirror. */
    private void layOut(List<FormationPresets.Slot> slots) {
        // Stops at whichever is shorter, the slot list or the mirror, so a slot list sized for a
        // different count cannot index past the arrays; a null slot makes that soldier loose.
        for (int row = 0; row < slots.size() && row < placed.length; row++) {
            FormationPresets.Slot slot = slots.get(row);
            placed[row] = slot != null;
            if (slot != null) {
                slotRight[row] = slot.right();
                slotForward[row] = slot.forward();
            }
        }
    }

    /** Grows or shrinks the guide shape by one step, and re-lays it. */
    private void resizeGuide(int delta) {
        // Clamps to 2 to 24 and returns early when the size is unchanged, so clicking at a limit
        // sends nothing. Otherwise the guided preset is laid out again at the new size and sent.
        if (!guideActive()) {
            return;
        }
        int next = Mth.m_14045_(guideSize + delta, FormationPresets.MIN_SIZE, FormationPresets.MAX_SIZE);
        if (next == guideSize) {
            return;
        }
        guideSize = next;
        layOut(FormationPresets.apply(guidePreset, soldierTypes(), guideSize));
        sendFormation();
        playSound(false);
    }

    /** The grey outline of the guide shape. */
    private void drawGuide(GuiGraphics g) {
        // Joins consecutive guide cells; a closed guide also links the last cell back to the
        // first, while an open one draws one edge fewer.
        List<FormationPresets.Slot> line = FormationPresets.guide(guidePreset, guideSize);
        int cells = line.size();
        int edges = guidePreset.closedGuide() ? cells : cells - 1;
        for (int i = 0; i < edges; i++) {
            FormationPresets.Slot a = line.get(i);
            FormationPresets.Slot b = line.get((i + 1) % cells);
            solidLine(g, slotScreenX(a.right()), slotScreenY(a.forward()),
                    slotScreenX(b.right()), slotScreenY(b.forward()), GUIDE_LINE);
        }
    }

    /** A solid line, for the guide. */
    private void solidLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        // One two-by-two dot per pixel along the longer axis, so the line has no gaps at any
        // angle.
        int steps = Math.max(1, Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)));
        for (int s = 0; s <= steps; s++) {
            int px = x0 + Math.round((x1 - x0) * (s / (float) steps));
            int py = y0 + Math.round((y1 - y0) * (s / (float) steps));
            g.m_280509_(px - 1, py - 1, px + 1, py + 1, color);
        }
    }

    /** Snaps a dropped cell to the nearest un-taken guide slot, or returns it untouched.
     *  Holding shift opts out, so a soldier can still be set anywhere. */
    private int[] snap(int right, int forward, int row) {
        // Finds the nearest free guide cell within SNAP_CELLS in the larger of the two axis
        // distances; ties keep the cell that came first in the guide. Dropping at (3, 1) near a
        // free cell (4, 2) snaps there, while a cell held by another soldier is passed over.
        if (!guideActive() || Screen.m_96638_()) {
            return new int[]{right, forward};
        }
        int[] best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (FormationPresets.Slot cell : FormationPresets.guide(guidePreset, guideSize)) {
            int distance = Math.max(Math.abs(cell.right() - right), Math.abs(cell.forward() - forward));
            if (distance > SNAP_CELLS || distance >= bestDistance) {
                continue;
            }
            // Skip slots another soldier already holds.
            boolean taken = false;
            for (int other = 0; other < placed.length; other++) {
                if (other != row && placed[other] && slotRight[other] == cell.right()
                        && slotForward[other] == cell.forward()) {
                    taken = true;
                }
            }
            if (taken) {
                continue;
            }
            best = new int[]{cell.right(), cell.forward()};
            bestDistance = distance;
        }
        return best != null ? best : new int[]{right, forward};
    }

    /** Asks before re-forming a unit that is busy hunting: the formation call cancels that. */
    private void applyPreset(FormationPresets.Preset preset) {
        // Looks for soldiers with a HUNT order; the CLEAR preset skips the check and applies at
        // once.
        List<Integer> busy = new ArrayList<>();
        if (preset != FormationPresets.Preset.CLEAR) {
            for (int row = 0; row < ClientManuscriptState.soldierCount(); row++) {
                if (ClientManuscriptState.soldierOrder(row) == ConscriptOrders.Order.HUNT) {
                    busy.add(row);
                }
            }
        }
        if (busy.isEmpty() || f_96541_ == null) {
            applyPresetNow(preset);
            return;
        }
        String countPhrase = busy.size() == 1 ? "1 unit is" : busy.size() + " units are";
        // The confirm callback first switches back to this screen, then, only on yes, sends FOLLOW
        // to the hunting rows before laying out the preset.
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            f_96541_.m_91152_(this);
            if (!confirmed) {
                return;
            }
            // A formation call ends the hunt. Send the follow order first so the formation
            // that follows is what the units actually do.
            sendOrder(busy, ConscriptOrders.Order.FOLLOW.ordinal());
            applyPresetNow(preset);
        }, Component.m_237113_("Call the " + preset.displayName() + " formation?"),
                Component.m_237113_(countPhrase + " hunting, formation will cancel their task. Continue?")));
    }

    /**
     * Presets with a guide record it and start from the default size for these unit types; other
     * presets drop the guide. The laid slots overwrite the mirror and are sent with the preset's
     * mode.
     */
    private void applyPresetNow(FormationPresets.Preset preset) {
        // Unit types in row order, so each slot is laid out for its soldier's role.
        List<ConscriptUnit.UnitType> types = soldierTypes();
        List<FormationPresets.Slot> laid;
        if (preset.hasGuide()) {
            guidePreset = preset;
            guideSize = FormationPresets.defaultSize(preset, types);
            laid = FormationPresets.apply(preset, types, guideSize);
        } else {
            guidePreset = null;
            laid = FormationPresets.apply(preset, types);
        }
        for (int row = 0; row < laid.size(); row++) {
            FormationPresets.Slot slot = laid.get(row);
            placed[row] = slot != null;
            if (slot != null) {
                slotRight[row] = slot.right();
                slotForward[row] = slot.forward();
            }
        }
        sendFormation(preset.mode());
        playSound(true);
    }

    /**
     * Sends the current spots with mode -1, which the mode-specific call uses when no preset mode
     * applies.
     */
    private void sendFormation() {
        sendFormation(-1);
    }

    /**
     * Sends every row present in both the mirror and the live list, placed or not, by soldier id,
     * so rows cleared locally are also sent as unplaced.
     */
    private void sendFormation(int mode) {
        List<FormationPacket.Entry> entries = new ArrayList<>();
        int count = Math.min(placed.length, ClientManuscriptState.soldierCount());
        for (int row = 0; row < count; row++) {
            entries.add(new FormationPacket.Entry(ClientManuscriptState.soldierId(row),
                    placed[row], slotRight[row], slotForward[row]));
        }
        ModNetwork.CHANNEL.sendToServer(new FormationPacket(entries, mode));
    }

    /**
     * Priority follows the screen's focus: a hovered leaf, then a hovered unit (never "All
     * soldiers"), then the open chooser's rows, else nothing.
     */
    private List<Integer> focusRows() {
        if (hoverLeaf >= 0) {
            return List.of(leaves().get(hoverLeaf));
        }
        if (hoverGroup > 0) {
            return groups.get(hoverGroup).rows();
        }
        if (popupRows != null) {
            return popupRows;
        }
        return List.of();
    }

    /**
     * Mouse press, in priority order: the deploy list, the open chooser, the all-soldiers strip,
     * the column, the regular widgets, right-button close, flag planting, then the planner. Each
     * stage that handles the click returns true so later stages never see it.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (deployPanel && button == 0) {
            int hit = deployRowAt(mouseX, mouseY);
            // Deploy all sends kind 1 and closes the list; a soldier row sends kind 2 with its id,
            // unless that soldier is already queued.
            if (hit == -1) {
                ModNetwork.CHANNEL.sendToServer(new StashPacket(ConscriptStash.ACTION_DEPLOY_ALL, 0));
                deployPanel = false;
                playSound(true);
                return true;
            }
            if (hit >= 0 && hit < ClientManuscriptState.stashed()) {
                if (!ClientManuscriptState.stashedQueued(hit)) {
                    ModNetwork.CHANNEL.sendToServer(new StashPacket(ConscriptStash.ACTION_DEPLOY_ONE,
                            ClientManuscriptState.stashedId(hit)));
                    playSound(true);
                }
                return true;
            }
            // Clicks elsewhere fall through to the screen, so the panel never traps input.
        }
        // An open chooser swallows the click: where it lands sets an order, or dismisses.
        if (popupRows != null) {
            // Any button closes the chooser, but only a left click on an order button sends the
            // order.
            if (button == 0) {
                int popped = popupOrderAt(mouseX, mouseY);
                if (popped >= 0) {
                    sendOrder(popupRows, popped);
                }
            }
            popupRows = null;
            return true;
        }
        if (button == 0 && allStripOrderAt(mouseX, mouseY) >= 0) {
            // The strip sends one kind-2 packet for everyone rather than a packet per soldier.
            ModNetwork.CHANNEL.sendToServer(new ConscriptOrderPacket(
                    ConscriptOrderPacket.ALL, 0, allStripOrderAt(mouseX, mouseY)));
            playSound(true);
            return true;
        }
        // A click on a node opens the order chooser, anchored beside the node.
        if (button == 0 && !groups.isEmpty()) {
            // Hover is recomputed here because the last render may have run before the cursor
            // moved onto a node.
            updateHover(mouseX, mouseY);
            if (overColumn()) {
                openColumnPopup();
                return true;
            }
        }
        // Everything else routes as normal, including the tabs along the top.
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (button == 1) {
            m_7379_();
            return true;
        }
        if (button == 0 && !groups.isEmpty()) {
            // Planting the flag takes the click wherever it lands.
            if (placingFlag) {
                placingFlag = false;
                if (onGrid(mouseX, mouseY)) {
                    placeFlagAt(mouseX, mouseY);
                    playSound(true);
                }
                return true;
            }
            // The press point is saved for every planner press, so the release handler can tell a
            // click from a drag.
            int row = plannerRowAt(mouseX, mouseY);
            pressX = (int) mouseX;
            pressY = (int) mouseY;
            if (row >= 0) {
                // Shift toggles the selection instead of starting a drag.
                if (m_96638_()) {
                    toggleSelected(row);
                    playSound(false);
                    return true;
                }
                // Grabbing a selected spot picks up the whole group; grabbing an unselected one
                // picks it up alone and clears the selection.
                if (placed[row] && isSelected(row) && selectedPlacedRows().size() > 1) {
                    dragging = row;
                    groupDrag = true;
                    return true;
                }
                selectedIds.clear();
                dragging = row;
                groupDrag = false;
                return true;
            }
            // Empty ground over the grid: start a marquee.
            if (onGrid(mouseX, mouseY)) {
                boxSelecting = true;
                boxStartX = (int) mouseX;
                boxStartY = (int) mouseY;
                return true;
            }
            // Clicks elsewhere with soldiers present are consumed even when nothing responds.
            return true;
        }
        return false;
    }

    /**
     * Mouse release: finishes a box selection, a group drop or a single drop, in that order, and
     * leaves everything else to the parent handler.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Box select: every placed soldier under the marquee joins the selection. Without
        // shift the old selection is dropped first, so a bare click just clears it.
        if (button == 0 && boxSelecting) {
            boxSelecting = false;
            int bx0 = (int) Math.min(boxStartX, mouseX);
            int by0 = (int) Math.min(boxStartY, mouseY);
            int bx1 = (int) Math.max(boxStartX, mouseX);
            int by1 = (int) Math.max(boxStartY, mouseY);
            if (!m_96638_()) {
                selectedIds.clear();
            }
            // A marquee under three pixels on both axes selects nothing, so a bare click on empty
            // grid only clears the selection unless shift is held.
            if (bx1 - bx0 >= 3 || by1 - by0 >= 3) {
                for (int row = 0; row < placed.length; row++) {
                    if (!placed[row] || !inView(slotRight[row], slotForward[row])) {
                        continue;
                    }
                    int sx = slotScreenX(slotRight[row]);
                    int sy = slotScreenY(slotForward[row]);
                    // A soldier counts as inside when its cell centre lies within the box, edges
                    // included.
                    if (sx >= bx0 && sx <= bx1 && sy >= by0 && sy <= by1) {
                        selectedIds.add(ClientManuscriptState.soldierId(row));
                    }
                }
            }
            playSound(false);
            return true;
        }
        // A group drop moves every selected spot by however far the grab has travelled,
        // keeping their arrangement; dropping off the grid clears the lot.
        if (button == 0 && dragging >= 0 && groupDrag) {
            int grabbed = dragging;
            dragging = -1;
            groupDrag = false;
            // A press that never moved opens the order chooser for the selection.
            if (isClick(mouseX, mouseY)) {
                openPopup(selectedRows());
                return true;
            }
            // The grabbed row may have left the mirror during the drag, so the drop is abandoned
            // rather than indexing past the arrays.
            if (grabbed >= placed.length) {
                return true;
            }
            if (onGrid(mouseX, mouseY)) {
                moveSelected(rightAt(mouseX) - slotRight[grabbed], forwardAt(mouseY) - slotForward[grabbed]);
            } else {
                clearSelectedSpots();
            }
            return true;
        }
        if (button == 0 && dragging >= 0) {
            int row = dragging;
            dragging = -1;
            // A press that did not move opens the order chooser for this soldier.
            if (isClick(mouseX, mouseY)) {
                openPopup(List.of(row));
                return true;
            }
            // Same guard for a single drag whose row is no longer in the mirror.
            if (row >= placed.length) {
                return true;
            }
            int[] dropped = snap(rightAt(mouseX), forwardAt(mouseY), row);
            int right = dropped[0];
            int forward = dropped[1];
            // Range is checked on the snapped cell, so a snap never places a soldier out of range.
            if (onGrid(mouseX, mouseY) && ConscriptFormation.inRange(right, forward)) {
                // Placed on the dropped cell, snapped onto the guide when close to it.
                placed[row] = true;
                slotRight[row] = right;
                slotForward[row] = forward;
            } else {
                // Dropping outside the grid sends the soldier back to the loose tray.
                placed[row] = false;
            }
            sendFormation();
            playSound(false);
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Keys: Escape closes an open chooser first; with nothing dragged and soldiers present, Ctrl+A
     * adds every placed soldier to the selection, and with a selection, Delete or Backspace clears
     * its spots and the arrows move them one block.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // An open chooser owns Escape: it closes the chooser, not the screen behind it.
        if (popupRows != null && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            popupRows = null;
            return true;
        }
        // Ctrl+A selects every placed soldier. With a selection live, Delete or Backspace
        // clears the selected spots and the arrow keys nudge them as one.
        if (dragging < 0 && !groups.isEmpty()) {
            if (keyCode == GLFW.GLFW_KEY_A && m_96637_()) {
                for (int row = 0; row < placed.length; row++) {
                    if (placed[row]) {
                        selectedIds.add(ClientManuscriptState.soldierId(row));
                    }
                }
                playSound(false);
                return true;
            }
            if (!selectedIds.isEmpty()) {
                switch (keyCode) {
                    case GLFW.GLFW_KEY_DELETE, GLFW.GLFW_KEY_BACKSPACE -> { clearSelectedSpots(); return true; }
                    case GLFW.GLFW_KEY_LEFT -> { moveSelected(-1, 0); return true; }
                    case GLFW.GLFW_KEY_RIGHT -> { moveSelected(1, 0); return true; }
                    // Up adds one forward because forward grows toward the top of the grid.
                    case GLFW.GLFW_KEY_UP -> { moveSelected(0, 1); return true; }
                    case GLFW.GLFW_KEY_DOWN -> { moveSelected(0, -1); return true; }
                    default -> { }
                }
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Closes the terrain before the parent's own handling.
     */
    @Override
    public void m_7861_() {
        terrain.close();
        super.m_7861_();
    }

    // Drawing helpers.

    private void smallItem(GuiGraphics g, ItemStack stack, int x, int y) {
        // Draws the stack at three-quarter size with its top-left at (x, y), so a 16-pixel icon
        // covers 12 pixels.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280480_(stack, 0, 0);
        g.m_280168_().m_85849_();
    }

    /**
     * The border is a one-pixel frame outside the given rectangle, with the fill painted over its
     * centre.
     */
    private void box(GuiGraphics g, int x, int y, int w, int h, int fill, int border) {
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, border);
        g.m_280509_(x, y, x + w, y + h, fill);
    }

    /** Right-aligned count, drawn raised so it sits over the item icon. */
    private void overlayText(GuiGraphics g, String label, int rightX, int rowY, int color) {
        // Right-aligned on rightX at depth 200 and full size, unlike the scaled order marks.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 200);
        g.m_280056_(f_96547_, label, rightX - f_96547_.m_92895_(label), rowY, color, true);
        g.m_280168_().m_85849_();
    }

    /**
     * About one two-by-two dot every three pixels along the line, and at least the two end dots
     * for very short lines.
     */
    private void dottedLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        double span = Math.sqrt((double) (x1 - x0) * (x1 - x0) + (double) (y1 - y0) * (y1 - y0));
        int steps = Math.max(1, (int) (span / 3));
        for (int s = 0; s <= steps; s++) {
            int px = x0 + (int) Math.round((x1 - x0) * (s / (double) steps));
            int py = y0 + (int) Math.round((y1 - y0) * (s / (double) steps));
            g.m_280509_(px - 1, py - 1, px + 1, py + 1, color);
        }
    }

    /**
     * Points every one pixel or so around the circle, with a floor of 24 so small rings stay
     * round.
     */
    private void dottedCircle(GuiGraphics g, int cx, int cy, float radius, int color) {
        int steps = Math.max(24, (int) (radius * 2));
        for (int s = 0; s < steps; s++) {
            double angle = s * Math.PI * 2 / steps;
            int px = cx + (int) Math.round(Math.cos(angle) * radius);
            int py = cy + (int) Math.round(Math.sin(angle) * radius);
            g.m_280509_(px, py, px + 1, py + 1, color);
        }
    }

    /**
     * Centres by half the text width; odd widths round down toward the left.
     */
    private void centered(GuiGraphics g, String text, int cx, int y, int color) {
        g.m_280056_(f_96547_, text, cx - f_96547_.m_92895_(text) / 2, y, color, true);
    }

    /**
     * Confirm actions play one sound at full pitch; every other interaction plays a quieter second
     * sound at a lower pitch and volume.
     */
    private void playSound(boolean confirm) {
        if (f_96541_ == null) {
            return;
        }
        f_96541_.m_91106_().m_120367_(confirm
                ? SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1.0f)
                : SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 0.6f, 0.25f));
    }
}

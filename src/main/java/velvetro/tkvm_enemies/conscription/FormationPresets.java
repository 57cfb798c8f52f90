/*
 * Computes soldier positions for formation presets on a grid of right/forward offsets relative to
 * the player. Marching presets put units in files behind the player. Attack presets (mode 1)
 * describe a guide shape through guide and assign unit slots through apply. CLEAR gives no slots.
 * apply sorts units by rank, separates archers from melee, and passes each unit to place. place
 * claims cells in a shared used set, so no two units share a square and none takes the player's
 * own cell.
 */
package velvetro.tkvm_enemies.conscription;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Formation presets. Marching presets line the soldiers up in files behind the
 * player; attack presets lay out a guide shape around the player and place the
 * soldiers on it, best fighters first; "Clear" removes the formation.
 */
public final class FormationPresets {
    private FormationPresets() {}

    public static final int MIN_SIZE = 2;
    public static final int MAX_SIZE = 24;

    /** Spacing between neighbouring positions. */
    private static final int SPACING = 2;
    /** How far ahead of the player a battle line stands. */
    private static final int WALL_FRONT = 4;

    public enum Preset {
        COLUMN("Column", "March: single file behind you, following the path you walk", 0),
        TWO_ROWS("2 rows", "March: two files side by side behind you", 0),
        THREE_ROWS("3 rows", "March: three files side by side behind you", 0),
        WEDGE("Wedge", "Attack: a V pointing the way you face now, archers inside. Slides with your movement, never turns", 1),
        WALL("Wall", "Attack: a battle line ahead of you, archers behind it. Slides with your movement, never turns", 1),
        RING("Ring", "Attack: a circle around you. Slides with your movement, never turns", 1),
        CLEAR("Clear", "No formation: soldiers follow loosely", -1);

        private final String displayName;
        private final String description;
        /** 0=marching formation, 1=attack guide, -1=clear. */
        private final int mode;

        Preset(String displayName, String description, int mode) {
            this.displayName = displayName;
            this.description = description;
            this.mode = mode;
        }

        public String displayName() {
            return displayName;
        }

        public String description() {
            return description;
        }

        public int mode() {
            return mode;
        }

        /** Attack presets have a guide shape. */
        public boolean hasGuide() {
            return mode == 1;
        }

        /** Whether the guide is a closed curve (the ring). */
        public boolean closedGuide() {
            return this == RING;
        }
    }

    /** A slot in a formation: spaces to the player's right (negative = left)
     *  and ahead of them (negative = behind). */
    public record Slot(int right, int forward) {}

    /**
     * Lower ranks are placed first. The switch has no default, so adding a unit type won't compile
     * until it gets a case here.
     */
    private static int rank(ConscriptUnit.UnitType type) {
        return switch (type) {
            case ELITE -> 0;
            case KNIGHT -> 1;
            case VANGUARD -> 2;
            case MAN_AT_ARMS -> 3;
            case ARCHER -> 4;
        };
    }

    private static int clampSize(int size) {
        return Math.max(MIN_SIZE, Math.min(MAX_SIZE, size));
    }

    /** The default size of a preset for this squad (clamped). */
    public static int defaultSize(Preset preset, List<ConscriptUnit.UnitType> types) {
        int n = types.size();
        int meleeCount = 0;
        for (ConscriptUnit.UnitType type : types) if (type != ConscriptUnit.UnitType.ARCHER) meleeCount++;
        int line = meleeCount > 0 ? meleeCount : n;
        int size = switch (preset) {
            case WALL -> line - 1;                                            // the line spans the squad
            case WEDGE -> 2 * ((line - 1 + 1) / 2);                           // the flank reaches that far out
            // The ring circumference n*SPACING is divided by 2π and rounded up, with 3 as the
            // floor. For example, 20 units give ceil(40 / 6.28) = 7.
            case RING -> Math.max(3, (int) Math.ceil(n * SPACING / (2 * Math.PI))); // just holds everyone at SPACING
            default -> MIN_SIZE;                                              // march / clear: no real size
        };
        return clampSize(size);
    }

    /** The cells of a preset's guide in the player's frame (right/forward).
     *  The ring is sampled around its circle, skipping repeated cells. */
    public static List<Slot> guide(Preset preset, int size) {
        int s = clampSize(size);
        List<Slot> cells = new ArrayList<>();
        switch (preset) {
            case WALL -> {
                // The wall has 2s+1 cells, from s to the left through s to the right, all
                // WALL_FRONT ahead; size 3 gives 7 cells.
                for (int r = -s; r <= s; r++) cells.add(new Slot(r, WALL_FRONT));
            }
            case WEDGE -> {
                // Forward equals s minus the sideways distance, so the tip is at (0, s) and the
                // ends at (±s, 0). Size 2 gives forward values 0, 1, 2, 1, 0.
                for (int r = -s; r <= s; r++) cells.add(new Slot(r, s - Math.abs(r)));
            }
            case RING -> {
                int steps = Math.max(16, s * 8);
                Slot last = null;
                for (int k = 0; k < steps; k++) {
                    double a = 2.0 * Math.PI * k / steps;
                    Slot cell = new Slot((int) Math.round(Math.sin(a) * s), (int) Math.round(Math.cos(a) * s));
                    // A sample is kept only if it differs from the previous one and, after the
                    // first sample, does not land back on the first cell. This stops the samples
                    // near a full turn from repeating the start.
                    if (!cell.equals(last) && (cells.isEmpty() || !cell.equals(cells.get(0)) || k == 0)) {
                        cells.add(cell);
                    }
                    last = cell;
                }
            }
            default -> { /* marching/clear presets have no guide */ }
        }
        return cells;
    }

    /** Slots for a squad of these unit types at the preset's default size. */
    public static List<Slot> apply(Preset preset, List<ConscriptUnit.UnitType> types) {
        return apply(preset, types, defaultSize(preset, types));
    }

    /** Slots for a squad of these unit types at {@code size}, one per unit (null where a
     *  unit got no slot). Units are ordered by {@link #rank} so the best fighters are
     *  placed first; archers go behind the melee where there is any. */
    public static List<Slot> apply(Preset preset, List<ConscriptUnit.UnitType> types, int size) {
        int n = types.size();
        int s = clampSize(size);
        List<Slot> out = new ArrayList<>(n);
        // The list is pre-filled with nulls and indexed in the caller's unit order, not the ranked
        // order, so slot i always belongs to types.get(i).
        for (int i = 0; i < n; i++) out.add(null);
        if (preset == Preset.CLEAR || n == 0) return out;

        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < n; i++) order.add(i);
        // Sorting indices instead of types keeps each unit's original position. List.sort is
        // stable, so units of equal rank keep their input order.
        order.sort(Comparator.comparingInt(i -> rank(types.get(i))));

        // Split by reach, keeping the rank order.
        List<Integer> melee = new ArrayList<>();
        List<Integer> ranged = new ArrayList<>();
        for (int i : order) (types.get(i) == ConscriptUnit.UnitType.ARCHER ? ranged : melee).add(i);
        Set<Long> used = new HashSet<>();
        used.add(key(0, 0)); // the player's own square stays clear

        switch (preset) {
            case WALL -> {
                List<Integer> line = melee.isEmpty() ? ranged : melee;
                spread(out, line, s, WALL_FRONT, used);
                // Archers stand two rows behind the melee line. With no melee, the archers form
                // the line themselves and this second row is skipped.
                if (!melee.isEmpty()) spread(out, ranged, s, WALL_FRONT - 2, used);
            }
            case WEDGE -> {
                List<Integer> arms = melee.isEmpty() ? ranged : melee;
                // Units alternate left and right, and (k+1)/2 sets how far out each pair goes. For
                // example, 5 melee at size 4 give perArm 2 and offsets 0, 2, 2, 4, 4, so the slots
                // are (0,4), (-2,2), (2,2), (-4,0), (4,0).
                int perArm = Math.max(1, arms.size() / 2);
                for (int k = 0; k < arms.size(); k++) {
                    int step = (k + 1) / 2;                       // 1,1,2,2,3,3,…
                    int side = k == 0 ? 0 : (k % 2 == 1 ? -1 : 1);
                    int offset = k == 0 ? 0 : (int) Math.round((double) (s * step) / perArm);
                    // Keep the arm within the size.
                    offset = Math.min(offset, s);
                    place(out, arms.get(k), side * offset, s - offset, used);
                }
                if (!melee.isEmpty()) {                          // archers inside the V
                    int back = s / 3;
                    spread(out, ranged, Math.max(0, s - back - SPACING), back, used);
                }
            }
            case RING -> {
                for (int k = 0; k < order.size(); k++) {
                    // Ring units get equal angles based on the count n, starting straight ahead at
                    // (0, s). At a small radius several units can round to the same cell, and
                    // place then shifts the later ones.
                    double a = 2.0 * Math.PI * k / n;
                    place(out, order.get(k), (int) Math.round(Math.sin(a) * s),
                            (int) Math.round(Math.cos(a) * s), used);
                }
            }
            case COLUMN -> files(out, order, 1);
            case TWO_ROWS -> files(out, order, 2);
            case THREE_ROWS -> files(out, order, 3);
            default -> { }
        }
        return out;
    }

    private static long key(int r, int f) {
        // Packs right into the high 32 bits and forward into the low 32 bits. Forward is masked so
        // a negative value doesn't spread sign bits into the right half.
        return ((long) r << 32) ^ (f & 0xFFFFFFFFL);
    }

    /** Spreads a row of soldiers evenly from -half to half, {@code forward} ahead. */
    private static void spread(List<Slot> out, List<Integer> rowUnits, int half, int forward, Set<Long> used) {
        int m = rowUnits.size();
        for (int k = 0; k < m; k++) {
            // Spaces m units evenly from -half to half. For example, 3 units with half 4 land at
            // -4, 0 and 4, and a lone unit sits at 0.
            int rightPos = m == 1 ? 0 : (int) Math.round(-half + 2.0 * half * k / (m - 1));
            place(out, rowUnits.get(k), rightPos, forward, used);
        }
    }

    /** Puts a soldier on the first free in-range cell near (targetR, targetF): small
     *  side offsets first, then one row further back at a time. Leaves the slot
     *  empty if nothing is free. */
    private static void place(List<Slot> out, int index, int targetR, int targetF, Set<Long> used) {
        final int maxRedirect = 16;
        int[] sides = {0, 1, -1, 2, -2}; // centre first, then alternating outward
        // Searches up to 16 rows back from the target and up to two cells to either side, skipping
        // cells outside ConscriptFormation.inRange. used.add both tests a cell and claims it.
        for (int d = 0; d <= maxRedirect; d++) {
            for (int side : sides) {
                int r = targetR + side;
                int f = targetF - d;
                if (!ConscriptFormation.inRange(r, f)) continue;
                if (used.add(key(r, f))) {
                    out.set(index, new Slot(r, f));
                    return;
                }
            }
        }
    }

    private static void files(List<Slot> out, List<Integer> order, int width) {
        for (int k = 0; k < order.size(); k++) {
            int row = k / width;
            int col = k % width;
            // Centres the columns on the player: width 3 gives right offsets -2, 0, 2 and width 2
            // gives -1 and 1, with the first row SPACING behind. Files skip the used set, so
            // marching slots are never shifted.
            int rightPos = (int) Math.round((col - (width - 1) / 2.0) * SPACING);
            out.set(order.get(k), new Slot(rightPos, -(row + 1) * SPACING));
        }
    }
}

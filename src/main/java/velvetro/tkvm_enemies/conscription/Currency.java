/*
 * Models a configurable coin economy in which each configured item carries an integer value and
 * coins are kept sorted by ascending value. fromConfig builds an instance from config strings, and
 * the menus read mainCoins and variantsOf. purse and valueOf total the player's holdings or an
 * offer. planFromOffer checks an offer against the inventory and the price and works out change
 * with makeChange. A Plan only describes the payment; nothing leaves the inventory until apply
 * runs it.
 */
package velvetro.tkvm_enemies.conscription;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * The configurable coin system. Each currencies config entry is
 * "namespace:item=value". Malformed entries, unknown items and non-positive
 * values are ignored.
 */
public final class Currency {

    public record Coin(Item item, int value, ItemStack icon) {
        /** Icon defaults to one of the item itself. */
        public Coin(Item item, int value) {
            this(item, value, new ItemStack(item));
        }
    }

    /**
     * Variant item to its base item: a variant coin is left out of the menus
     * when its base item is also a coin.
     */
    private static final Map<Item, Item> VARIANT_OF = Map.ofEntries(
            Map.entry(Items.f_42153_, Items.f_42451_),
            Map.entry(Items.f_41854_, Items.f_42534_),
            Map.entry(Items.f_151000_, Items.f_151052_),
            Map.entry(Items.f_42749_, Items.f_42416_),
            Map.entry(Items.f_41913_, Items.f_42416_),
            Map.entry(Items.f_42587_, Items.f_42417_),
            Map.entry(Items.f_41912_, Items.f_42417_),
            Map.entry(Items.f_42110_, Items.f_42616_),
            Map.entry(Items.f_41959_, Items.f_42415_),
            Map.entry(Items.f_42791_, Items.f_42418_));

    /**
     * makeChange relies on ascending order: it walks the list from the end to use the largest
     * coins first and treats coins.get(0) as the cheapest coin.
     */
    private final List<Coin> coins; // sorted ascending by value

    public Currency(List<Coin> coins) {
        List<Coin> sorted = new ArrayList<>(coins);
        sorted.sort(Comparator.comparingInt(Coin::value));
        // List.copyOf stores an unmodifiable list, so coins() can hand it out without callers
        // reordering or changing it.
        this.coins = List.copyOf(sorted);
    }

    /** Parses the config; entries that miss the mark are skipped. */
    public static Currency fromConfig() {
        List<Coin> coins = new ArrayList<>();
        for (String entry : ConscriptionConfig.CURRENCIES.get()) {
            int eq = entry.indexOf('=');
            // eq <= 0 skips entries that have no '=' (indexOf returns -1) and entries that start
            // with '=' and so have no item id.
            if (eq <= 0) continue;
            ResourceLocation id = ResourceLocation.m_135820_(entry.substring(0, eq).trim());
            if (id == null) continue;
            int value;
            try {
                value = Integer.parseInt(entry.substring(eq + 1).trim());
            } catch (NumberFormatException ignored) {
                continue;
            }
            Item item = ForgeRegistries.ITEMS.getValue(id);
            // The check rejects Items.f_41852_ as well as null, and the value must be positive.
            // Duplicate entries for one item are all kept, and after sorting coinValue returns the
            // first match, which is the lowest value.
            if (item == null || item == Items.f_41852_ || value <= 0) continue;
            coins.add(new Coin(item, value));
        }
        return new Currency(coins);
    }

    /** True if the item is part of the economy. */
    public static boolean isCurrency(ItemStack stack) {
        return fromConfig().coinValue(stack) > 0;
    }

    public List<Coin> coins() {
        return coins;
    }

    /** The coins shown in menus: every coin that isn't a variant of another coin. */
    public List<Coin> mainCoins() {
        List<Coin> main = new ArrayList<>();
        for (Coin coin : coins) {
            Item base = VARIANT_OF.get(coin.item());
            // A variant is hidden only when its base item is itself a configured coin; a variant
            // whose base isn't configured stays a main coin.
            if (base != null && contains(base)) continue; // variant of a listed coin
            main.add(coin);
        }
        return main;
    }

    /** The variant coins of a main coin, in ascending value. */
    public List<Coin> variantsOf(Coin main) {
        List<Coin> variants = new ArrayList<>();
        for (Coin coin : coins) {
            if (VARIANT_OF.get(coin.item()) == main.item()) variants.add(coin);
        }
        return variants;
    }

    private boolean contains(Item item) {
        for (Coin coin : coins) if (coin.item() == item) return true;
        return false;
    }

    /** Value of one item of this stack, or 0 when not currency. */
    public int coinValue(ItemStack stack) {
        for (Coin coin : coins) {
            if (stack.m_150930_(coin.item())) return coin.value();
        }
        return 0;
    }

    /** The player's total purse, counting every currency item they carry. */
    public int purse(Inventory inventory) {
        int total = 0;
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            // Each slot adds its per-item value times the stack count. For example, a stack of 12
            // coins worth 4 each adds 48, and non-coin stacks add 0.
            total += coinValue(stack) * stack.m_41613_();
        }
        return total;
    }

    public static int countIn(Inventory inventory, Item item) {
        int count = 0;
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_150930_(item)) count += stack.m_41613_();
        }
        return count;
    }

    /** Coins to take and coins to give back, as item→count maps. */
    public record Plan(Map<Item, Integer> taken, Map<Item, Integer> change, int changeValue) {}

    /** Total value of a coin offer. */
    public int valueOf(Map<Item, Integer> offer) {
        int total = 0;
        for (Map.Entry<Item, Integer> e : offer.entrySet()) {
            // Negative counts are clamped to 0 and non-coin items are worth 0, so a bad entry adds
            // nothing to the total.
            total += coinValue(new ItemStack(e.getKey())) * Math.max(0, e.getValue());
        }
        return total;
    }

    /** Plans a purse payment from a per-coin offer. Change uses coins no larger than
     *  the offer's largest coin. Null when the offer holds a non-coin, more than the
     *  inventory has, or too little to cover the price. */
    @Nullable
    public Plan planFromOffer(Inventory inventory, Map<Item, Integer> offer, int price) {
        Map<Item, Integer> taken = new LinkedHashMap<>();
        int value = 0;
        for (Map.Entry<Item, Integer> e : offer.entrySet()) {
            int count = e.getValue();
            if (count <= 0) continue;
            int coin = coinValue(new ItemStack(e.getKey()));
            // Each coin is checked against the whole inventory, and one short or non-coin entry
            // rejects the offer with null rather than returning a partial plan.
            if (coin <= 0 || countIn(inventory, e.getKey()) < count) return null;
            taken.put(e.getKey(), count);
            value += coin * count;
        }
        if (value < price) return null;
        // Example with coins worth 1 and 9: offering two 9s for a price of 10 gives value 18 and
        // change 8. The cap is 9, the largest coin offered, but 8 / 9 = 0, so the change is paid
        // as eight 1s.
        return new Plan(taken, makeChange(value - price, highestValue(offer)), value - price);
    }

    /** Highest coin value present in an offer (0 for an empty offer). */
    public int highestValue(Map<Item, Integer> offer) {
        int highest = 0;
        for (Map.Entry<Item, Integer> e : offer.entrySet()) {
            if (e.getValue() > 0) highest = Math.max(highest, coinValue(new ItemStack(e.getKey())));
        }
        return highest;
    }

    /** Greedy change in the largest denominations. */
    public Map<Item, Integer> makeChange(int amount) {
        return makeChange(amount, Integer.MAX_VALUE);
    }

    /** Greedy change in the largest denominations, no larger than maxCoinValue. */
    public Map<Item, Integer> makeChange(int amount, int maxCoinValue) {
        Map<Item, Integer> change = new LinkedHashMap<>();
        List<Coin> main = mainCoins();
        // Walks the main coins from largest to smallest and stops once nothing is owed; variant
        // coins are never used for change.
        for (int i = main.size() - 1; i >= 0 && amount > 0; i--) {
            Coin coin = main.get(i);
            if (coin.value() > maxCoinValue) continue;
            int count = amount / coin.value();
            if (count > 0) {
                change.put(coin.item(), count);
                amount -= count * coin.value();
            }
        }
        if (amount > 0 && !coins.isEmpty()) {
            // Remainder the allowed coins can't pay exactly: round it up in the cheapest coin.
            Coin cheapest = coins.get(0);
            // Ceiling division: a remainder of 7 with a cheapest coin worth 5 gives (7 + 4) / 5 =
            // 2 coins worth 10, so the player can get back more than is owed.
            change.merge(cheapest.item(), (amount + cheapest.value() - 1) / cheapest.value(), Integer::sum);
        }
        return change;
    }

    /** Removes a plan's coins from the inventory and gives its change back. */
    public void apply(Player player, Plan plan) {
        Inventory inventory = player.m_150109_();
        for (Map.Entry<Item, Integer> entry : plan.taken().entrySet()) {
            int left = entry.getValue();
            // Takes coins from slots in inventory order until the planned count is removed. If the
            // inventory changed after planning, the loop just ends with fewer coins taken.
            for (int i = 0; i < inventory.m_6643_() && left > 0; i++) {
                ItemStack stack = inventory.m_8020_(i);
                if (stack.m_150930_(entry.getKey())) {
                    int shrink = Math.min(left, stack.m_41613_());
                    stack.m_41774_(shrink);
                    left -= shrink;
                }
            }
        }
        for (Map.Entry<Item, Integer> entry : plan.change().entrySet()) {
            int count = entry.getValue();
            while (count > 0) {
                // Change is split into stacks no larger than the item's m_41459_. For example, 70
                // coins with a limit of 64 go out as 64 and then 6.
                int size = Math.min(count, entry.getKey().m_41459_());
                ItemStack coin = new ItemStack(entry.getKey(), size);
                if (!inventory.m_36054_(coin)) player.m_36176_(coin, false);
                count -= size;
            }
        }
        inventory.m_6596_();
    }
}

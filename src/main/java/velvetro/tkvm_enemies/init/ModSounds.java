/*
 * Declares the mod's sound events and queues each one for Forge registration under the
 * tkvm_enemies namespace. A single DeferredRegister, SOUNDS, collects the entries. Each public
 * constant below calls registerSound with a path; that call hands SOUNDS a supplier and keeps the
 * RegistryObject handle it returns. No SoundEvent exists at class load, only the handles. Forge
 * runs the suppliers when SOUNDS takes part in its registry event, which requires SOUNDS to be
 * attached to the mod event bus. Other code plays a sound by calling get() on the matching
 * constant after registration has run, since get() on an unfilled handle throws.
 */
package velvetro.tkvm_enemies.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every member is static. Touching SOUNDS in order to attach it to an event bus therefore
 * initializes the class, and all registerSound calls run first in declaration order. The full set
 * of entries is already queued by the time the register is attached.
 */
public class ModSounds
{
	/**
	 * This field must stay above every constant. Static fields initialize in textual order, so if
	 * it moved below them, registerSound would see SOUNDS as null and class initialization would
	 * fail with an ExceptionInInitializerError. Its namespace string is the same one registerSound
	 * puts into each ResourceLocation, so a registry key and its sound's own location match, for
	 * example tkvm_enemies:slash_heavy for both.
	 */
	public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "tkvm_enemies");

	/**
	 * The method returns the handle rather than the SoundEvent because the event is not built
	 * until later; callers keep the handle and resolve it afterwards. The name becomes the
	 * registry path, so it must be a valid ResourceLocation path (lowercase letters, digits,
	 * underscore, dash, dot, slash), or building the location throws. The name must also be unique
	 * within SOUNDS, because DeferredRegister throws on a second entry with the same name, which
	 * would abort class initialization.
	 */
	private static RegistryObject<SoundEvent> registerSound(String name) 
	{
		// The lambda runs only when Forge fills the sound registry, not at this call. It builds
		// the location tkvm_enemies:<name> and passes it to SoundEvent.m_262824_, and the
		// SoundEvent that comes back becomes the entry. With the name "maul_swing", for example,
		// the entry sits under tkvm_enemies:maul_swing. The client resolves that same location
		// through the namespace's sounds.json, so renaming a path also means renaming its sound
		// definition there.
		return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("tkvm_enemies", name)));
	}
	//Soundfxs
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_BATTLECRY_RUNNING = registerSound("agatha_archer_battlecry_running");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_BATTLECRY_STANDING = registerSound("agatha_archer_battlecry_standing");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_DEATH = registerSound("agatha_archer_death");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_FOLLOW_ME = registerSound("agatha_archer_follow_me");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_FORWARD = registerSound("agatha_archer_forward");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_GOT_YOUR_BACK = registerSound("agatha_archer_got_your_back");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_GRUNT_T1 = registerSound("agatha_archer_grunt_t1");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_GRUNT_T2 = registerSound("agatha_archer_grunt_t2");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_GRUNT_T3 = registerSound("agatha_archer_grunt_t3");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_HELP = registerSound("agatha_archer_help");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_INCOMING = registerSound("agatha_archer_incoming");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_LAUGH = registerSound("agatha_archer_laugh");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_NO = registerSound("agatha_archer_no");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_PAIN = registerSound("agatha_archer_pain");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_RESPECT = registerSound("agatha_archer_respect");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_RETREAT = registerSound("agatha_archer_retreat");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_SORRY = registerSound("agatha_archer_sorry");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_TAUNT = registerSound("agatha_archer_taunt");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_THANKS = registerSound("agatha_archer_thanks");
	public static final RegistryObject<SoundEvent> AGATHA_ARCHER_YES = registerSound("agatha_archer_yes");

	/**
	 * The mason archer set mirrors the agatha archer set without RESPECT. Each constant is its own
	 * field, so adding a line to one voice group does not add it to any other.
	 */
	public static final RegistryObject<SoundEvent> MASON_ARCHER_BATTLECRY_RUNNING = registerSound("mason_archer_battlecry_running");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_BATTLECRY_STANDING = registerSound("mason_archer_battlecry_standing");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_DEATH = registerSound("mason_archer_death");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_FOLLOW_ME = registerSound("mason_archer_follow_me");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_FORWARD = registerSound("mason_archer_forward");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_GOT_YOUR_BACK = registerSound("mason_archer_got_your_back");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_GRUNT_T1 = registerSound("mason_archer_grunt_t1");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_GRUNT_T2 = registerSound("mason_archer_grunt_t2");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_GRUNT_T3 = registerSound("mason_archer_grunt_t3");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_HELP = registerSound("mason_archer_help");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_INCOMING = registerSound("mason_archer_incoming");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_LAUGH = registerSound("mason_archer_laugh");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_NO = registerSound("mason_archer_no");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_PAIN = registerSound("mason_archer_pain");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_RETREAT = registerSound("mason_archer_retreat");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_SORRY = registerSound("mason_archer_sorry");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_TAUNT = registerSound("mason_archer_taunt");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_THANKS = registerSound("mason_archer_thanks");
	public static final RegistryObject<SoundEvent> MASON_ARCHER_YES = registerSound("mason_archer_yes");

	/**
	 * The agatha knight set adds FATIGUE, which the mason knight set lacks. Otherwise the two
	 * knight groups declare the same lines in a different order. Declaration order only sets the
	 * order in which entries are queued; lookups go through each constant's handle, not through a
	 * position.
	 */
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_GRUNT_T1 = registerSound("agatha_knight_grunt_t1");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_GRUNT_T2 = registerSound("agatha_knight_grunt_t2");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_GRUNT_T3 = registerSound("agatha_knight_grunt_t3");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_PAIN = registerSound("agatha_knight_pain");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_DEATH = registerSound("agatha_knight_death");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_FATIGUE = registerSound("agatha_knight_fatigue");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_BATTLECRY_STANDING = registerSound("agatha_knight_battlecry_standing");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_BATTLECRY_RUNNING = registerSound("agatha_knight_battlecry_running");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_FOLLOW_ME = registerSound("agatha_knight_follow_me");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_FORWARD = registerSound("agatha_knight_forward");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_GOT_YOUR_BACK = registerSound("agatha_knight_got_your_back");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_HELP = registerSound("agatha_knight_help");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_INCOMING = registerSound("agatha_knight_incoming");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_LAUGH = registerSound("agatha_knight_laugh");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_NO = registerSound("agatha_knight_no");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_RETREAT = registerSound("agatha_knight_retreat");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_SORRY = registerSound("agatha_knight_sorry");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_TAUNT = registerSound("agatha_knight_taunt");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_THANKS = registerSound("agatha_knight_thanks");
	public static final RegistryObject<SoundEvent> AGATHA_KNIGHT_YES = registerSound("agatha_knight_yes");

	/**
	 * The mason knight set has the same lines as the agatha knight set apart from FATIGUE.
	 */
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_BATTLECRY_RUNNING = registerSound("mason_knight_battlecry_running");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_BATTLECRY_STANDING = registerSound("mason_knight_battlecry_standing");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_DEATH = registerSound("mason_knight_death");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_FOLLOW_ME = registerSound("mason_knight_follow_me");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_FORWARD = registerSound("mason_knight_forward");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_GOT_YOUR_BACK = registerSound("mason_knight_got_your_back");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_GRUNT_T1 = registerSound("mason_knight_grunt_t1");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_GRUNT_T2 = registerSound("mason_knight_grunt_t2");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_GRUNT_T3 = registerSound("mason_knight_grunt_t3");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_HELP = registerSound("mason_knight_help");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_INCOMING = registerSound("mason_knight_incoming");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_LAUGH = registerSound("mason_knight_laugh");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_NO = registerSound("mason_knight_no");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_PAIN = registerSound("mason_knight_pain");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_RETREAT = registerSound("mason_knight_retreat");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_SORRY = registerSound("mason_knight_sorry");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_TAUNT = registerSound("mason_knight_taunt");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_THANKS = registerSound("mason_knight_thanks");
	public static final RegistryObject<SoundEvent> MASON_KNIGHT_YES = registerSound("mason_knight_yes");

	/**
	 * Voice lines for the maa groups, with the prefix used as it stands. Both maa sets include
	 * DODGE, which no other voice group declares. The agatha set here also carries FATIGUE.
	 */
	public static final RegistryObject<SoundEvent> AGATHA_MAA_BATTLECRY_RUNNING = registerSound("agatha_maa_battlecry_running");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_BATTLECRY_STANDING = registerSound("agatha_maa_battlecry_standing");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_DEATH = registerSound("agatha_maa_death");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_DODGE = registerSound("agatha_maa_dodge");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_FATIGUE = registerSound("agatha_maa_fatigue");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_FOLLOW_ME = registerSound("agatha_maa_follow_me");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_FORWARD = registerSound("agatha_maa_forward");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_GOT_YOUR_BACK = registerSound("agatha_maa_got_your_back");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_GRUNT_T1 = registerSound("agatha_maa_grunt_t1");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_GRUNT_T2 = registerSound("agatha_maa_grunt_t2");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_GRUNT_T3 = registerSound("agatha_maa_grunt_t3");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_HELP = registerSound("agatha_maa_help");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_INCOMING = registerSound("agatha_maa_incoming");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_LAUGH = registerSound("agatha_maa_laugh");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_NO = registerSound("agatha_maa_no");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_PAIN = registerSound("agatha_maa_pain");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_RETREAT = registerSound("agatha_maa_retreat");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_SORRY = registerSound("agatha_maa_sorry");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_TAUNT = registerSound("agatha_maa_taunt");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_THANKS = registerSound("agatha_maa_thanks");
	public static final RegistryObject<SoundEvent> AGATHA_MAA_YES = registerSound("agatha_maa_yes");

	/**
	 * The mason maa set is the agatha maa set minus FATIGUE, but it keeps DODGE.
	 */
	public static final RegistryObject<SoundEvent> MASON_MAA_BATTLECRY_RUNNING = registerSound("mason_maa_battlecry_running");
	public static final RegistryObject<SoundEvent> MASON_MAA_BATTLECRY_STANDING = registerSound("mason_maa_battlecry_standing");
	public static final RegistryObject<SoundEvent> MASON_MAA_DEATH = registerSound("mason_maa_death");
	public static final RegistryObject<SoundEvent> MASON_MAA_DODGE = registerSound("mason_maa_dodge");
	public static final RegistryObject<SoundEvent> MASON_MAA_FOLLOW_ME = registerSound("mason_maa_follow_me");
	public static final RegistryObject<SoundEvent> MASON_MAA_FORWARD = registerSound("mason_maa_forward");
	public static final RegistryObject<SoundEvent> MASON_MAA_GOT_YOUR_BACK = registerSound("mason_maa_got_your_back");
	public static final RegistryObject<SoundEvent> MASON_MAA_GRUNT_T1 = registerSound("mason_maa_grunt_t1");
	public static final RegistryObject<SoundEvent> MASON_MAA_GRUNT_T2 = registerSound("mason_maa_grunt_t2");
	public static final RegistryObject<SoundEvent> MASON_MAA_GRUNT_T3 = registerSound("mason_maa_grunt_t3");
	public static final RegistryObject<SoundEvent> MASON_MAA_HELP = registerSound("mason_maa_help");
	public static final RegistryObject<SoundEvent> MASON_MAA_INCOMING = registerSound("mason_maa_incoming");
	public static final RegistryObject<SoundEvent> MASON_MAA_LAUGH = registerSound("mason_maa_laugh");
	public static final RegistryObject<SoundEvent> MASON_MAA_NO = registerSound("mason_maa_no");
	public static final RegistryObject<SoundEvent> MASON_MAA_PAIN = registerSound("mason_maa_pain");
	public static final RegistryObject<SoundEvent> MASON_MAA_RETREAT = registerSound("mason_maa_retreat");
	public static final RegistryObject<SoundEvent> MASON_MAA_SORRY = registerSound("mason_maa_sorry");
	public static final RegistryObject<SoundEvent> MASON_MAA_TAUNT = registerSound("mason_maa_taunt");
	public static final RegistryObject<SoundEvent> MASON_MAA_THANKS = registerSound("mason_maa_thanks");
	public static final RegistryObject<SoundEvent> MASON_MAA_YES = registerSound("mason_maa_yes");

	/**
	 * The vanguard groups are the only ones with GRUNT_ULTIMATE, a grunt entry beyond the T1 to T3
	 * tiers. The agatha vanguard keeps all three tiers and adds FATIGUE.
	 */
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_BATTLECRY_RUNNING = registerSound("agatha_vanguard_battlecry_running");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_BATTLECRY_STANDING = registerSound("agatha_vanguard_battlecry_standing");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_DEATH = registerSound("agatha_vanguard_death");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_FATIGUE = registerSound("agatha_vanguard_fatigue");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_FOLLOW_ME = registerSound("agatha_vanguard_follow_me");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_FORWARD = registerSound("agatha_vanguard_forward");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_GOT_YOUR_BACK = registerSound("agatha_vanguard_got_your_back");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_GRUNT_T1 = registerSound("agatha_vanguard_grunt_t1");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_GRUNT_T2 = registerSound("agatha_vanguard_grunt_t2");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_GRUNT_T3 = registerSound("agatha_vanguard_grunt_t3");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_GRUNT_ULTIMATE = registerSound("agatha_vanguard_grunt_ultimate");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_HELP = registerSound("agatha_vanguard_help");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_INCOMING = registerSound("agatha_vanguard_incoming");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_LAUGH = registerSound("agatha_vanguard_laugh");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_NO = registerSound("agatha_vanguard_no");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_PAIN = registerSound("agatha_vanguard_pain");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_RETREAT = registerSound("agatha_vanguard_retreat");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_SORRY = registerSound("agatha_vanguard_sorry");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_TAUNT = registerSound("agatha_vanguard_taunt");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_THANKS = registerSound("agatha_vanguard_thanks");
	public static final RegistryObject<SoundEvent> AGATHA_VANGUARD_YES = registerSound("agatha_vanguard_yes");

	/**
	 * The mason vanguard differs most from its counterpart: it has no FATIGUE and no tiered
	 * grunts, only the entries declared below.
	 */
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_BATTLECRY_RUNNING = registerSound("mason_vanguard_battlecry_running");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_BATTLECRY_STANDING = registerSound("mason_vanguard_battlecry_standing");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_DEATH = registerSound("mason_vanguard_death");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_FOLLOW_ME = registerSound("mason_vanguard_follow_me");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_FORWARD = registerSound("mason_vanguard_forward");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_GOT_YOUR_BACK = registerSound("mason_vanguard_got_your_back");
	/**
	 * This single grunt entry stands in place of GRUNT_T1 to GRUNT_T3. A per-tier choice for this
	 * group has to map every tier onto this one handle.
	 */
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_GRUNT_ALL = registerSound("mason_vanguard_grunt_all");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_GRUNT_ULTIMATE = registerSound("mason_vanguard_grunt_ultimate");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_HELP = registerSound("mason_vanguard_help");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_INCOMING = registerSound("mason_vanguard_incoming");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_LAUGH = registerSound("mason_vanguard_laugh");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_NO = registerSound("mason_vanguard_no");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_PAIN = registerSound("mason_vanguard_pain");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_RETREAT = registerSound("mason_vanguard_retreat");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_SORRY = registerSound("mason_vanguard_sorry");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_TAUNT = registerSound("mason_vanguard_taunt");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_THANKS = registerSound("mason_vanguard_thanks");
	public static final RegistryObject<SoundEvent> MASON_VANGUARD_YES = registerSound("mason_vanguard_yes");

	/**
	 * Impact sounds come in three families, slash, stab and blunt. Each family has light, medium
	 * and heavy variants plus an untiered base entry. None of them carries a character prefix, so
	 * any caller can use them, and they share the tkvm_enemies namespace with the voice lines.
	 */
	public static final RegistryObject<SoundEvent> SLASH_LIGHT = registerSound("slash_light");
	public static final RegistryObject<SoundEvent> SLASH_MEDIUM = registerSound("slash_medium");
	public static final RegistryObject<SoundEvent> SLASH_HEAVY = registerSound("slash_heavy");
	public static final RegistryObject<SoundEvent> SLASH = registerSound("slash");

	/**
	 * The stab family uses the same four suffixes as slash, so the three impact families line up
	 * one to one by suffix.
	 */
	public static final RegistryObject<SoundEvent> STAB_LIGHT = registerSound("stab_light");
	public static final RegistryObject<SoundEvent> STAB_MEDIUM = registerSound("stab_medium");
	public static final RegistryObject<SoundEvent> STAB_HEAVY = registerSound("stab_heavy");
	public static final RegistryObject<SoundEvent> STAB = registerSound("stab");

	/**
	 * The blunt family completes the impact set with the same light, medium, heavy and base
	 * layout.
	 */
	public static final RegistryObject<SoundEvent> BLUNT_LIGHT = registerSound("blunt_light");
	public static final RegistryObject<SoundEvent> BLUNT_MEDIUM = registerSound("blunt_medium");
	public static final RegistryObject<SoundEvent> BLUNT_HEAVY = registerSound("blunt_heavy");
	public static final RegistryObject<SoundEvent> BLUNT = registerSound("blunt");

	/**
	 * Swing sounds, one per weapon kind, with the generic SWORD_SWING alongside the shortsword,
	 * longsword and greatsword variants. Unlike the impact families, these have no weight tiers.
	 */
	public static final RegistryObject<SoundEvent> SWORD_SWING = registerSound("sword_swing");
	public static final RegistryObject<SoundEvent> SHORTSWORD_SWING = registerSound("shortsword_swing");
	public static final RegistryObject<SoundEvent> LONGSWORD_SWING = registerSound("longsword_swing");
	public static final RegistryObject<SoundEvent> GREATSWORD_SWING = registerSound("greatsword_swing");
	public static final RegistryObject<SoundEvent> MESSER_SWING = registerSound("messer_swing");
	public static final RegistryObject<SoundEvent> MAUL_SWING = registerSound("maul_swing");
	public static final RegistryObject<SoundEvent> MACE_SWING = registerSound("mace_swing");
	public static final RegistryObject<SoundEvent> HALBERD_SWING = registerSound("halberd_swing");

	/**
	 * A standalone entry with no group. Like every constant here, it resolves to
	 * tkvm_enemies:scrawl once registration has run, and calling get() on it before then throws.
	 */
	public static final RegistryObject<SoundEvent> SCRAWL = registerSound("scrawl");
}

/*
 * Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment, not the real class: only what the mod calls, with plain bodies.
 * The stand-in runs single player in one JVM, so the physical side is the client unless the host says otherwise.
 */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}

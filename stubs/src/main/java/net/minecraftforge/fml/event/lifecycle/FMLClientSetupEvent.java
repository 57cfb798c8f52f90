/*
 * Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

public class FMLClientSetupEvent extends net.minecraftforge.eventbus.api.Event {
    /** Runs the work at once: the stand-in loads on one thread. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}

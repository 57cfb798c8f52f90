/*
 * Stand-in for brigadier's com.mojang.brigadier.context.CommandContext, not the real class: only what the mod calls, with plain bodies.
 */
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}

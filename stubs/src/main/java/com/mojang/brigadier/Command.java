/*
 * Stand-in for brigadier's com.mojang.brigadier.Command, not the real class: only what the mod calls, with plain bodies.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}

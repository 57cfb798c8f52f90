/*
 * Stand-in for brigadier's com.mojang.brigadier.tree.RootCommandNode, not the real class: only what the mod calls, with plain bodies.
 */
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, s -> true);
    }

    @Override
    public String getName() {
        return "";
    }
}

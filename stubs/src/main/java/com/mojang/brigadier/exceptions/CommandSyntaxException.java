/*
 * Stand-in for brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException, not the real class: only what the mod calls, with plain bodies.
 */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}

/*
 * Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack, not the real class: only what the mod calls, with plain bodies.
 */
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** A command source for one player (or none); replies go to that player's chat. */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** sendSuccess; the stand-in has no other operators to broadcast to. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        if (player != null) player.m_213846_(message.get());
    }

    /** sendFailure: the message in red. */
    public void m_81352_(Component message) {
        if (player != null) player.m_213846_(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}

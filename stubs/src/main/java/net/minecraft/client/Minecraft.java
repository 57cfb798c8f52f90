/*
 * Stand-in for Minecraft's net.minecraft.client.Minecraft, not the real class: only what the mod calls, with plain bodies.
 * Single player in the same JVM: the host joins a world with joinWorld and drives the client with m_91398_ (tick).
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    @Nullable
    public Screen f_91080_;
    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public MultiPlayerGameMode f_91072_;
    @Nullable
    private ClientPacketListener connection;
    @Nullable
    private MinecraftServer singleplayerServer;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(entityModels);

    private Minecraft() {
    }

    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Host: enters the single player world, shown through the given client level and player. */
    public void joinWorld(MinecraftServer server, ClientLevel level, LocalPlayer player) {
        this.singleplayerServer = server;
        this.f_91073_ = level;
        this.f_91074_ = player;
        this.connection = new ClientPacketListener();
        this.f_91072_ = new MultiPlayerGameMode(this);
    }

    /** Host: leaves the world, closing any screen. */
    public void leaveWorld() {
        m_91152_(null);
        singleplayerServer = null;
        f_91073_ = null;
        f_91074_ = null;
        connection = null;
        f_91072_ = null;
    }

    public void m_91152_(@Nullable Screen screen) {
        if (f_91080_ != null && screen != f_91080_) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.m_90847_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** One client tick: ClientTickEvent START, the player following its server self, the open screen's tick, ClientTickEvent END. */
    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            followServerPlayer();
            f_91074_.syncFromServer();
        }
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host: after a respawn or a change of dimension the client joins the server player's level again, as a new player. */
    private void followServerPlayer() {
        ServerPlayer now = singleplayerServer == null ? null : singleplayerServer.m_6846_().m_11259_(f_91074_.m_20148_());
        if (now == null || now == f_91074_.shown() && now.m_9236_() == f_91073_.shown()) return;
        if (now.m_9236_() != f_91073_.shown()) f_91073_ = new ClientLevel(now.m_9236_());
        f_91074_ = new LocalPlayer(f_91073_, now);
    }

    @Nullable
    public ClientPacketListener m_91403_() {
        return connection;
    }

    @Nullable
    public MinecraftServer m_91092_() {
        return singleplayerServer;
    }

    public Window m_91268_() {
        return window;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }
}

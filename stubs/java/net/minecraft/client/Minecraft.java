// Stand-in for Minecraft 26.3's client (Minecraft is not served here): one world with one local player; it
// runs tasks on the client thread, and each client tick fires both loaders' end-of-tick events.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final Path gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public ClientLevel level;
    public LocalPlayer player;
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread clientThread = Thread.currentThread();
    private volatile boolean running = true;

    public Minecraft(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Always the local player in this stub, while Minecraft's getCameraEntity gives whichever
     * entity the camera follows, such as a spectated one.
     */
    public LocalPlayer getCameraEntity() {
        return player;
    }

    public <T> CompletableFuture<T> submit(Supplier<T> task) {
        if (Thread.currentThread() == clientThread) return CompletableFuture.completedFuture(task.get());
        CompletableFuture<T> result = new CompletableFuture<>();
        execute(() -> {
            try {
                result.complete(task.get());
            } catch (RuntimeException | Error exception) {
                result.completeExceptionally(exception);
            }
        });
        return result;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void stop() {
        running = false;
    }

    /** The client loop: runs queued tasks on the client thread until stop(). */
    public void run() throws InterruptedException {
        while (running) tasks.take().run();
    }

    public void tick() {
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(this);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Any pause screen pauses here, while Minecraft pauses only a single-player game that is not
     * open to LAN.
     */
    public boolean isPaused() {
        return gui.screen() != null && gui.screen().isPauseScreen();
    }

    public void joinWorld() {
        level = new ClientLevel();
        player = new LocalPlayer();
        gui.setScreen(null);
    }

    public void leaveWorld() {
        level = null;
        player = null;
        gui.setScreen(null);
    }
}

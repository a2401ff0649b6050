// Stand-in for part of Fabric Loader (the real loader cannot be had here): the launcher that calls the
// entrypoints, then starts and stops a stand-in server. Run it with the loader agent.
package net.fabricmc.loader.impl;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
    private static boolean booted;

    private Launcher() {
    }

    /**
     * Calls every main entrypoint, then every client entrypoint, once per run.
     */
    public static synchronized void boot() {
        if (!booted) {
            booted = true;
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
    }

    public static void main(String[] args) {
        boot();
        MinecraftServer server = new MinecraftServer();
        server.tickServer();
        server.stopServer();
    }
}

// Stand-in for part of Fabric Loader (it cannot be had here): the client entrypoint type.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}

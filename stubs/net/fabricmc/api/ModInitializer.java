// Stand-in for part of Fabric Loader (it cannot be had here): the main entrypoint type.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}

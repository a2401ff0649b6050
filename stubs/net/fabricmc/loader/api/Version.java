// Stand-in for part of Fabric Loader (the real loader cannot be had here).
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}

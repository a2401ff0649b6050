// Stand-in for part of Fabric Loader (the real loader cannot be had here): a Java agent applying the mods' mixins.
package net.fabricmc.loader.impl;

import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class LoaderAgent {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "net/fabricmc/loader/",
            "org/spongepowered/", "org/objectweb/asm/", "com/google/gson/", "org/slf4j/"};

    private LoaderAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        // Mixin logs to System.out, which during premain would corrupt e.g. surefire's fork channel.
        PrintStream out = System.out;
        System.setOut(System.err);
        IMixinTransformer transformer;
        try {
            MixinBootstrap.init();
            FabricLoader.getInstance().getMixinConfigs().forEach(Mixins::addConfiguration);
            transformer = ((StandInMixinService) MixinService.getService()).enterDefaultPhase();
        } finally {
            System.setOut(out);
        }
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null) {
                    return null;
                }
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) {
                        return null;
                    }
                }
                try {
                    String dotted = name.replace('/', '.');
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable throwable) {
                    // The JVM would swallow this and load the class without its mixins.
                    System.err.println("Mixin failed on " + name + ":");
                    throwable.printStackTrace();
                    return null;
                }
            }
        });
    }
}

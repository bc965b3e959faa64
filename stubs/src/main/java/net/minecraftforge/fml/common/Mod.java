/*
 * Stand-in for the host's Mod annotation: marks the class the loader constructs (value = mod id);
 * EventBusSubscriber marks a class whose static @SubscribeEvent methods the loader registers on the
 * bus it names (FORGE = the game bus, MOD = the mod's bus) when the process is one of the given sides.
 */
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface EventBusSubscriber {
        Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };

        String modid() default "";

        Bus bus() default Bus.FORGE;

        public enum Bus {
            FORGE,
            MOD
        }
    }
}

/*
 * Stand-in for the host's SoundEvents: the game's own sounds that the mod plays. Each is created
 * here and registered in ForgeRegistries.SOUND_EVENTS as "minecraft:<name>"; the callers do not say
 * which sound each one is, so each is named by its field.
 */
package net.minecraft.sounds;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class SoundEvents {
    public static final SoundEvent f_11668_ = register("f_11668_");
    public static final SoundEvent f_11705_ = register("f_11705_");
    public static final SoundEvent f_11713_ = register("f_11713_");
    public static final SoundEvent f_11736_ = register("f_11736_");
    public static final SoundEvent f_11738_ = register("f_11738_");
    public static final SoundEvent f_11770_ = register("f_11770_");
    public static final SoundEvent f_11852_ = register("f_11852_");
    public static final SoundEvent f_11874_ = register("f_11874_");
    public static final SoundEvent f_11887_ = register("f_11887_");
    public static final SoundEvent f_11891_ = register("f_11891_");
    public static final SoundEvent f_11909_ = register("f_11909_");
    public static final SoundEvent f_11913_ = register("f_11913_");
    public static final SoundEvent f_11934_ = register("f_11934_");
    public static final SoundEvent f_11937_ = register("f_11937_");
    public static final SoundEvent f_11983_ = register("f_11983_");
    public static final SoundEvent f_11998_ = register("f_11998_");
    public static final SoundEvent f_12018_ = register("f_12018_");
    public static final SoundEvent f_12049_ = register("f_12049_");
    public static final SoundEvent f_12089_ = register("f_12089_");
    public static final SoundEvent f_12090_ = register("f_12090_");
    public static final SoundEvent f_12496_ = register("f_12496_");
    public static final SoundEvent f_12516_ = register("f_12516_");
    public static final SoundEvent f_12520_ = register("f_12520_");
    public static final SoundEvent f_215762_ = register("f_215762_");
    public static final SoundEvent f_271283_ = register("f_271283_");

    /** Read through get(), as a held registry entry. */
    public static final Supplier<SoundEvent> f_11689_ = holder("f_11689_");

    private static SoundEvent register(String name) {
        // Unlike the game, which registers each sound under its own sound name, this stub uses the
        // field name as the id path, so a lookup by a real sound id finds nothing here.
        ResourceLocation id = new ResourceLocation("minecraft", name);
        SoundEvent event = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, event);
        return event;
    }

    private static Supplier<SoundEvent> holder(String name) {
        SoundEvent event = register(name);
        return () -> event;
    }
}

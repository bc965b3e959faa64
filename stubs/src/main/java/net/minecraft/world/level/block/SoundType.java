/* Stand-in for the host's SoundType: a block material's sounds (this stand-in keeps the break sound). */
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56743_ = new SoundType("metal");
    public static final SoundType f_56744_ = new SoundType("glass");
    public static final SoundType f_154677_ = new SoundType("deepslate");

    private final String name;
    private final SoundEvent breakSound;

    public SoundType(String name) {
        this.name = name;
        this.breakSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + ".break"));
    }

    /** The sound played when a block of this material breaks. */
    public SoundEvent m_56775_() { return breakSound; }

    @Override
    public String toString() { return "SoundType[" + name + "]"; }
}

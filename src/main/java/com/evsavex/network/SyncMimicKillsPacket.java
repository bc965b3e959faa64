/*
 * Sends the client its list of unlocked mobs as an int count followed by that many resource
 * locations. handle replaces MimicHud.unlockedMobs with a copy of the list and marks the serum as
 * present.
 */
package com.evsavex.network;

import com.evsavex.client.MimicHud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMimicKillsPacket {

    private final List<ResourceLocation> mobs;

    public SyncMimicKillsPacket(List<ResourceLocation> mobs) {
        this.mobs = mobs;
    }

    public static void encode(SyncMimicKillsPacket p, FriendlyByteBuf b) {
        b.writeInt(p.mobs.size());
        for (ResourceLocation rl : p.mobs) b.m_130085_(rl);
    }

    public static SyncMimicKillsPacket decode(FriendlyByteBuf b) {
        int count = b.readInt();
        List<ResourceLocation> mobs = new ArrayList<>(count);
        for (int i = 0; i < count; i++) mobs.add(b.m_130281_());
        return new SyncMimicKillsPacket(mobs);
    }

    public static void handle(SyncMimicKillsPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    MimicHud.hasMimicSerum = true;
                    MimicHud.unlockedMobs = new ArrayList<>(p.mobs);
                    // A selection that is not in the new list is cleared: if selectedMob is X and
                    // the sync lacks X, it becomes null. A null selection is left alone.
                    if (MimicHud.selectedMob != null && !MimicHud.unlockedMobs.contains(MimicHud.selectedMob)) {
                        MimicHud.selectedMob = null;
                    }
                }
        ));
        ctx.get().setPacketHandled(true);
    }
}

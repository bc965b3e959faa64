/*
 * Runs when the book is used in a hand: on the client side it plays a page sound, picks one serum
 * skill tree from static client-side flags, asks the server for that tree and opens the matching
 * screen. The flags are tested in a fixed priority order (Infernal, Waybig, Spectral, Ender,
 * Mimic, then Icarus), and only the first one that is true is acted on. If no flag is set, only
 * the sound plays and nothing opens. On the server the method does nothing but return the held
 * stack.
 */
package com.evsavex.item;

import com.evsavex.client.EnderHud;
import com.evsavex.client.EnderSkillTreeScreen;
import com.evsavex.client.InfernalSkillTreeScreen;
import com.evsavex.client.MimicHud;
import com.evsavex.client.MimicSkillTreeScreen;
import com.evsavex.client.SkillTreeScreen;
import com.evsavex.client.SpectralHud;
import com.evsavex.client.SpectralSkillTreeScreen;
import com.evsavex.client.StaminaHud;
import com.evsavex.client.WaybigHud;
import com.evsavex.client.WaybigSkillTreeScreen;
import com.evsavex.network.InfernalClientState;
import com.evsavex.network.ModPackets;
import com.evsavex.network.RequestEnderSkillTreePacket;
import com.evsavex.network.RequestInfernalSkillTreePacket;
import com.evsavex.network.RequestMimicSkillTreePacket;
import com.evsavex.network.RequestSkillTreePacket;
import com.evsavex.network.RequestSpectralSkillTreePacket;
import com.evsavex.network.RequestWaybigSkillTreePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class BookOfGenesisItem extends Item {
    public BookOfGenesisItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // All of the work happens only on the client side; the server skips straight to the
        // return, so the book itself has no server-side effect.
        if (level.m_5776_()) {
            player.m_5496_(SoundEvents.f_11713_, 1.0F, 0.75F);
            // The nested supplier means the client-only classes named inside are touched only when
            // running on the physical client, so a dedicated server never loads them.
            DistExecutor.unsafeRunWhenOn(
                    Dist.CLIENT,
                    () -> () -> {
                        // The order of this else-if chain sets the priority. A player whose client
                        // state shows both Infernal and Icarus gets only the Infernal request and
                        // screen.
                        if (InfernalClientState.hasInfernalSerum) {
                            ModPackets.CHANNEL.sendToServer(new RequestInfernalSkillTreePacket());
                            Minecraft.m_91087_().m_91152_(new InfernalSkillTreeScreen());
                        } else if (WaybigHud.hasWaybigSerum) {
                            ModPackets.CHANNEL.sendToServer(new RequestWaybigSkillTreePacket());
                            Minecraft.m_91087_().m_91152_(new WaybigSkillTreeScreen());
                        } else if (SpectralHud.hasSpectralSerum) {
                            ModPackets.CHANNEL.sendToServer(new RequestSpectralSkillTreePacket());
                            Minecraft.m_91087_().m_91152_(new SpectralSkillTreeScreen());
                        } else if (EnderHud.hasEnderSerum) {
                            ModPackets.CHANNEL.sendToServer(new RequestEnderSkillTreePacket());
                            Minecraft.m_91087_().m_91152_(new EnderSkillTreeScreen());
                        } else if (MimicHud.hasMimicSerum) {
                            ModPackets.CHANNEL.sendToServer(new RequestMimicSkillTreePacket());
                            Minecraft.m_91087_().m_91152_(new MimicSkillTreeScreen());
                        } else if (StaminaHud.hasIcarusSerum) {
                            // Icarus is the last fallback and uses the unprefixed request packet
                            // and screen types.
                            ModPackets.CHANNEL.sendToServer(new RequestSkillTreePacket());
                            Minecraft.m_91087_().m_91152_(new SkillTreeScreen());
                        }
                    }
            );
        }
        // This is returned on both sides with the same held stack, so the book is never used up.
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }
}

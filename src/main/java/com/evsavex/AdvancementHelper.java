package com.evsavex;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * AdvancementHelper
 *
 * Grants a mod advancement to a player immediately.
 */
public class AdvancementHelper {

    /**
     * Grants the given advancement to the player by awarding all of its criteria.
     * @param player The server player to grant it to
     * @param path   Advancement path inside the "evsavex" namespace
     */
    public static void grant(ServerPlayer player, String path) {
        // Returns without granting when m_20194_ gives null, so the lookup below never runs on a
        // null result.
        if (player.m_20194_() == null) return;

        Advancement adv = player.m_20194_().m_129889_()
                .m_136041_(new ResourceLocation("evsavex", path));
        // A path with no matching advancement in the evsavex namespace is ignored rather
        // than treated as an error.
        if (adv == null) return;

        // Award every criterion
        for (String criterion : adv.m_138325_().keySet()) {
            player.m_8960_().m_135988_(adv, criterion);
        }
    }
}

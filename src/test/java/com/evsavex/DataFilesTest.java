package com.evsavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The mod's data files as the host loads them: advancements and the global loot modifier list. */
class DataFilesTest {

    @Test
    void grantTakesEffectOnlyForAnIdWithAFile() {
        ServerPlayer player = Game.fresh().serverPlayer;
        var advancements = player.m_20194_().m_129889_();
        AdvancementHelper.grant(player, "icarus_use");
        var adv = advancements.m_136041_(new ResourceLocation("evsavex", "icarus_use"));
        assertTrue(player.m_8960_().getOrStartProgress(adv).isDone());
        AdvancementHelper.grant(player, "no_such_advancement");
        assertEquals(null, advancements.m_136041_(new ResourceLocation("evsavex", "no_such_advancement")));
    }

    @Test
    void pillagerDeathsDropTheHeartFromTheJsonList() {
        Launcher game = Game.fresh();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "pillager"));
        int hearts = 0;
        for (int i = 0; i < 40; i++) {
            Entity pillager = type.m_20615_(game.serverLevel);
            assertTrue(pillager instanceof Pillager);
            game.serverLevel.m_7967_(pillager);
            ((Pillager) pillager).m_6469_(game.serverLevel.m_269111_().m_269075_(game.serverPlayer), 1000f);
        }
        List<Entity> drops = game.serverLevel.entities();
        for (Entity e : drops) {
            if (e instanceof ItemEntity item) {
                assertEquals(ModItems.HUMAN_HEART.get(), item.m_32055_().m_41720_());
                hearts++;
            }
        }
        assertTrue(hearts > 0, "no heart in 40 pillager deaths at 35%");
        assertFalse(hearts == 40, "every death dropped a heart");
    }
}

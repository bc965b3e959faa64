/*
 * Makes a wand whose stack tag stores a selected spell number and a list of ward corner points,
 * each holding only X and Z. addWardPoint appends points. castWard reads the first four, rejects
 * the set if any two corners are farther apart than WardProperties.novice().maxRange, and
 * otherwise builds a vertical band from the caster's Y. It then trims the caster's older wards and
 * spawns a WardEntity at the corners' average. After a cast or a rejection the point list is
 * deleted, so the next ward starts from zero points.
 */
package com.evsavex.item;

import com.evsavex.ModEntities;
import com.evsavex.client.NoviceWandBEWLR;
import com.evsavex.entity.WardEntity;
import com.evsavex.entity.WardProperties;

import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class NoviceWandItem extends Item {

    /**
     * Tag key holding the selected spell as an int, read by getSelectedSpell.
     */
    public static final String TAG_SPELL = "evsavex:wand_spell";
    /**
     * Tag key holding a list of compounds, each with "X" and "Z" ints.
     */
    public static final String TAG_WARD_POINTS = "evsavex:ward_points";

    /**
     * Spell numbers compared against getSelectedSpell's result. That method returns -1 when the
     * stack has no tag.
     */
    public static final int WARD_SPELL = 0;
    public static final int FIREBALL_SPELL = 1;

    public NoviceWandItem(Properties props) {
        super(props);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private NoviceWandBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new NoviceWandBEWLR();
                return renderer;
            }
        });
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Returns false so hitting with the wand does not report a successful hit.
        return false;
    }

    @Override
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        // Returns false for every block, player and position.
        return false;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Use starts unconditionally from either hand; nothing is cast here.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    // ── Server-side ward casting ──

    public static void castWard(ItemStack stack, ServerPlayer player, ServerLevel level) {
        ListTag points = getWardPoints(stack);
        // With fewer than four points, castWard returns and the points stay stored. Points beyond
        // the fourth are ignored.
        if (points == null || points.size() < 4) return;

        int[][] corners = new int[4][2];
        for (int i = 0; i < 4; i++) {
            CompoundTag pt = points.m_128728_(i);
            corners[i][0] = pt.m_128451_("X");
            corners[i][1] = pt.m_128451_("Z");
        }

        // Reject the ward if any two corners are further apart than the allowed range
        WardProperties props = WardProperties.novice();
        // A maxRange of zero or less skips the distance check. Otherwise, for example, corners
        // (0,0) and (30,40) are 50 apart and would be rejected by a maxRange of 40.
        if (props.maxRange > 0) {
            for (int a = 0; a < 4; a++) {
                for (int b = a + 1; b < 4; b++) {
                    double dx = corners[a][0] - corners[b][0];
                    double dz = corners[a][1] - corners[b][1];
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    if (dist > props.maxRange) {
                        player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "Ward corners too far apart (max " + props.maxRange + " blocks) - cleared"), true);
                        // A rejected ward deletes all stored points, so the player must place four
                        // new ones.
                        stack.m_41784_().m_128473_(TAG_WARD_POINTS);
                        return;
                    }
                }
            }
        }

        // Build heights from player position and ward properties
        int castY = player.m_20183_().m_123342_();
        // For example, castY 64 with extentUp 10 and extentDown 3 gives topY 74 and bottomY 61.
        int topY = castY + props.extentUp;
        int bottomY = castY - props.extentDown;

        // Enforce active ward limit BEFORE spawning the new one, so we free up
        // a slot rather than exceeding the cap by one.
        enforceWardLimit(player, level, props.maxWards - 1);

        // Center from the four corners
        double cx = 0, cz = 0;
        for (int[] c : corners) { cx += c[0]; cz += c[1]; }
        // Corners (0,0), (10,0), (10,10) and (0,10) average to a center of (5.0, 5.0). The
        // division happens on doubles, so odd sums keep their halves.
        cx /= 4; cz /= 4;

        // Spawn the ward entity at player's feet level
        WardEntity ward = new WardEntity(ModEntities.WARD.get(), level);
        // The ward sits at the cast height rather than at the top or bottom of its band.
        ward.m_6034_(cx, castY, cz);
        ward.setWardData(corners, topY, bottomY);
        ward.setOwner(player.m_20148_());
        ward.setProperties(props);
        level.m_7967_(ward);

        // Clear points
        stack.m_41784_().m_128473_(TAG_WARD_POINTS);

        player.m_5661_(Component.m_237113_("Ward erected!"), true);

        // Particles and sound
        level.m_8767_(ParticleTypes.f_123809_,
            player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 60, 1.5, 1.0, 1.5, 0.2);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 1.4f);
    }

    /**
     * Culls this player's oldest wards (lowest entity IDs = oldest) until the
     * owned count is at most maxAllowed.
     */
    public static void enforceWardLimit(ServerPlayer player, ServerLevel level, int maxAllowed) {
        // Only wards inside the player's box inflated by 10000, 500, 10000 and owned by the player
        // are counted. Wards outside that box are neither counted nor removed.
        List<WardEntity> wards = level.m_6443_(
            WardEntity.class,
            player.m_20191_().m_82377_(10000, 500, 10000),
            w -> player.m_20148_().equals(w.getOwnerUUID()));
        // After the ascending sort, remove(0) takes the lowest m_19879_ first.
        wards.sort(Comparator.comparingInt(Entity::m_19879_));
        while (wards.size() > maxAllowed) {
            wards.remove(0).m_146870_();
        }
    }

    /**
     * Removes every ward owned by the player within range in this level.
     * Equivalent to enforceWardLimit(player, level, 0).
     */
    public static void removePlayerWards(ServerPlayer player, ServerLevel level) {
        enforceWardLimit(player, level, 0);
    }

    // ── Public accessors ──

    public static int getSelectedSpell(ItemStack stack) {
        // Returns -1 when the stack has no tag; otherwise the stored int under TAG_SPELL.
        if (!stack.m_41782_()) return -1;
        return stack.m_41783_().m_128451_(TAG_SPELL);
    }

    public static int getWardPointCount(ItemStack stack) {
        ListTag pts = getWardPoints(stack);
        return pts == null ? 0 : pts.size();
    }

    // 9 = list tag, 10 = compound tag
    public static ListTag getWardPoints(ItemStack stack) {
        // Returns null when there is no tag, or when TAG_WARD_POINTS is not list type 9. Callers
        // treat null as zero points.
        if (!stack.m_41782_()) return null;
        if (!stack.m_41783_().m_128425_(TAG_WARD_POINTS, 9)) return null;
        return stack.m_41783_().m_128437_(TAG_WARD_POINTS, 10);
    }

    public static void addWardPoint(ItemStack stack, BlockPos pos) {
        CompoundTag tag = stack.m_41784_();
        ListTag pts;
        // An existing list is reused and extended. Otherwise a fresh list is started and then
        // written back under the same key.
        if (tag.m_128425_(TAG_WARD_POINTS, 9)) {
            pts = tag.m_128437_(TAG_WARD_POINTS, 10);
        } else {
            pts = new ListTag();
        }
        CompoundTag point = new CompoundTag();
        point.m_128405_("X", pos.m_123341_());
        point.m_128405_("Z", pos.m_123343_());
        // No cap is applied, so a fifth point is stored, but castWard reads only the first four.
        pts.add(point);
        tag.m_128365_(TAG_WARD_POINTS, pts);
    }
}

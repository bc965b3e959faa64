/*
 * Stand-in for the host's PacketDistributor: the ways a server message picks its receiving players.
 * PLAYER: that player; NEAR: players in the point's dimension within its radius; TRACKING_ENTITY_AND_SELF:
 * players in the entity's level (every player there tracks it in the stand-in) and the entity itself
 * if it is a player. A PacketTarget tells whether a given player receives it.
 */
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>("PLAYER", PacketDistributor::samePlayer);
    public static final PacketDistributor<TargetPoint> NEAR =
            new PacketDistributor<>("NEAR", (point, receiver) -> point.reaches(receiver));
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF =
            new PacketDistributor<>("TRACKING_ENTITY_AND_SELF",
                    (entity, receiver) -> samePlayer(entity, receiver) || entity.m_9236_() == receiver.m_9236_());

    private final String name;
    private final BiPredicate<T, ServerPlayer> test;

    private PacketDistributor(String name, BiPredicate<T, ServerPlayer> test) {
        this.name = name;
        this.test = test;
    }

    private static boolean samePlayer(Entity entity, ServerPlayer receiver) {
        return entity == receiver || (entity instanceof ServerPlayer && entity.m_20148_().equals(receiver.m_20148_()));
    }

    /** The target chosen by the supplied argument (read when the message is sent). */
    public PacketTarget with(Supplier<T> argument) {
        return new PacketTarget(name, receiver -> test.test(argument.get(), receiver));
    }

    public static class PacketTarget {
        private final String name;
        private final Predicate<ServerPlayer> receives;

        PacketTarget(String name, Predicate<ServerPlayer> receives) {
            this.name = name;
            this.receives = receives;
        }

        /** Plumbing: whether the player receives a message sent to this target. */
        public boolean reaches(ServerPlayer player) {
            return receives.test(player);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class TargetPoint {
        public final double x;
        public final double y;
        public final double z;
        public final double r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(double x, double y, double z, double r, ResourceKey<Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r * r;
            this.dim = dim;
        }

        boolean reaches(ServerPlayer player) {
            if (!player.m_9236_().m_46472_().equals(dim)) return false;
            double dx = player.m_20185_() - x;
            double dy = player.m_20186_() - y;
            double dz = player.m_20189_() - z;
            return dx * dx + dy * dy + dz * dz < r2;
        }
    }
}

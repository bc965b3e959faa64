/* Stand-in for the host's Abilities: a player's flags for taking no damage, flying, being allowed to fly and building instantly. */
package net.minecraft.world.entity.player;

public class Abilities {
    /** Takes no damage (creative and spectator). */
    public boolean invulnerable;
    /** Flying now. */
    public boolean f_35935_;
    /** May fly. */
    public boolean f_35936_;
    /** Builds instantly, uses no items (creative). */
    public boolean f_35937_;

    @Override
    public String toString() {
        return "Abilities[invulnerable=" + invulnerable + ", flying=" + f_35935_ + ", mayfly=" + f_35936_ + ", instabuild=" + f_35937_ + "]";
    }
}

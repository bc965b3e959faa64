/*
 * Stand-in for the host's DistExecutor: runs code only when the process is the given physical side.
 * The stand-in runs as the game client (it holds the client and the integrated server in one
 * process), so CLIENT code runs and DEDICATED_SERVER code does not.
 */
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /** The physical side of this process. */
    public static final Dist DIST = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) {
            toRun.get().run();
        }
    }
}

/* Stand-in for the host's RandomSource: random numbers backed by java.util.Random. */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double m_188500_();

    float m_188501_();

    int m_188503_(int bound);

    /** A new unseeded source. */
    static RandomSource m_216327_() {
        return new Backed(new Random());
    }

    static RandomSource create() {
        return m_216327_();
    }

    /** The java.util.Random-backed source. */
    final class Backed implements RandomSource {
        private final Random random;

        Backed(Random random) {
            this.random = random;
        }

        @Override public double m_188500_() { return random.nextDouble(); }

        @Override public float m_188501_() { return random.nextFloat(); }

        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
    }
}

package com.evsavex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side gesture tracker.
 *
 * Rules:
 *  - FIREBALL  : circular loop  (player scribbles a circle)
 *  - WARD      : circular loop with a roughly straight tail on each side
 *  - INVISIBILITY: double circular loop (two circles drawn close together)
 *
 * Each finalized stroke lingers for LINGER_TICKS, fading out near the end.
 */
@OnlyIn(Dist.CLIENT)
public class SpellGestureTracker {

    /**
     * Points are in world coordinates. birthTick is meaningful only once finalized; getStrokeFade
     * gives unfinalized strokes full alpha.
     */
    public static class Stroke {
        public final List<Vec3> points = new ArrayList<>();
        public int birthTick;
        public boolean finalized = false;
    }

    // All lingering strokes
    public static final List<Stroke> strokes = new ArrayList<>();

    // Currently-drawing stroke (only set while player is scribbling)
    public static Stroke currentStroke = null;
    /**
     * The renderer draws the active stroke only when drawing is true and currentStroke is
     * non-null, so the two are always changed together.
     */
    public static boolean drawing = false;

    // Plane set once at stroke start — camera normal frozen
    private static Vec3 planeCenter = null;
    /**
     * Both stay null when a stroke starts without a player. samplePoint then samples at a fixed
     * distance along the look ray.
     */
    private static Vec3 planeNormal = null;

    // Cast-flash: matched strokes, shown while castFlashTicks > 0
    public static List<List<Vec3>> castSnapshot = null;
    /**
     * castSnapshot is non-null whenever castFlashTicks > 0: triggerFlash sets both, and tickFlash
     * and clearAll clear both.
     */
    public static int castFlashTicks = 0;
    /**
     * Must equal CAST_FLASH_TICKS_F in the renderer, which divides by it to get flash alpha.
     */
    private static final int CAST_FLASH_DURATION = 10;

    // Sampling
    private static final double TRACE_DISTANCE = 3.0; // metres
    /**
     * Samples closer than this to the previous point are dropped. A stroke that hits MAX_POINTS
     * has therefore covered at least 250 × 0.08 = 20 blocks of path.
     */
    private static final double MIN_SAMPLE_DIST = 0.08;

    // Hard cap — prevents runaway memory
    private static final int MAX_POINTS = 250;

    // How many ticks a finalized stroke lingers before it is removed
    public static final int LINGER_TICKS = 120;

    // Minimum stroke point count to attempt detection at all
    private static final int MIN_STROKE_POINTS = 5;
    // Minimum points for a circle loop
    private static final int MIN_CIRCLE_POINTS = 8;
    // How close the stroke endpoints must be (relative to avg radius) to count as closed
    private static final double CIRCLE_CLOSURE = 1.0; // must be within 1 radius
    // Max per-point radial deviation from mean (fraction of mean radius)
    private static final double CIRCLE_DEVIATION = 0.65;
    // Fraction of points that must stay within the allowed deviation
    private static final double CIRCLE_PASS_RATIO = 0.75;
    // Minimum radius (blocks)
    private static final double CIRCLE_MIN_RADIUS = 0.15;
    // Minimum angular coverage in radians
    private static final double CIRCLE_MIN_COVERAGE = 3.5;

    // Ward tail detection
    private static final int MIN_WARD_TAIL_POINTS = 5;      // tails need this many points
    private static final double WARD_TAIL_STRAIGHTNESS = 0.40;
    private static final double WARD_TAIL_MIN_LENGTH_RATIO = 0.50;
    // Minimum dot product between the two tail directions
    private static final double WARD_TAIL_COLLINEAR_DOT = 0.30;

    // Line detection
    private static final int MIN_LINE_POINTS = 4;
    private static final double LINE_STRAIGHTNESS = 0.50;
    private static final double LINE_MIN_LENGTH = 0.25;

    public enum DetectedPattern { NONE, FIREBALL, WARD, INVISIBILITY }

    public static DetectedPattern primedSpell = DetectedPattern.NONE;
    public static int primedTick = 0;
    private static final int PRIME_TIMEOUT_TICKS = 200;

    // ── Stroke lifecycle ──────────────────────────────────────────────────────

    public static void startStroke(LocalPlayer player) {
        // The no-arg version nulls the plane, so the plane fields must be set after this call.
        startStroke();
        Vec3 eye = player.m_20299_(1.0f);
        // The plane sits TRACE_DISTANCE (3 blocks) ahead of the eye, facing the look direction at
        // stroke start. Later samples are projected onto it.
        planeCenter = eye.m_82549_(player.m_20252_(1.0f).m_82541_().m_82490_(TRACE_DISTANCE));
        planeNormal = player.m_20252_(1.0f).m_82541_();
    }

    // Version without player (no stroke plane)
    public static void startStroke() {
        currentStroke = new Stroke();
        drawing = true;
        planeCenter = null;
        planeNormal = null;
    }

    public static void samplePoint(LocalPlayer player) {
        if (currentStroke == null) return;
        Vec3 eye = player.m_20299_(1.0f);
        Vec3 look = player.m_20252_(1.0f);

        Vec3 sample;
        if (planeCenter != null && planeNormal != null) {
            // Intersect camera ray with the stroke plane (set once at start)
            double denom = look.m_82526_(planeNormal);
            // The look ray is nearly parallel to the plane, so there is no usable intersection.
            if (Math.abs(denom) < 0.001) {
                sample = eye.m_82549_(look.m_82490_(TRACE_DISTANCE));
            } else {
                // Intersections with t outside 0.5–20 fall back to the fixed distance, which can
                // put a jump in the stroke.
                double t = planeCenter.m_82546_(eye).m_82526_(planeNormal) / denom;
                // Safety: if intersection is bogus (behind player or too far), fall back
                if (t < 0.5 || t > 20.0) {
                    sample = eye.m_82549_(look.m_82490_(TRACE_DISTANCE));
                } else {
                    sample = eye.m_82549_(look.m_82490_(t));
                }
            }
        } else {
            // No plane set — sample at a fixed distance along the look ray
            sample = eye.m_82549_(look.m_82490_(TRACE_DISTANCE));
        }

        if (!currentStroke.points.isEmpty()) {
            Vec3 last = currentStroke.points.get(currentStroke.points.size() - 1);
            // Holding the view still adds no points.
            if (sample.m_82554_(last) < MIN_SAMPLE_DIST) return;
        }

        currentStroke.points.add(sample);

        // Hard cap: abort to avoid runaway memory
        if (currentStroke.points.size() > MAX_POINTS) {
            // An over-long stroke is discarded entirely, not truncated. Drawing stays off until
            // the next startStroke.
            cancelStroke();
        }
    }

    public static void cancelStroke() {
        currentStroke = null;
        drawing = false;
    }

    /**
     * Strokes under MIN_STROKE_POINTS (5) are dropped and NONE is returned. Otherwise every
     * lingering stroke is scanned, so a match can come from an older stroke.
     */
    public static DetectedPattern finalizeStroke(int gameTick) {
        if (currentStroke == null || currentStroke.points.size() < MIN_STROKE_POINTS) {
            cancelStroke();
            return DetectedPattern.NONE;
        }
        // The purge below runs before detection so expired strokes can never match.
        currentStroke.birthTick = gameTick;
        currentStroke.finalized = true;
        strokes.add(currentStroke);
        currentStroke = null;
        drawing = false;
        // purge old strokes
        strokes.removeIf(s -> (gameTick - s.birthTick) > LINGER_TICKS);
        // detect
        return detectPattern();
    }

    // Called each client tick to remove expired lingering strokes
    public static void tickStrokes(int gameTick) {
        // Only finalizeStroke adds to strokes, so every entry is finalized.
        strokes.removeIf(s -> s.finalized && (gameTick - s.birthTick) > LINGER_TICKS);
    }

    // Called each client tick when cast-flash is active
    public static void tickFlash() {
        if (castFlashTicks > 0) {
            castFlashTicks--;
            // The snapshot is freed on the last tick, which turns the renderer's hasFlash false.
            if (castFlashTicks <= 0) castSnapshot = null;
        }
    }

    public static void clearAll() {
        strokes.clear();
        currentStroke = null;
        drawing = false;
        castSnapshot = null;
        castFlashTicks = 0;
        primedSpell = DetectedPattern.NONE;
        primedTick = 0;
        planeCenter = null;
        planeNormal = null;
    }

    // ── Priming ───────────────────────────────────────────────────────────────

    public static boolean isSpellPrimed() { return primedSpell != DetectedPattern.NONE; }

    public static void consumePrimed() {
        primedSpell = DetectedPattern.NONE;
        primedTick = 0;
    }

    /**
     * The comparison is strict: a spell primed at tick 100 is still primed at 300 and is cleared
     * at 301.
     */
    public static void tickPrimed(int gameTick) {
        if (primedSpell != DetectedPattern.NONE && gameTick - primedTick > PRIME_TIMEOUT_TICKS) {
            consumePrimed();
        }
    }

    // Returns fade-out alpha (0–1) for a stroke at the current tick
    public static float getStrokeFade(Stroke s, int gameTick) {
        if (!s.finalized) return 1.0f;
        int age = gameTick - s.birthTick;
        // Example: fadeStart = 120 × 7 / 10 = 84. At age 102, alpha = 1 − 18/36 = 0.5, and it
        // reaches 0 at age 120.
        int fadeStart = LINGER_TICKS * 7 / 10; // start fading at 70 % of lifetime
        if (age < fadeStart) return 1.0f;
        return Math.max(0f, 1.0f - (float)(age - fadeStart) / (LINGER_TICKS - fadeStart));
    }

    // ── Pattern detection ─────────────────────────────────────────────────────

    private static DetectedPattern detectPattern() {
        // Priority: most specific → least specific
        for (Stroke s : strokes) {
            if (isInvisibilityRune(s.points)) {
                // The first match wins. triggerFlash clears every lingering stroke, not only the
                // matched one.
                triggerFlash(List.of(s));
                return DetectedPattern.INVISIBILITY;
            }
        }
        // Ward scan — before fireball (ward contains a freestanding loop)
        for (Stroke s : strokes) {
            if (isWardRune(s.points)) {
                triggerFlash(List.of(s));
                return DetectedPattern.WARD;
            }
        }
        // Fireball: freestanding circle loop
        for (Stroke s : strokes) {
            if (isCircularLoop(s.points)) {
                triggerFlash(List.of(s));
                return DetectedPattern.FIREBALL;
            }
        }
        return DetectedPattern.NONE;
    }

    private static void triggerFlash(List<Stroke> matched) {
        castSnapshot = new ArrayList<>();
        // Points are copied so the snapshot outlives the strokes.clear() below.
        for (Stroke s : matched) castSnapshot.add(new ArrayList<>(s.points));
        castFlashTicks = CAST_FLASH_DURATION;
        strokes.clear();
    }

    // ── Geometry helpers ──────────────────────────────────────────────────────

    /**
     * Ward detection: any stroke where a sub-section forms a circular loop AND
     * the two other sub-sections (the tails, before and after the loop) are each
     * at least MIN_WARD_TAIL_POINTS long and roughly straight.
     */
    private static boolean isWardRune(List<Vec3> pts) {
        int n = pts.size();
        // Minimum is 8 + 2 × 5 = 18 points: a loop plus two tails.
        if (n < MIN_CIRCLE_POINTS + MIN_WARD_TAIL_POINTS * 2) return false;

        // Tries every loop window, about n²/2 of them, each checked over its whole length, so cost
        // grows roughly with n³. n is bounded by MAX_POINTS.
        for (int cStart = MIN_WARD_TAIL_POINTS; cStart <= n - MIN_CIRCLE_POINTS - MIN_WARD_TAIL_POINTS; cStart++) {
            for (int cEnd = cStart + MIN_CIRCLE_POINTS; cEnd <= n - MIN_WARD_TAIL_POINTS; cEnd++) {
                List<Vec3> loop = pts.subList(cStart, cEnd);
                if (!isCircularLoop(loop)) continue;

                double avgR = avgRadius(loop);
                List<Vec3> tail1 = pts.subList(0, cStart);
                List<Vec3> tail2 = pts.subList(cEnd, n);

                if (isWardTail(tail1, avgR) && isWardTail(tail2, avgR)) {
                    // Verify the two tails point away from the loop in roughly the same direction
                    Vec3 t1Dir = tail1.get(0).m_82546_(tail1.get(tail1.size() - 1)).m_82541_();
                    Vec3 t2Dir = tail2.get(tail2.size() - 1).m_82546_(tail2.get(0)).m_82541_();
                    double dot = t1Dir.m_82526_(t2Dir);
                    if (dot < WARD_TAIL_COLLINEAR_DOT) continue;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A ward "tail" is roughly straight (chord > WARD_TAIL_STRAIGHTNESS × path length)
     * and big enough (chord ≥ WARD_TAIL_MIN_LENGTH_RATIO × avg circle diameter).
     */
    private static boolean isWardTail(List<Vec3> pts, double loopRadius) {
        if (pts.size() < MIN_WARD_TAIL_POINTS) return false;
        Vec3 start = pts.get(0);
        Vec3 end   = pts.get(pts.size() - 1);
        double directDist = start.m_82554_(end);
        // Must span at least WARD_TAIL_MIN_LENGTH_RATIO × diameter
        if (directDist < loopRadius * 2.0 * WARD_TAIL_MIN_LENGTH_RATIO) return false;
        double pathLen = 0;
        for (int i = 1; i < pts.size(); i++) pathLen += pts.get(i).m_82554_(pts.get(i-1));
        if (pathLen < 0.01) return false;
        // The ratio is 1.0 for a straight tail and falls as the tail bends. Above 0.4 passes.
        return directDist / pathLen > WARD_TAIL_STRAIGHTNESS;
    }

    /**
     * Circle loop: requires minimum radius, endpoints within one average radius
     * of each other, enough radial consistency and enough angular coverage.
     */
    private static boolean isCircularLoop(List<Vec3> pts) {
        int n = pts.size();
        if (n < MIN_CIRCLE_POINTS) return false;

        Vec3 center = centroid(pts);
        double avgR = avgRadius(pts, center);
        if (avgR < CIRCLE_MIN_RADIUS) return false;

        // Endpoints must be reasonably close (allow some open arc)
        double endpointDist = pts.get(0).m_82554_(pts.get(n - 1));
        // The ends may gap by up to one mean radius, so an open arc can still count.
        if (endpointDist > avgR * CIRCLE_CLOSURE) return false;

        // Radial consistency
        int passing = 0;
        for (Vec3 p : pts) {
            // With 0.65, a point passes when its distance from the centre is between 0.35 and 1.65
            // times the mean radius.
            double dev = Math.abs(p.m_82554_(center) - avgR) / avgR;
            if (dev <= CIRCLE_DEVIATION) passing++;
        }
        // Example: 20 points need 15 passing. The coverage test then needs 3.5 rad, about 200°, of
        // sweep.
        if ((double)passing / n < CIRCLE_PASS_RATIO) return false;

        // Angular coverage — rejects partial arcs
        return angularCoverage(pts, center) >= CIRCLE_MIN_COVERAGE;
    }

    /**
     * Line detection.
     * A line is nearly straight: ratio of chord to path length > LINE_STRAIGHTNESS,
     * spans at least LINE_MIN_LENGTH.
     */
    private static boolean isLine(List<Vec3> pts) {
        if (pts.size() < MIN_LINE_POINTS) return false;
        Vec3 start = pts.get(0);
        Vec3 end   = pts.get(pts.size() - 1);
        double directDist = start.m_82554_(end);
        if (directDist < LINE_MIN_LENGTH) return false;
        double pathLen = 0;
        for (int i = 1; i < pts.size(); i++) pathLen += pts.get(i).m_82554_(pts.get(i-1));
        if (pathLen < 0.01) return false;
        return directDist / pathLen > LINE_STRAIGHTNESS;
    }

    /**
     * Invisibility rune: a single continuous stroke containing two
     * circular loops drawn one after the other (like an ∞/figure-8 shape).
     * Uses the same isCircularLoop test as Fireball.
     */
    private static boolean isInvisibilityRune(List<Vec3> pts) {
        int n = pts.size();
        // Two loops need at least 2× MIN_CIRCLE_POINTS
        if (n < MIN_CIRCLE_POINTS * 2) return false;

        // Kept equal to MIN_CIRCLE_POINTS, which the length check above uses.
        final int LOOP_MIN_PTS = 8;
        // The first loop may begin with a lead-in of up to a third of the stroke.
        final int MAX_TAIL_IN  = n / 3; // first loop can't start after 1/3 of stroke

        for (int loop1Start = 0; loop1Start <= MAX_TAIL_IN; loop1Start++) {
            for (int loop1End = loop1Start + LOOP_MIN_PTS; loop1End <= n - LOOP_MIN_PTS; loop1End++) {
                List<Vec3> loop1 = pts.subList(loop1Start, loop1End);
                if (!isCircularLoop(loop1)) continue;

                // Second loop must start very close to where loop1 ended (small bridge)
                int maxGap = Math.min((loop1End - loop1Start) / 2, 10);
                // The bridge between loops is at most half of loop1's length, capped at 10 points;
                // a 12-point loop1 allows a gap of 6.
                int earliestLoop2 = loop1End;
                int latestLoop2   = Math.min(loop1End + maxGap, n - LOOP_MIN_PTS);

                for (int loop2Start = earliestLoop2; loop2Start <= latestLoop2; loop2Start++) {
                    for (int loop2End = loop2Start + LOOP_MIN_PTS; loop2End <= n; loop2End++) {
                        List<Vec3> loop2 = pts.subList(loop2Start, loop2End);
                        // loop2 may end before n, so trailing points after it are allowed.
                        if (isCircularLoop(loop2)) return true;
                    }
                }
            }
        }
        return false;
    }

    // ── Geometry primitives ───────────────────────────────────────────────────

    private static Vec3 centroid(List<Vec3> pts) {
        // An empty list would give NaN (0.0 / 0). All callers check the size first.
        double cx = 0, cy = 0, cz = 0;
        for (Vec3 p : pts) { cx += p.f_82479_; cy += p.f_82480_; cz += p.f_82481_; }
        int n = pts.size();
        return new Vec3(cx / n, cy / n, cz / n);
    }

    private static double avgRadius(List<Vec3> pts) {
        return avgRadius(pts, centroid(pts));
    }

    private static double avgRadius(List<Vec3> pts, Vec3 center) {
        double total = 0;
        for (Vec3 p : pts) total += p.m_82554_(center);
        return total / pts.size();
    }

    /**
     * Angular coverage in radians: how many radians around the centroid the stroke spans.
     * Uses full-circle unwrap so multi-lap spirals count correctly.
     */
    private static double angularCoverage(List<Vec3> pts, Vec3 center) {
        int n = pts.size();
        if (n < 3) return 0;
        // The basis comes from the first point and the quarter point. If either sits on the centre
        // or they are collinear with it, coverage is 0 and the circle test fails.
        Vec3 refDir = pts.get(0).m_82546_(center);
        double refLen = refDir.m_82553_();
        if (refLen < 0.001) return 0;
        refDir = refDir.m_82490_(1.0 / refLen);
        // Probe at 1/4 point to get a non-degenerate normal
        Vec3 quarterDir = pts.get(n / 4).m_82546_(center);
        double qLen = quarterDir.m_82553_();
        if (qLen < 0.001) return 0;
        quarterDir = quarterDir.m_82490_(1.0 / qLen);
        Vec3 normal = refDir.m_82537_(quarterDir);
        double nLen = normal.m_82553_();
        if (nLen < 0.001) return 0;
        normal = normal.m_82490_(1.0 / nLen);
        Vec3 basisX = refDir;
        Vec3 basisY = normal.m_82537_(basisX);
        double byLen = basisY.m_82553_();
        if (byLen < 0.001) return 0;
        basisY = basisY.m_82490_(1.0 / byLen);

        double totalSweep = 0;
        double prevAngle = 0;
        for (int i = 0; i < n; i++) {
            Vec3 d = pts.get(i).m_82546_(center);
            double angle = Math.atan2(d.m_82526_(basisY), d.m_82526_(basisX));
            if (i > 0) {
                // Unwrapping assumes each step turns by less than half a turn around the centre.
                double diff = angle - prevAngle;
                while (diff >  Math.PI) diff -= 2 * Math.PI;
                while (diff < -Math.PI) diff += 2 * Math.PI;
                // The sign follows winding direction; the absolute value at the end accepts either
                // direction.
                totalSweep += diff;
            }
            prevAngle = angle;
        }
        // Return total absolute sweep — do NOT mod to [0, 2π] so multi-lap works
        return Math.abs(totalSweep);
    }
}

/*
 * Particle emitter that keeps its pool full of wave particles, topping it up after each position
 * update.
 */
package rel2d.panoptica.ru.layer;

import android.graphics.Canvas;

import org.w3c.dom.Element;

public class Sparkles extends ParticleEmitter {

    public Sparkles(Element definition) {
        super(definition);
    }

    @Override
    public void updatePosition(Canvas canvas, float xOffset, int flags) {
        super.updatePosition(canvas, xOffset, flags);
        // Refills right after the parent's update in every call.
        reset();
    }

    @Override
    public void reset() {
        // Fill every free slot with a new particle
        int free;
        do {
            free = nextFreeIndex();
            if (free != -1) {
                WaveParticle p = new WaveParticle();
                // Random position in 0..1 on both axes, and a random depth of 0, 1 or 2.
                p.spawnWithDepth((float) Math.random(), (float) Math.random(), (int) (Math.random() * 3));
                particles[free] = p;
            }
        } while (free >= 0);
    }
}

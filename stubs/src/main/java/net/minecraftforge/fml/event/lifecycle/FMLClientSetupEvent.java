/*
 * Stand-in for the host's FMLClientSetupEvent: posted on the mod bus after common setup on the
 * client; work handed to enqueueWork runs at once (the stand-in loads on one thread).
 */
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    public void enqueueWork(Runnable work) {
        work.run();
    }
}

/*
 * Stand-in for the host's FMLCommonSetupEvent: posted on the mod bus once registries are filled;
 * work handed to enqueueWork runs at once (the stand-in loads on one thread).
 */
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    public void enqueueWork(Runnable work) {
        work.run();
    }
}

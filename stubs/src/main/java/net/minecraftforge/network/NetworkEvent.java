/*
 * Stand-in for the host's NetworkEvent: Context is what a message handler gets; it keeps the sending
 * server player (null for a message the client receives); marking the message handled changes nothing
 * here. Work handed to enqueueWork runs at once (the stand-in runs on one thread).
 */
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean packetHandled) {
        }
    }
}

/*
 * Stand-in for the host's Packet: a game packet for a listener of type T. The stand-in keeps packets
 * as objects (no wire format of their own).
 */
package net.minecraft.network.protocol;

public interface Packet<T> {
}

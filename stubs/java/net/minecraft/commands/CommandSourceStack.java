// Stand-in for Minecraft 26.3's CommandSourceStack (Minecraft is not served here): no command reads it.
package net.minecraft.commands;

public class CommandSourceStack {
}

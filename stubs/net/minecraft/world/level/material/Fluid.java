// Stand-in for Minecraft's Fluid (host: Minecraft): a fluid kind, known by its registry id.
package net.minecraft.world.level.material;

public class Fluid {
}

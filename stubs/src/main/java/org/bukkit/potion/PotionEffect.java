// Stand-in (stubs/, see README) for the Bukkit API: a potion effect.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier) {
}

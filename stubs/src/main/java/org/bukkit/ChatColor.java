// Stand-in (stubs/, see README) for the Bukkit API: colour codes.
package org.bukkit;

public final class ChatColor {

	private ChatColor() {
	}

	/** Turns alt followed by a colour or format code into § and that code. */
	public static String translateAlternateColorCodes(char alt, String text) {
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length - 1; i++) {
			if (c[i] == alt && "0123456789abcdefklmnorx".indexOf(Character.toLowerCase(c[i + 1])) > -1) {
				c[i] = '§';
				c[i + 1] = Character.toLowerCase(c[i + 1]);
			}
		}
		return new String(c);
	}
}

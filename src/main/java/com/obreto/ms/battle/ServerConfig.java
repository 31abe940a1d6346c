package com.obreto.ms.battle;

/**
 * Server-side display switch read by the lobby's formation tab (MenuScreen): while show is set,
 * the bottom bar shows its alternate label. Nothing in the client sets it, so it stays off.
 */
public class ServerConfig {
    public static boolean show;
}

package com.brinedor.games.view;

/**
 * Listener a lock-screen page (LockerMainView) is given by its host, through setLockerListener.
 */
public interface LockerListener {
}

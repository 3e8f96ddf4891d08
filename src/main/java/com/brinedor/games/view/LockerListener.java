package com.brinedor.games.view;

/**
 * Listener a lock-screen game is handed by LockerMainView.setLockerListener.
 */
public interface LockerListener {
}

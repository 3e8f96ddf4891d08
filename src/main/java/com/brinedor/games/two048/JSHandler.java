/*
 * Receives game callbacks from the 2048 page, where AdView exposes it as two048; every method body
 * is empty.
 */
package com.brinedor.games.two048;

import android.webkit.JavascriptInterface;

public class JSHandler {

    @JavascriptInterface
    public void gameOver() {
    }

    @JavascriptInterface
    public void gameMove() {

    }

    @JavascriptInterface
    public void gameRestart() {

    }

    @JavascriptInterface
    public void gameUndo() {
    }

}

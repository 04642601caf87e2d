package app.ui.keyinput;

import android.view.KeyEvent;

/**
 * Sees key events before a view dispatches them.
 */
public interface KeyEventInterceptor {
    /**
     * @return true when the event is consumed, so the view does not dispatch it
     */
    boolean interceptKeyEvent(KeyEvent event);
}

// Stand-in for the game's completion callback of the JNI bridge.
package org.cocos2dx.callback;

public interface callbackUsing {
    void execute(boolean result);
}

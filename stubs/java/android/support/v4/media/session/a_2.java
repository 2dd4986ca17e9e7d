package android.support.v4.media.session;

/**
 * Stand-in for the media-session library's base class (outside code that no reachable registry
 * serves). The app's BaseSession classes extend it and call nothing of it.
 */
public abstract class a_2 {
}

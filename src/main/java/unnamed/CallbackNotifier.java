/*
 * A Notifier bound to a MediaPlayerWrapper, which it also keeps in its own player field.
 */
package unnamed;

class CallbackNotifier extends Notifier {

    final MediaPlayerWrapper player;

    CallbackNotifier(MediaPlayerWrapper wrapper, String name) {
        super(wrapper, name);
        this.player = wrapper;
    }

}

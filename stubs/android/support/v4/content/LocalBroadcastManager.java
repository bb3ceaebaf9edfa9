// Stand-in for the support library's LocalBroadcastManager: the code only declares a field of this type.
package android.support.v4.content;

public final class LocalBroadcastManager {
}

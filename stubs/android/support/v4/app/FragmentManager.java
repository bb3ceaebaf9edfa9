// Stand-in for the support library's FragmentManager: hands on to the framework's android.app.FragmentManager.
package android.support.v4.app;

/**
 * Has no methods, unlike the support class.
 */
public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}

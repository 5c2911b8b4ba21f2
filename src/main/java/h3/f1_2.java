package h3;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.k_2;

/**
 * Short name for androidx.core's WindowCompat: a() gives the window's insets controller, b() sets
 * whether the decor view fits the system windows.
 */
public final class f1_2 {
    private f1_2() {
    }

    public static k_2 a(Window window, View view) {
        return new k_2(WindowCompat.getInsetsController(window, view));
    }

    public static void b(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }
}

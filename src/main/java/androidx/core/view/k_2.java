package androidx.core.view;

/**
 * Short name for WindowInsetsControllerCompat: a() hides the given inset types, e() sets the
 * system bars behaviour.
 */
public final class k_2 {
    private final WindowInsetsControllerCompat controller;

    public k_2(WindowInsetsControllerCompat controller) {
        this.controller = controller;
    }

    public void a(int types) {
        controller.hide(types);
    }

    public void e(int behavior) {
        controller.setSystemBarsBehavior(behavior);
    }
}

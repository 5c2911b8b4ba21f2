package androidx.core.view;

/**
 * Short name for WindowInsetsCompat; p_2 stands for its Type, h() for Type.systemBars().
 */
public final class j_2 {
    private j_2() {
    }

    public static final class p_2 {
        private p_2() {
        }

        public static int h() {
            return WindowInsetsCompat.Type.systemBars();
        }
    }
}

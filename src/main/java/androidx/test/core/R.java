package androidx.test.core;

public final class R {

    private R() {
    }

    public static final class style {
        public static final int InstrumentationActivityInvokerEmptyActivityTheme = 2131755350;
        public static final int InstrumentationActivityInvokerFloatingActivityTheme = 2131755351;

        private style() {
        }
    }
}

/*
 * Stand-in for the Fragmentation library (me.yokeyword:fragmentation), which no registry here
 * serves: only the members this app calls, written from its callers. It keeps the settings that
 * WalletApplication installs; the stack view they name is a debug aid and is not drawn.
 */
package me.yokeyword.fragmentation;

public class Fragmentation {
    public static final int BUBBLE = 1;

    private static Fragmentation sInstance;

    final boolean debug;
    final int stackViewMode;

    private Fragmentation(FragmentationBuilder builder) {
        debug = builder.debug;
        stackViewMode = builder.stackViewMode;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        private boolean debug;
        private int stackViewMode;

        public FragmentationBuilder stackViewMode(int mode) {
            stackViewMode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            sInstance = new Fragmentation(this);
            return sInstance;
        }
    }
}

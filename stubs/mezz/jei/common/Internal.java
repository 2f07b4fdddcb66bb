// Stand-in for JEI's Internal (host: JEI): JEI's global runtime, which JEI sets when it starts.
package mezz.jei.common;

import mezz.jei.api.runtime.IJeiRuntime;

public final class Internal {
    private static IJeiRuntime runtime;

    private Internal() {
    }

    public static void setRuntime(IJeiRuntime value) {
        runtime = value;
    }

    public static IJeiRuntime getJeiRuntime() {
        if (runtime == null) {
            throw new IllegalStateException("JEI runtime has not started");
        }
        return runtime;
    }
}

// Stand-in for FML's FMLPaths (host: NeoForge/FML): the game's folders, under the game folder that
// the host chooses (the working folder until it does).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of("");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    public Path get() {
        return gameDir.resolve(relative).toAbsolutePath();
    }
}

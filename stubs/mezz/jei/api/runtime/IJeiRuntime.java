// Stand-in for JEI's IJeiRuntime (host: JEI): the running JEI, handed to plugins.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IJeiHelpers getJeiHelpers();
}

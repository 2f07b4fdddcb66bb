// Stand-in for JEI's IJeiHelpers (host: JEI).
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.IFocusFactory;

public interface IJeiHelpers {
    IFocusFactory getFocusFactory();
}

// Stand-in for JEI's IFocusFactory (host: JEI).
package mezz.jei.api.recipe;

public interface IFocusFactory {
    IFocusGroup getEmptyFocusGroup();
}

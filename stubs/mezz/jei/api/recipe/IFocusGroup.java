// Stand-in for JEI's IFocusGroup (host: JEI): what a layout focuses on; the mod only asks for none.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}

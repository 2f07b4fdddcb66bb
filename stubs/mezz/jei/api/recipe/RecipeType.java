// Stand-in for JEI's RecipeType (host: JEI): the id of a JEI recipe category's recipes.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public final class RecipeType<T> {
    private final ResourceLocation uid;

    public RecipeType(ResourceLocation uid) {
        this.uid = uid;
    }

    public ResourceLocation getUid() {
        return uid;
    }

    /**
     * Equal by uid alone, unlike JEI, which also compares the recipe class.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RecipeType<?> t && t.uid.equals(uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }
}

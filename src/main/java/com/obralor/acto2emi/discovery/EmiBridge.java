package com.obralor.acto2emi.discovery;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acesso isolado a APIs internas do EMI para um relatório mais completo e para forçar o reload,
 * tudo por reflexão com fallback gracioso (se falhar, devolve listas vazias ou false em vez de
 * derrubar o mod).
 *
 * Usa: dev.emi.emi.registry.EmiRecipes (campos categories/recipes),
 *      dev.emi.emi.runtime.EmiReloadManager (método estático reload).
 */
public final class EmiBridge
{
    /**
     * These internal EMI class names are resolved only by reflection, so a rename on EMI's side
     * makes every method here fall back to empty or false instead of failing at link time.
     */
    private static final String RECIPES_CLASS = "dev.emi.emi.registry.EmiRecipes";
    private static final String RELOAD_CLASS = "dev.emi.emi.runtime.EmiReloadManager";

    private EmiBridge()
    {
    }

    public static boolean available()
    {
        try
        {
            Class.forName(RECIPES_CLASS);
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    /** Categorias já conhecidas pelo EMI (vanilla + addons), se a API resistir. */
    @SuppressWarnings("unchecked")
    public static List<EmiRecipeCategory> categories()
    {
        try
        {
            Class<?> cls = Class.forName(RECIPES_CLASS);
            // getField only finds a public field. recipes() uses getDeclaredField with
            // setAccessible because that field is private.
            Field f = cls.getField("categories");
            Object list = f.get(null);
            if (list instanceof List<?> l)
            {
                List<EmiRecipeCategory> out = new ArrayList<>(l.size());
                // Elements of unexpected types are dropped silently, and the returned list is a
                // copy detached from EMI's.
                for (Object o : l)
                {
                    if (o instanceof EmiRecipeCategory c)
                    {
                        out.add(c);
                    }
                }
                return out;
            }
        }
        catch (Throwable ignored)
        {
        }
        return List.of();
    }

    /** Todas as receitas já conhecidas pelo EMI, se o campo privado resistir. */
    @SuppressWarnings("unchecked")
    public static List<EmiRecipe> recipes()
    {
        try
        {
            Class<?> cls = Class.forName(RECIPES_CLASS);
            Field f = cls.getDeclaredField("recipes");
            f.setAccessible(true);
            Object list = f.get(null);
            if (list instanceof List<?> l)
            {
                List<EmiRecipe> out = new ArrayList<>(l.size());
                for (Object o : l)
                {
                    if (o instanceof EmiRecipe r)
                    {
                        out.add(r);
                    }
                }
                return out;
            }
        }
        catch (Throwable ignored)
        {
        }
        return List.of();
    }

    /** Dispara o reload do EMI por dentro. */
    public static boolean reload()
    {
        try
        {
            Class<?> cls = Class.forName(RELOAD_CLASS);
            // The public static no-argument reload is called. It returns false on any failure,
            // including exceptions thrown inside reload itself.
            cls.getMethod("reload").invoke(null);
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }
}

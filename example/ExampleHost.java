// The example: it plays the host (Minecraft with NeoForge, EMI and JEI, through the stand-ins in stubs/)
// for one client session, with a few other mods' items, fluids and recipes, and prints what acto2emi
// gives EMI. Run it with `mvn -B -q compile exec:exec`; its game folder is run/.

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.obralor.acto2emi.Acto2Emi;
import com.obralor.acto2emi.Acto2EmiPlugin;
import com.obralor.acto2emi.jei.Acto2JeiPlugin;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.render.EmiRenderable;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;
import dev.emi.emi.platform.EmiAgnos;
import dev.emi.emi.runtime.EmiReloadManager;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.common.Internal;
import mezz.jei.library.runtime.JeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

/**
 * Builds one client session step by step inside main. Registries and tags come first, then the
 * client level that holds the recipe manager, then the mod constructor, JEI, the EMI reload and
 * last the client commands. Each step reads what the earlier ones set up, so main's order has to
 * stay as it is.
 */
public final class ExampleHost {

    // ---- Other mods' recipe classes, as the game loads them ----

    /** What every recipe class here shares: its type, and its serializer where it has one. */
    abstract static class ModRecipe implements Recipe<Object> {
        /**
         * Set by the caller, so one class can serve any registered type; main passes
         * orecrush:crushing to CrushingRecipe and orecrush:fuel to FuelRecipe.
         */
        private final RecipeType<?> type;

        ModRecipe(RecipeType<?> type) {
            this.type = type;
        }

        @Override
        public RecipeType<?> getType() {
            return type;
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            // Every class here gets null except InfusingRecipe, which overrides this with its
            // codec-bearing serializer.
            return null;
        }

        @Override
        public ItemStack getResultItem(RegistryAccess registries) {
            // Every ModRecipe here reports an empty result through this method, even the ones with
            // a result field, so their results can only be read from their own fields.
            return ItemStack.EMPTY;
        }
    }

    /**
     * main passes 1f for the two tin dust and 0.25f for the one gravel dust of the tin ore recipe.
     */
    record ChancedOutput(ItemStack stack, float chance) {
    }

    /** orecrush: an item machine with chanced byproducts, time and energy. */
    static final class CrushingRecipe extends ModRecipe {
        /**
         * The sized ingredient carries its own count: main wraps the c:ores/tin tag with a count
         * of 1, and gives 200 for processingTime and 4000 for energy.
         */
        final SizedIngredient ingredient;
        final List<ChancedOutput> results;
        final int processingTime;
        final int energy;

        CrushingRecipe(RecipeType<?> type, SizedIngredient ingredient, List<ChancedOutput> results, int processingTime, int energy) {
            super(type);
            this.ingredient = ingredient;
            this.results = results;
            this.processingTime = processingTime;
            this.energy = energy;
        }
    }

    /** fluidworks: molten metal poured into a mold. */
    static final class CastingRecipe extends ModRecipe {
        /**
         * main asks for 90 of the c:molten_tin fluid tag, which holds only fluidworks:molten_tin.
         */
        final SizedFluidIngredient fluidInput;
        final Ingredient mold;
        /**
         * Left is an item result and right a fluid result; the tin ingot casting uses the left
         * side.
         */
        final Either<ItemStack, FluidStack> result;
        final int coolingTime;

        CastingRecipe(RecipeType<?> type, SizedFluidIngredient fluidInput, Ingredient mold, Either<ItemStack, FluidStack> result,
                int coolingTime) {
            super(type);
            this.fluidInput = fluidInput;
            this.mold = mold;
            this.result = result;
            this.coolingTime = coolingTime;
        }
    }

    /** runecraft: holds only ids, so only its serializer's codec tells what it takes and gives. */
    static final class InfusingRecipe extends ModRecipe {
        /**
         * The codec reads input into inputId, a nested result object with id and count into
         * resultId and resultCount, and infusion_time into ticks. The nested field's getter is r
         * -> r because the inner codec reads from the same recipe. For the fire rune this gives
         * input runecraft:rune_dust, result {id runecraft:fire_rune, count 2} and infusion_time
         * 100.
         */
        static final RecipeSerializer<InfusingRecipe> SERIALIZER = () -> MapCodec.of(
                MapCodec.field("input", Codec.STRING, (InfusingRecipe r) -> r.inputId),
                MapCodec.field("result", MapCodec.of(
                        MapCodec.field("id", Codec.STRING, (InfusingRecipe r) -> r.resultId),
                        MapCodec.field("count", Codec.NUMBER, r -> r.resultCount)).codec(), r -> r),
                MapCodec.field("infusion_time", Codec.NUMBER, r -> r.ticks));

        /**
         * Plain strings; nothing in this class resolves them to items.
         */
        final String inputId;
        final String resultId;
        final int resultCount;
        final int ticks;

        InfusingRecipe(RecipeType<?> type, String inputId, String resultId, int resultCount, int ticks) {
            super(type);
            this.inputId = inputId;
            this.resultId = resultId;
            this.resultCount = resultCount;
            this.ticks = ticks;
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            return SERIALIZER;
        }
    }

    /** customcraft: a crafting recipe of its own class under minecraft:crafting. */
    static final class UpgradeCraftingRecipe extends ModRecipe {
        final Ingredient base;
        final Ingredient addition;
        final ItemStack result;

        UpgradeCraftingRecipe(Ingredient base, Ingredient addition, ItemStack result) {
            // Fixed to the vanilla crafting type, so these recipes share minecraft:crafting with
            // vanilla ones such as the stick ShapelessRecipe while being a class of their own.
            super(RecipeType.CRAFTING);
            this.base = base;
            this.addition = addition;
            this.result = result;
        }
    }

    /** orecrush: fuel values, a type whose recipes give nothing. */
    static final class FuelRecipe extends ModRecipe {
        /**
         * It has an input and a burn time but no result field; the coal entry burns for 1600.
         */
        final Ingredient fuel;
        final int burnTime;

        FuelRecipe(RecipeType<?> type, Ingredient fuel, int burnTime) {
            super(type);
            this.fuel = fuel;
            this.burnTime = burnTime;
        }
    }

    /** smeltery: alloys, which smeltery's own EMI plugin shows. */
    static final class AlloyingRecipe extends ModRecipe {
        /**
         * The bronze recipe lists a copper ingot and tin dust and gives four bronze ingots.
         */
        final List<Ingredient> inputs;
        final ItemStack result;

        AlloyingRecipe(RecipeType<?> type, List<Ingredient> inputs, ItemStack result) {
            super(type);
            this.inputs = inputs;
            this.result = result;
        }
    }

    /** smeltery's own EMI plugin. */
    @EmiEntrypoint
    public static final class SmelteryEmiPlugin implements EmiPlugin {
        @Override
        public void register(EmiRegistry registry) {
            // The id is the same as the alloying recipe type's id and the JEI alloying category's
            // id that main adds, and the alloy kiln is the icon.
            EmiRecipeCategory category = new EmiRecipeCategory(rl("smeltery:alloying"), EmiStack.of(item("smeltery:alloy_kiln")));
            registry.addCategory(category);
            // Scans every recipe the client holds and keeps only AlloyingRecipe instances,
            // whatever type they report.
            for (RecipeHolder<?> holder : registry.getRecipeManager().getRecipes()) {
                if (holder.value() instanceof AlloyingRecipe alloy) {
                    // 80 by 20 is the display size, which printEmi prints as 80x20 for this
                    // recipe.
                    registry.addRecipe(new BasicEmiRecipe(category, holder.id(), 80, 20) {
                        {
                            // An instance initializer runs after the BasicEmiRecipe constructor,
                            // so the inherited inputs and outputs lists exist here; bronze gets
                            // two inputs and one output of four ingots.
                            alloy.inputs.forEach(i -> inputs.add(EmiIngredient.of(i)));
                            outputs.add(EmiStack.of(alloy.result));
                        }

                        @Override
                        public RecipeHolder<?> getBackingRecipe() {
                            // Ties this EMI recipe back to the game's bronze holder instead of
                            // leaving it with no backing recipe.
                            return holder;
                        }

                        @Override
                        public void addWidgets(WidgetHolder widgets) {
                        }
                    });
                }
            }
        }
    }

    // ---- JEI-only recipes, which apiary shows through JEI alone ----

    record Centrifuging(ItemStack comb, ItemStack product, FluidStack fluid) {
    }

    /**
     * Used by both the smelting and the alloying JEI categories; the alloying layout gives only
     * its result a slot.
     */
    record Smelting(ItemStack input, ItemStack result) {
    }

    /** A JEI category that lays out each recipe with the given slots. */
    record HostJeiCategory<T>(mezz.jei.api.recipe.RecipeType<T> getRecipeType, Component getTitle,
            BiConsumer<IRecipeLayoutBuilder, T> layout) implements IRecipeCategory<T> {
        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses) {
            // Ignores the focuses and passes the builder and recipe to the layout given at
            // construction.
            layout.accept(builder, recipe);
        }
    }

    public static void main(String[] args) throws Exception {
        // Comes first because the config path printed at the end is resolved through
        // FMLPaths.CONFIGDIR, which then lands under run/.
        FMLPaths.setGameDir(Path.of("run"));
        // Lists every mod id whose items, recipes or plugins appear below, together with the
        // platform mods.
        ModList.get().setLoaded(Set.of("minecraft", "neoforge", "emi", "jei", "acto2emi",
                "orecrush", "fluidworks", "runecraft", "customcraft", "smeltery", "apiary"));

        // Registries and tags.
        for (String id : List.of("minecraft:crafting_table", "minecraft:furnace", "minecraft:iron_pickaxe",
                "minecraft:diamond_pickaxe", "minecraft:diamond", "minecraft:stick", "minecraft:oak_planks",
                "minecraft:coal", "minecraft:copper_ingot", "orecrush:raw_tin", "orecrush:tin_dust",
                "orecrush:gravel_dust", "fluidworks:casting_table", "fluidworks:ingot_mold", "fluidworks:tin_ingot",
                "runecraft:rune_dust", "runecraft:fire_rune", "runecraft:infusing_altar", "smeltery:alloy_kiln",
                "smeltery:bronze_ingot", "apiary:honeycomb", "apiary:beeswax", "apiary:centrifuge")) {
            // A fresh Item is registered under each id; item() and stack() look them up by these
            // ids later.
            Registry.register(BuiltInRegistries.ITEM, rl(id), new Item());
        }
        for (String id : List.of("orecrush:tin_ore", "orecrush:crushing_mill")) {
            // The block is registered first and then a BlockItem that wraps it under the same id.
            Block block = Registry.register(BuiltInRegistries.BLOCK, rl(id), new Block());
            Registry.register(BuiltInRegistries.ITEM, rl(id), new BlockItem(block));
        }
        for (String id : List.of("minecraft:water", "fluidworks:molten_tin", "apiary:honey")) {
            Registry.register(BuiltInRegistries.FLUID, rl(id), new Fluid());
        }
        // c:ores/tin holds both the ore and the raw tin, so the crushing recipe's tag ingredient
        // matches two items.
        BuiltInRegistries.ITEM.bindTag(rl("c:ores/tin"), item("orecrush:tin_ore"), item("orecrush:raw_tin"));
        // The molten tin tag holds a single fluid, the one the casting recipe's fluid ingredient
        // names through the tag.
        BuiltInRegistries.FLUID.bindTag(rl("c:molten_tin"), BuiltInRegistries.FLUID.get(rl("fluidworks:molten_tin")));

        RecipeType<?> crushing = RecipeType.register(rl("orecrush:crushing"));
        RecipeType<?> fuel = RecipeType.register(rl("orecrush:fuel"));
        // Registered but given no recipes; the audit lists types like this among registered types
        // with no recipes.
        RecipeType.register(rl("orecrush:washing"));
        RecipeType<?> casting = RecipeType.register(rl("fluidworks:casting"));
        RecipeType<?> infusing = RecipeType.register(rl("runecraft:infusing"));
        RecipeType<?> alloying = RecipeType.register(rl("smeltery:alloying"));

        // The recipes the client receives from the server.
        RecipeManager recipes = new RecipeManager(List.of(
                new RecipeHolder<>(rl("orecrush:crushing/tin_ore"), new CrushingRecipe(crushing,
                        new SizedIngredient(Ingredient.of(TagKey.create(Registries.ITEM, rl("c:ores/tin"))), 1),
                        List.of(new ChancedOutput(stack("orecrush:tin_dust", 2), 1f),
                                new ChancedOutput(stack("orecrush:gravel_dust", 1), 0.25f)), 200, 4000)),
                new RecipeHolder<>(rl("orecrush:fuel/coal"), new FuelRecipe(fuel, Ingredient.of(item("minecraft:coal")), 1600)),
                new RecipeHolder<>(rl("fluidworks:casting/tin_ingot"), new CastingRecipe(casting,
                        new SizedFluidIngredient(FluidIngredient.tag(TagKey.create(Registries.FLUID, rl("c:molten_tin"))), 90),
                        Ingredient.of(item("fluidworks:ingot_mold")), Either.left(stack("fluidworks:tin_ingot", 1)), 40)),
                new RecipeHolder<>(rl("runecraft:infusing/fire_rune"), new InfusingRecipe(infusing,
                        "runecraft:rune_dust", "runecraft:fire_rune", 2, 100)),
                new RecipeHolder<>(rl("customcraft:pickaxe_upgrade"), new UpgradeCraftingRecipe(
                        Ingredient.of(item("minecraft:iron_pickaxe")), Ingredient.of(item("minecraft:diamond")),
                        stack("minecraft:diamond_pickaxe", 1))),
                new RecipeHolder<>(rl("minecraft:stick"), new ShapelessRecipe(stack("minecraft:stick", 4),
                        List.of(Ingredient.of(item("minecraft:oak_planks"))))),
                new RecipeHolder<>(rl("smeltery:alloying/bronze"), new AlloyingRecipe(alloying,
                        List.of(Ingredient.of(item("minecraft:copper_ingot")), Ingredient.of(item("orecrush:tin_dust"))),
                        stack("smeltery:bronze_ingot", 4)))));
        // AuditCommand reaches recipes through Minecraft.getInstance().level and sends a null
        // manager when the level is null, so the level has to hold the manager before the plugins
        // and commands run.
        Minecraft.getInstance().level = new ClientLevel(new RegistryAccess(), recipes);

        // NeoForge constructs the mod.
        Class<?> modClass = Acto2Emi.class;
        // Prints the @Mod value, acto2emi.
        System.out.println("== NeoForge loads mod " + modClass.getAnnotation(Mod.class).value());
        // Calls the (IEventBus, Dist) constructor through reflection; with Dist.CLIENT the
        // constructor takes its client branch, which is what later gives the posted command event
        // something to register.
        modClass.getConstructor(net.neoforged.bus.api.IEventBus.class, Dist.class)
                .newInstance(BusBuilder.builder().build(), Dist.CLIENT);

        // JEI starts and hands its runtime to the plugins.
        JeiRuntime jei = new JeiRuntime();
        // Two centrifuge recipes: the first gives 250 of honey as well as beeswax, and the second
        // has a null fluid.
        jei.addCategory(new HostJeiCategory<Centrifuging>(jeiType("apiary:centrifuge"), Component.literal("Centrifuge"),
                (b, r) -> {
                    b.addSlot(RecipeIngredientRole.INPUT, r.comb());
                    b.addSlot(RecipeIngredientRole.OUTPUT, r.product());
                    // The second recipe has no fluid, so this check keeps a null stack out of the
                    // third slot.
                    if (r.fluid() != null) {
                        b.addSlot(RecipeIngredientRole.OUTPUT, r.fluid());
                    }
                }), List.of(stack("apiary:centrifuge", 1)), List.of(
                new Centrifuging(stack("apiary:honeycomb", 1), stack("apiary:beeswax", 1),
                        new FluidStack(BuiltInRegistries.FLUID.get(rl("apiary:honey")), 250)),
                new Centrifuging(stack("apiary:honeycomb", 2), stack("apiary:beeswax", 3), null)));
        // A JEI category under minecraft:smelting with the furnace as its only catalyst and an
        // empty recipe list.
        jei.addCategory(new HostJeiCategory<Smelting>(jeiType("minecraft:smelting"), Component.literal("Smelting"),
                (b, r) -> {
                    b.addSlot(RecipeIngredientRole.INPUT, r.input());
                    b.addSlot(RecipeIngredientRole.OUTPUT, r.result());
                }), List.of(stack("minecraft:furnace", 1)), List.of());
        // Shares its id with smeltery's EMI category, but its one recipe differs: three copper
        // ingots give four bronze ingots, and the layout gives only the output a slot.
        jei.addCategory(new HostJeiCategory<Smelting>(jeiType("smeltery:alloying"), Component.literal("Alloying"),
                (b, r) -> b.addSlot(RecipeIngredientRole.OUTPUT, r.result())), List.of(stack("smeltery:alloy_kiln", 1)),
                List.of(new Smelting(stack("minecraft:copper_ingot", 3), stack("smeltery:bronze_ingot", 4))));
        // Set before the JEI plugin runs, so the runtime is in place when the plugin is handed it.
        Internal.setRuntime(jei);
        Class<? extends IModPlugin> jeiPlugin = Acto2JeiPlugin.class;
        // Only an annotated plugin gets the runtime. This all happens before the EMI reload below,
        // where Acto2EmiPlugin runs its JEI bridge step when bridgeJei is on.
        if (jeiPlugin.isAnnotationPresent(JeiPlugin.class)) {
            jeiPlugin.getConstructor().newInstance().onRuntimeAvailable(jei);
        }

        // EMI loads its plugins and reloads.
        EmiAgnos.addPlugin("smeltery", SmelteryEmiPlugin.class);
        // Both plugins are added before the reload, and the reload runs their register methods.
        EmiAgnos.addPlugin("acto2emi", Acto2EmiPlugin.class);
        EmiReloadManager.reload();
        // Prints EMI's state as it stands after the first load, before the commands run.
        printEmi();

        // The client gathers its commands, and the user types two.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Posting the event fills the empty dispatcher with the client commands, /acto2emi among
        // them.
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        // Each line the command sends to this source is printed with a [chat] prefix.
        CommandSourceStack chat = new CommandSourceStack(line -> System.out.println("[chat] " + line));
        // audit runs first and reports on the EMI state built above; reload then invalidates the
        // config and reloads EMI, so the count printed next is taken after that reload.
        for (String command : List.of("acto2emi audit", "acto2emi reload")) {
            System.out.println("== /" + command);
            dispatcher.execute(command, chat);
        }
        System.out.println("== EMI after the reload: " + EmiApi.getRecipeManager().getCategories().size() + " categories");
        // The user overrides file sits under run/config/acto2emi; a later config load reads it, as
        // reload does after invalidating the config.
        System.out.println("Edit " + FMLPaths.CONFIGDIR.get().resolve("acto2emi/overrides.json") + "; the next run applies it.");
    }

    private static void printEmi() {
        System.out.println("== EMI categories");
        for (EmiRecipeCategory category : EmiApi.getRecipeManager().getCategories()) {
            // Each category prints its id, its quoted name, what its icon draws and its
            // workstation list.
            System.out.println(category.getId() + " \"" + category.getName().getString() + "\" icon " + drawn(category)
                    + " workstations " + EmiApi.getRecipeManager().getWorkstations(category));
            for (EmiRecipe recipe : EmiApi.getRecipeManager().getRecipes(category)) {
                System.out.println("  recipe " + recipe.getId() + " " + recipe.getInputs() + " -> " + recipe.getOutputs()
                        + " catalysts " + recipe.getCatalysts());
                // EMI sizes the recipe's area before it adds the widgets.
                String size = recipe.getDisplayWidth() + "x" + recipe.getDisplayHeight();
                // A fresh holder for each recipe, so the printed widgets come from that recipe
                // alone.
                WidgetHolder widgets = new WidgetHolder();
                recipe.addWidgets(widgets);
                System.out.println("    " + size + " " + widgets.widgets());
            }
        }
        // Vanilla crafting and smelting print only their workstations, not their recipes.
        for (EmiRecipeCategory vanilla : List.of(VanillaEmiRecipeCategories.CRAFTING, VanillaEmiRecipeCategories.SMELTING)) {
            System.out.println("vanilla " + vanilla.getId() + " workstations " + EmiApi.getRecipeManager().getWorkstations(vanilla));
        }
    }

    /**
     * Renders the icon at 0,0 onto a fresh GuiGraphics and returns what that graphics object
     * recorded as drawn, which gives the icon a printable form.
     */
    private static List<String> drawn(EmiRenderable icon) {
        GuiGraphics graphics = new GuiGraphics();
        icon.render(graphics, 0, 0, 0);
        return graphics.drawn();
    }

    private static ResourceLocation rl(String id) {
        return ResourceLocation.parse(id);
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(rl(id));
    }

    private static ItemStack stack(String id, int count) {
        return new ItemStack(item(id), count);
    }

    /**
     * Builds a new JEI type object on each call, keyed by the parsed id; each category in main
     * gets its type from here.
     */
    private static <T> mezz.jei.api.recipe.RecipeType<T> jeiType(String id) {
        return new mezz.jei.api.recipe.RecipeType<>(rl(id));
    }
}

// Stand-in for DataFixerUpper's MapCodec (host: Minecraft's DataFixerUpper): encodes a value as the
// named fields of a map, each through its own codec.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class MapCodec<A> {
    /** One named field: the codec of its value and how to get that value. */
    public record Field<A, F>(String name, Codec<F> codec, Function<A, F> getter) {
    }

    private final List<Field<A, ?>> fields;

    private MapCodec(List<Field<A, ?>> fields) {
        this.fields = fields;
    }

    @SafeVarargs
    public static <A> MapCodec<A> of(Field<A, ?>... fields) {
        return new MapCodec<>(List.of(fields));
    }

    public static <A, F> Field<A, F> field(String name, Codec<F> codec, Function<A, F> getter) {
        return new Field<>(name, codec, getter);
    }

    public Codec<A> codec() {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Field<A, ?> f : fields) {
                    DataResult<T> r = encodeField(f, ops, input);
                    if (r.result().isEmpty()) {
                        // Stops at the first failing field; DataFixerUpper record codecs keep
                        // encoding the rest.
                        return DataResult.error(f.name() + ": " + r.error().orElse("no value"));
                    }
                    out.put(f.name(), r.result().get());
                }
                return DataResult.success(ops.createMap(out));
            }
        };
    }

    private static <A, F, T> DataResult<T> encodeField(Field<A, F> f, DynamicOps<T> ops, A input) {
        return f.codec().encodeStart(ops, f.getter().apply(input));
    }
}
